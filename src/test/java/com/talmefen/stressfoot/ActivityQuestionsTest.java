/*
 * Tests of the question screen. A level asks ten distinct questions whose texts come from string
 * resources filled with arguments. Jokers cover wrong answers with red cards, 40 seconds end a
 * game, and rows of weight 0 are never drawn. In challenge mode, jokers and time come back every
 * eight answers and the table changes every 24. The helpers walk from the main menu to a game and
 * answer right or wrong by reading the screen's bonneReponse field through champ.
 */
package com.talmefen.stressfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

public class ActivityQuestionsTest extends Lanceur {

    /**
     * REPONSES and CARTONS are parallel: index i in each names the same answer slot, matching the
     * value of bonneReponse.
     */
    static final int[] REPONSES = {R.id.boutonReponse1, R.id.boutonReponse2, R.id.boutonReponse3, R.id.boutonReponse4};
    static final int[] CARTONS = {R.id.cartonRouge1, R.id.cartonRouge2, R.id.cartonRouge3, R.id.cartonRouge4};

    /** From the main menu: "Histoire", then board 0. */
    static ActivityMenuNiveau niveaux(ActivityMenuPrincipal menu) {
        toucher(menu, R.id.boutonHistoire);
        ActivityMenuTableau tableaux = suivre(menu, ActivityMenuTableau.class);
        toucher(tableaux, R.id.bouton_0);
        return suivre(tableaux, ActivityMenuNiveau.class);
    }

    /** From the main menu: "Histoire", board 0, then the level {@code bouton}. */
    static ActivityQuestions niveau(ActivityMenuPrincipal menu, int bouton) {
        ActivityMenuNiveau niveaux = niveaux(menu);
        toucher(niveaux, bouton);
        return suivre(niveaux, ActivityQuestions.class);
    }

    static String txt(Activity a, int id) {
        return texte(vue(a), id);
    }

    static boolean deuxReponses(Activity jeu) {
        // A two-answer question hides the third button; the fourth is hidden too, as checked in
        // the first test.
        return jeu.findViewById(R.id.boutonReponse3).getVisibility() == View.GONE;
    }

    static void repondre(ActivityQuestions jeu, boolean juste) {
        int bonne = champ(jeu, "bonneReponse");
        // A wrong answer takes the next slot modulo the number of shown answers, so it never
        // presses a hidden button. For example, a right answer of 1 with two answers gives slot 0,
        // and 3 with four answers also gives 0.
        toucher(jeu, REPONSES[juste ? bonne : (bonne + 1) % (deuxReponses(jeu) ? 2 : 4)]);
    }

    static void jouer(ActivityQuestions jeu, int justes, int fausses) {
        // Answers the first `justes` questions right and the following `fausses` wrong, in that
        // order.
        for (int i = 0; i < justes + fausses; i++) {
            repondre(jeu, i < justes);
        }
    }

