/*
 * Tests of the defeat dialog shown after a lost story level. It shows the score, the lives and the
 * countdown to the next life; its lives button opens the market dialog, retry restarts the same
 * game by spending a life, and back finishes the game. The second test checks that the dialog's
 * countdown follows the clock up to the maximum, restarts after a retry and stops once the dialog
 * is dismissed.
 */
package com.talmefen.stressfoot;

import static com.talmefen.stressfoot.ActivityMenuPrincipalTest.allerA;
import static com.talmefen.stressfoot.ActivityMenuPrincipalTest.derniereVie;
import static com.talmefen.stressfoot.ActivityMenuPrincipalTest.maintenant;
import static com.talmefen.stressfoot.ActivityQuestionsTest.avancer;
import static com.talmefen.stressfoot.ActivityQuestionsTest.dialogue;
import static com.talmefen.stressfoot.ActivityQuestionsTest.jouer;
import static com.talmefen.stressfoot.ActivityQuestionsTest.niveau;
import static com.talmefen.stressfoot.ActivityQuestionsTest.txt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class DialogFragmentDefaiteTest extends Lanceur {

    @Test
    public void uneDefaiteProposeRejouerLaBoutiqueEtLeRetour() {
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_0);
        // Five right and five wrong end the level in defeat, with no victory and level 01 still
        // locked (-1).
        jouer(jeu, 5, 5);
        assertNull(dialogue(jeu, ClasseConstantes.TAG_DIALOGVICTOIRE));
        DialogFragmentDefaite defaite = dialogue(jeu, ClasseConstantes.TAG_DIALOGDEFAITE);
        // 300 ms of looper time pass before the dialog's texts are read.
        avancer(300);
        View vue = defaite.getView();
        assertEquals(jeu.getString(R.string.dialogdefaite_textehistoire, "5"), texte(vue, R.id.dialog_defaite_texte_defaite));
        assertEquals("4", texte(vue, R.id.bouton_vies));
        // The life spent on entering the level leaves 4, with a countdown in the 19th minute.
        assertTrue(texte(vue, R.id.bouton_temps), texte(vue, R.id.bouton_temps).matches("19:[0-5][0-9]"));
        assertEquals(-1, prefs().getInt("Niveau_Reussi_01", -1));
        assertEquals(4, prefs().getInt("Vies_Restantes", 0));

        vue.findViewById(R.id.bouton_vies).performClick();
        assertNotNull(dialogue(jeu, ClasseConstantes.TAG_DIALOGMARKET));

        vue.findViewById(R.id.dialog_defaite_boutonretry).performClick();
        assertTrue(jeu.isFinishing());
        // Retry finishes this game and spends another life, 4 to 3.
        assertEquals(3, prefs().getInt("Vies_Restantes", 0));
        Intent relance = shadowOf(jeu).peekNextStartedActivity();
        // The relaunch intent matches the original under filterEquals and carries the same extra
        // 1.
        assertTrue(relance.filterEquals(jeu.getIntent()));
        assertEquals(1, relance.getIntExtra("identifiant_partie", 0));
        ActivityQuestions encore = suivre(jeu, ActivityQuestions.class);
        assertEquals("10", txt(encore, R.id.affichageReponsesRestantes));

        // 40 s without any answer end the new game in a second defeat.
        avancer(40_000);
        DialogFragmentDefaite seconde = dialogue(encore, ClasseConstantes.TAG_DIALOGDEFAITE);
        seconde.getView().findViewById(R.id.dialog_defaite_boutonback).performClick();
        assertTrue(encore.isFinishing());
    }

    @Test
    public void leDecompteDeLaDefaiteRepartDuRejouerAuMaximumEtSArreteAvecLeDialogue() {
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_0);
        long t0 = derniereVie();
        jouer(jeu, 5, 5);
        DialogFragmentDefaite defaite = dialogue(jeu, ClasseConstantes.TAG_DIALOGDEFAITE);
        allerA(t0 + 1_200_000);
        // 20 min after the first spend the dialog itself shows 5 lives and "/", without being
        // reopened.
        assertEquals("5", texte(defaite.getView(), R.id.bouton_vies));
        assertEquals("/", texte(defaite.getView(), R.id.bouton_temps));
        defaite.getView().findViewById(R.id.dialog_defaite_boutonretry).performClick();
        // Retrying from the maximum restarts the countdown, so the timestamp becomes now, and a
        // new menu shows 4.
        assertEquals(maintenant(), derniereVie());
        assertEquals("4", texte(vue(menuPrincipal()), R.id.bouton_vies));

        ActivityQuestions encore = suivre(jeu, ActivityQuestions.class);
        jouer(encore, 5, 5);
        DialogFragmentDefaite seconde = dialogue(encore, ClasseConstantes.TAG_DIALOGDEFAITE);
        View vue = seconde.getView();
        String temps = texte(vue, R.id.bouton_temps);
        seconde.dismiss();
        attendre();
        allerA(maintenant() + 60_000);
        // After dismissal the old view keeps its text a minute later, so the dialog no longer
        // updates it.
        assertEquals(temps, texte(vue, R.id.bouton_temps));
    }
}
