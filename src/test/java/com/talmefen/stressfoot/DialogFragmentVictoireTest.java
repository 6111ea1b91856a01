/*
 * Checks the victory dialog shown at the end of a level. Each test opens a level from the main
 * menu with niveau, plays it with jouer, and then reads the dialog's stars and text through
 * victoire. It also checks the score saved under "Niveau_Reussi_" plus the board and level digits,
 * and what the level and board menus unlock after they are rebuilt from those settings.
 */
package com.talmefen.stressfoot;

import static com.talmefen.stressfoot.ActivityQuestionsTest.dialogue;
import static com.talmefen.stressfoot.ActivityQuestionsTest.jouer;
import static com.talmefen.stressfoot.ActivityQuestionsTest.niveau;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogFragmentVictoireTest extends Lanceur {

    /** The victory dialog's view, after checking its gold, silver and bronze stars. */
    static View victoire(ActivityQuestions jeu, int or, int argent) {
        // The dialog is found by its tag, so it must already be showing when jouer returns.
        View vue = ((DialogFragmentVictoire) dialogue(jeu, ClasseConstantes.TAG_DIALOGVICTOIRE)).getView();
        assertEquals(or, fond(vue, R.id.dialog_victoire_etoile_or));
        assertEquals(argent, fond(vue, R.id.dialog_victoire_etoile_argent));
        // Bronze is asserted on every call, so each test here passes the level.
        assertEquals(R.drawable.dialog_victoire_etoilebronze, fond(vue, R.id.dialog_victoire_etoile_bronze));
        return vue;
    }

    @Test
    public void dixBonnesReponsesDonnentLOrUneVieEtLeNiveauSuivant() {
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_0);
        jouer(jeu, 10, 0);
        View vue = victoire(jeu, R.drawable.dialog_victoire_etoileor, R.drawable.dialog_victoire_etoileargent);
        assertEquals(View.VISIBLE, vue.findViewById(R.id.dialog_victoire_perfect).getVisibility());
        assertEquals(jeu.getString(R.string.dialogvictoire_texteor, "10"), texte(vue, R.id.dialog_victoire_texte_victoire));
        // Gold saves a score of 3 for level 00 and opens level 01 at 0.
        assertEquals(3, prefs().getInt("Niveau_Reussi_00", -1));
        assertEquals(0, prefs().getInt("Niveau_Reussi_01", -1));
        assertEquals(5, prefs().getInt("Vies_Restantes", 0));

        // OK finishes the game; the level menu built afterwards reads only the saved settings.
        vue.findViewById(R.id.dialog_victoire_bouton_ok).performClick();
        assertTrue(jeu.isFinishing());
        ActivityMenuNiveau niveaux = Robolectric.buildActivity(ActivityMenuNiveau.class).setup().get();
        assertEquals(R.drawable.menuniveau_star_validated_or, fond(niveaux.getWindow().getDecorView(), R.id.star_0));
        assertTrue(niveaux.findViewById(R.id.bouton_1).isClickable());
        // Only the level after a passed one opens, so level 2 stays locked.
        assertFalse(niveaux.findViewById(R.id.bouton_2).isClickable());
    }

    @Test
    public void huitBonnesReponsesDonnentLArgentSansBaisserUneNoteDeTrois() {
        // A saved score of 3 must survive a silver run, so a saved score is never lowered.
        prefs().edit().putInt("Niveau_Reussi_00", 3).commit();
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_0);
        jouer(jeu, 8, 2);
        View vue = victoire(jeu, R.drawable.dialog_victoire_etoilevide, R.drawable.dialog_victoire_etoileargent);
        assertEquals(View.GONE, vue.findViewById(R.id.dialog_victoire_perfect).getVisibility());
        assertEquals(jeu.getString(R.string.dialogvictoire_texteargent, "8"), texte(vue, R.id.dialog_victoire_texte_victoire));
        assertEquals(3, prefs().getInt("Niveau_Reussi_00", -1));
    }

    @Test
    public void sixBonnesReponsesAuNeuviemeNiveauOuvrentLeTableauSuivant() {
        // Level 08 is the last on the board, because the keys run from 00 to 08.
        prefs().edit().putInt("Niveau_Reussi_08", 0).commit();
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_8);
        jouer(jeu, 6, 4);
        View vue = victoire(jeu, R.drawable.dialog_victoire_etoilevide, R.drawable.dialog_victoire_etoilevide);
        assertEquals(jeu.getString(R.string.dialogvictoire_textebronze, "6"), texte(vue, R.id.dialog_victoire_texte_victoire));
        assertEquals(1, prefs().getInt("Niveau_Reussi_08", -1));
        // Passing it writes 0 for level 10, the first level of the next board, and the board menu
        // then lets the player tap board 1.
        assertEquals(0, prefs().getInt("Niveau_Reussi_10", -1));
        ActivityMenuTableau tableaux = Robolectric.buildActivity(ActivityMenuTableau.class).setup().get();
        assertTrue(tableaux.findViewById(R.id.bouton_1).isClickable());
    }
}
