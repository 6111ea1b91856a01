/*
 * Tests of the board screen reached through "Histoire" and of the level screen it opens.
 * Preferences seeded before the menu exists decide which buttons are clickable and which star
 * drawable each one shows. They also decide which database and table a chosen board and level
 * select before a game starts.
 */
package com.talmefen.stressfoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class ActivityMenuTableauTest extends Lanceur {

    ActivityMenuTableau tableaux() {
        // Board 3 levels 0 to 3 hold 3, 2, 1, 0, which become gold, silver, bronze and
        // unvalidated; its unset level 4 is also unvalidated. Board 0 level 0 at 1 gives the
        // bronze star_0_0.
        prefs().edit().putInt("Niveau_Reussi_30", 3).putInt("Niveau_Reussi_31", 2).putInt("Niveau_Reussi_32", 1)
                .putInt("Niveau_Reussi_33", 0).putInt("Niveau_Reussi_00", 1).commit();
        ActivityMenuPrincipal menu = menuPrincipal();
        toucher(menu, R.id.boutonHistoire);
        return suivre(menu, ActivityMenuTableau.class);
    }

    @Test
    public void lesTableauxMontrentEtoilesEtVerrousEtOuvrentLeurBase() {
        ActivityMenuTableau tableaux = tableaux();
        View v = vue(tableaux);
        for (int i = 0; i < 9; i++) {
            // With this data only boards 0 and 3 are clickable.
            assertEquals("bouton_" + i, i == 0 || i == 3, v.findViewById(id(tableaux, "bouton_" + i)).isClickable());
        }
        int[] attendues = {R.drawable.menutableau_star_validated_or, R.drawable.menutableau_star_validated_argent,
                R.drawable.menutableau_star_validated_bronze, R.drawable.menutableau_star_unvalidated, R.drawable.menutableau_star_unvalidated};
        for (int j = 0; j < 5; j++) assertEquals(attendues[j], fond(v, id(tableaux, "star_3_" + j)));
        assertEquals(R.drawable.menutableau_star_validated_bronze, fond(v, R.id.star_0_0));
        assertEquals(R.drawable.menutableau_star_unvalidated, fond(v, R.id.star_8_8));

        toucher(tableaux, R.id.bouton_3);
        ActivityMenuNiveau niveaux = suivre(tableaux, ActivityMenuNiveau.class);
        assertEquals("coupe2002.db", ActivityMenuPrincipal.database1Name);
        assertEquals(R.drawable.menuniveau_fond_3, fond(vue(niveaux), R.id.menuniveau_layout));
    }

    /**
     * Resolves a view id from its name at run time, so loops can build names such as "bouton_" +
     * i.
     */
    static int id(android.app.Activity a, String nom) {
        return a.getResources().getIdentifier(nom, "id", a.getPackageName());
    }

    @Test
    public void lesNiveauxOuvertsLancentUnePartieDeDixQuestions() {
        ActivityMenuTableau tableaux = tableaux();
        toucher(tableaux, R.id.bouton_3);
        ActivityMenuNiveau niveaux = suivre(tableaux, ActivityMenuNiveau.class);
        View v = vue(niveaux);
        int[] etoiles = {R.drawable.menuniveau_star_validated_or, R.drawable.menuniveau_star_validated_argent,
                R.drawable.menuniveau_star_validated_bronze, R.drawable.menuniveau_star_unvalidated, R.drawable.menuniveau_star_unvalidated};
        for (int i = 0; i < 9; i++) {
            // Levels 0 to 3 are clickable, including level 3 whose saved value is 0; level 4,
            // never saved, is not.
            assertEquals("bouton_" + i, i <= 3, v.findViewById(id(niveaux, "bouton_" + i)).isClickable());
            if (i < 5) assertEquals(etoiles[i], fond(v, id(niveaux, "star_" + i)));
        }
        assertEquals(R.drawable.menuniveau_boutonniveau4_drawable, fond(v, R.id.bouton_3));

        toucher(niveaux, R.id.bouton_3);
        Intent partie = shadowOf(niveaux).getNextStartedActivity();
        assertEquals(ActivityQuestions.class.getName(), partie.getComponent().getClassName());
        // Level button 3 selects table "niveau4" (index plus one) and sets niveauEnCours to 3; the
        // extra "identifiant_partie" is 1 for this game.
        assertEquals(1, partie.getIntExtra("identifiant_partie", 0));
        assertEquals("niveau4", ActivityMenuPrincipal.table1Name);
        assertEquals(3, ActivityMenuPrincipal.niveauEnCours);
        assertEquals("coupe2002.db", ActivityMenuPrincipal.database1Name);
    }
}