    static <T> T dialogue(FragmentActivity a, String tag) {
        attendre();
        // Unchecked cast to whatever type the caller assigns; the result is null when no fragment
        // has the tag.
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void avancer(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that come due, which is
        // what drives the game timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int cartons(Activity jeu) {
        int n = 0;
        for (int id : CARTONS) {
            n += jeu.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void unNiveauPoseDixQuestionsDistinctesFaitesDesRessources() {
        // Seeds two starting jokers; without this only the first joker is enabled, as the next
        // test checks.
        prefs().edit().putInt("Jokers_Debut", 2).commit();
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_0);
        // Maps question texts, built with the cup argument "2014", to their expected right
        // answers, so any of these rows that is drawn can be checked.
        Map<String, String> attendues = new HashMap<>();
        attendues.put(jeu.getString(R.string.question1000, "2014", "", ""), "Allemagne - Argentine");
        attendues.put(jeu.getString(R.string.question2, "2014", "", ""), "Brésil");
        attendues.put(jeu.getString(R.string.question8, "2014", "Brésil", "Pays-Bas"), "Pays-Bas");
        attendues.put(jeu.getString(R.string.question2002, "2014", "", ""), "Fuleco");
        Set<String> questions = new HashSet<>();
        Set<Integer> places = new HashSet<>();
        int vues = 0;
        boolean deuxVue = false, quatreVu = false;
        for (int n = 0; n < 10; n++) {
            assertEquals(String.valueOf(10 - n), txt(jeu, R.id.affichageReponsesRestantes));
            assertEquals(n == 0 ? "0" : String.valueOf(n - 1), txt(jeu, R.id.affichageBonnesReponses));
            // The first question is answered wrong, so afterwards the wrong count stays 1 and the
            // right count is n - 1.
            assertEquals(n == 0 ? "0" : "1", txt(jeu, R.id.affichageMauvaisesReponses));
            String q = txt(jeu, R.id.boutonQuestion);
            assertTrue(q, questions.add(q));
            int bonne = champ(jeu, "bonneReponse");
            places.add(bonne);
            if (attendues.containsKey(q)) {
                assertEquals(attendues.get(q), txt(jeu, REPONSES[bonne]));
                vues++;
            }
            boolean deux = deuxReponses(jeu);
            assertEquals(deux, jeu.findViewById(R.id.boutonReponse4).getVisibility() == View.GONE);
            if (deux) {
                assertTrue(bonne < 2);
                deuxVue = true;
            }
            // A joker is used on every two-answer question and on the first four-answer question
            // after the first one. It covers 1 or 3 wrong slots with cards, never the right one,
            // and the next question clears them.
            if (deux || (n > 0 && !quatreVu)) {
                quatreVu |= !deux;
                toucher(jeu, jeu.findViewById(R.id.boutonJoker1).isEnabled() ? R.id.boutonJoker1 : R.id.boutonJoker2);
                assertEquals(deux ? 1 : 3, cartons(jeu));
                assertEquals(View.INVISIBLE, jeu.findViewById(CARTONS[bonne]).getVisibility());
            }
            repondre(jeu, n != 0);
            assertEquals(0, cartons(jeu));
        }
        assertEquals(4, vues);
        assertTrue(deuxVue);
        // More than one slot held the right answer, so its place varies.
        assertTrue(places.size() > 1);
        assertFalse(jeu.findViewById(R.id.boutonJoker1).isEnabled());
        assertFalse(jeu.findViewById(R.id.boutonJoker2).isEnabled());
        // Only the first of the ten answers was wrong, leaving 9 right.
        assertEquals("9", txt(jeu, R.id.affichageBonnesReponses));
        assertEquals("0", txt(jeu, R.id.affichageReponsesRestantes));
        assertNotNull(dialogue(jeu, ClasseConstantes.TAG_DIALOGVICTOIRE));
    }

    @Test
    public void quaranteSecondesFinissentLaPartie() {
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_0);
        assertTrue(jeu.findViewById(R.id.boutonJoker1).isEnabled());
        assertFalse(jeu.findViewById(R.id.boutonJoker2).isEnabled());
        jouer(jeu, 3, 0);
        // avancer takes a delta, so it is computed from startTime to land 100 ms before the 40 s
        // limit, whatever time the three answers took. 39900/40000 = 0.9975 of the bar's 100000
        // scale gives 99750.
        avancer(jeu.startTime + 39_900 - ShadowSystem.currentTimeMillis());
        assertEquals(99_750, ((ProgressBar) jeu.findViewById(R.id.progressBar)).getProgress());
        assertNull(dialogue(jeu, ClasseConstantes.TAG_DIALOGDEFAITE));
        avancer(100);
        DialogFragmentDefaite defaite = dialogue(jeu, ClasseConstantes.TAG_DIALOGDEFAITE);
        assertEquals(jeu.getString(R.string.dialogdefaite_textehistoire, "3"), texte(defaite.getView(), R.id.dialog_defaite_texte_defaite));
        // On timeout the defeat text reports the 3 right answers and the answer buttons are
        // disabled.
        assertFalse(jeu.findViewById(R.id.boutonReponse1).isEnabled());
    }

    @Test
    public void leTirageIgnoreLesPoidsNuls() {
        // The database is created where Database1Adapter.copieDatabase looks first; since the file
        // exists, no copy from the assets happens and the game reads these rows.
        File base = RuntimeEnvironment.getApplication().getDatabasePath("coupe2014.db");
        base.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(base, null);
        db.execSQL("CREATE TABLE niveau1 (_id INTEGER, Coupe INTEGER, Argument1 TEXT, Argument2 TEXT, Reponse1 TEXT, Reponse2 TEXT, Reponse3 TEXT, Reponse4 TEXT, Poids INTEGER)");
        int[] ids = {1, 2, 3, 4, 5, 6, 7, 9, 2002, 2003, 2004, 2005};
        for (int i = 0; i < ids.length; i++) {
            // The first ten ids get weight 5 and the last two (2004, 2005) weight 0. Ten distinct
            // questions can then only be the ten weighted rows.
            db.execSQL("INSERT INTO niveau1 VALUES (?, 2014, NULL, NULL, 'france', 'italie', 'NULL', 'NULL', ?)", new Object[] {ids[i], i < 10 ? 5 : 0});
        }
        db.close();
        ActivityQuestions jeu = niveau(menuPrincipal(), R.id.bouton_0);
        Set<String> questions = new HashSet<>();
        for (int n = 0; n < 10; n++) {
            questions.add(txt(jeu, R.id.boutonQuestion));
            repondre(jeu, true);
        }
        assertEquals(10, questions.size());
        assertFalse(questions.contains(jeu.getString(R.string.question2004, "2014", "", "")));
        assertFalse(questions.contains(jeu.getString(R.string.question2005, "2014", "", "")));
    }

    @Test
    public void leDefiRendJokerEtTempsAHuitEtUnRecordBattuGagne() {
        ActivityMenuPrincipal menu = menuPrincipal();
        toucher(menu, R.id.boutonLancerPartie);
        ActivityQuestions jeu = suivre(menu, ActivityQuestions.class);
        // The challenge uses "last_lvl.db", hides the wrong-answer counter and starts with 8
        // answers to give.
        assertEquals("last_lvl.db", ActivityMenuPrincipal.database1Name);
        assertEquals(View.GONE, jeu.findViewById(R.id.affichageMauvaisesReponses).getVisibility());
        assertEquals("8", txt(jeu, R.id.affichageReponsesRestantes));
        toucher(jeu, R.id.boutonJoker1);
        assertFalse(jeu.findViewById(R.id.boutonJoker1).isEnabled());
        jouer(jeu, 7, 0);
        assertEquals("1", txt(jeu, R.id.affichageReponsesRestantes));
        // 30 s elapse before the eighth right answer, which re-enables the first joker and resets
        // the counter to 8.
        avancer(30_000);
        repondre(jeu, true);
        assertTrue(jeu.findViewById(R.id.boutonJoker1).isEnabled());
        assertEquals("8", txt(jeu, R.id.affichageReponsesRestantes));
        avancer(30_000);
        // 60 s have passed since the start in all, yet no victory dialog shows before the wrong
        // answer, since the time came back with the eighth answer.
        assertNull(dialogue(jeu, ClasseConstantes.TAG_DIALOGVICTOIRE));
        repondre(jeu, false);
        DialogFragmentVictoire victoire = dialogue(jeu, ClasseConstantes.TAG_DIALOGVICTOIRE);
        assertEquals(jeu.getString(R.string.dialogvictoire_textedefi, "8"), texte(victoire.getView(), R.id.dialog_victoire_texte_victoire));
        assertEquals(View.GONE, victoire.getView().findViewById(R.id.dialog_victoire_etoile_bronze).getVisibility());
        assertEquals(8, prefs().getInt("Avancement_Defi", 0));
        // A beaten record (8 over 0) is stored, and lives read 5 afterwards, where an unbeaten
        // record below leaves 4.
        assertEquals(5, prefs().getInt("Vies_Restantes", 0));
    }

    @Test
    public void leDefiChangeDeTableToutesLesVingtQuatreEtGardeUnRecordNonBattu() {
        prefs().edit().putInt("Avancement_Defi", 200).putInt("Jokers_Debut", 2).commit();
        ActivityMenuPrincipal menu = menuPrincipal();
        toucher(menu, R.id.boutonLancerPartie);
        ActivityQuestions jeu = suivre(menu, ActivityQuestions.class);
        toucher(jeu, R.id.boutonJoker1);
        Set<String> questions = new HashSet<>();
        StringBuilder tables = new StringBuilder();
        // 192 right answers, 8 tables of 24; after answer 8 only the first joker is back, and
        // after answer 16 both are.
        for (int n = 1; n <= 192; n++) {
            if (n <= 24) {
                questions.add(txt(jeu, R.id.boutonQuestion));
            }
            if (n == 2) {
                toucher(jeu, R.id.boutonJoker2);
            }
            repondre(jeu, true);
            if (n == 8 || n == 16) {
                assertTrue(jeu.findViewById(R.id.boutonJoker1).isEnabled());
                assertEquals(n == 16, jeu.findViewById(R.id.boutonJoker2).isEnabled());
            }
            if (n % 24 == 0) {
                // substring(6) drops "niveau", leaving the table number; the tables go 2 to 8 and
                // then wrap back to 1 after the 192nd answer.
                tables.append(ActivityMenuPrincipal.table1Name.substring(6));
            }
        }
        assertEquals(24, questions.size());
        assertEquals("23456781", tables.toString());
        repondre(jeu, false);
        DialogFragmentDefaite defaite = dialogue(jeu, ClasseConstantes.TAG_DIALOGDEFAITE);
        assertEquals(jeu.getString(R.string.dialogdefaite_textedefi, "192", "200"), texte(defaite.getView(), R.id.dialog_defaite_texte_defaite));
        // 192 does not beat the stored 200, so the record stays 200 and the dialog shows both
        // numbers.
        assertEquals(200, prefs().getInt("Avancement_Defi", 0));
        assertEquals(4, prefs().getInt("Vies_Restantes", 0));
    }
}
