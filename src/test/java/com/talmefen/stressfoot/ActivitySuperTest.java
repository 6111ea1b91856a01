/*
 * Tests of the settings menu that screens share. Its button shows or hides four sub-buttons, and
 * the sound and music toggles are written to preferences and to ActivityMenuPrincipal's static
 * flags and player. The toggled state is seen again on the board screen and after a new menu
 * starts. A second test pages through the four-image help dialog and closes it.
 */
package com.talmefen.stressfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class ActivitySuperTest extends Lanceur {

    /**
     * These four sub-buttons always share one visibility, checked by visibles.
     */
    static final int[] SOUS_BOUTONS = {R.id.bouton_menu_son, R.id.bouton_menu_musique, R.id.bouton_menu_aide, R.id.bouton_menu_retour};

    static void visibles(View v, int visibilite) {
        for (int id : SOUS_BOUTONS) assertEquals(visibilite, v.findViewById(id).getVisibility());
    }

    @Test
    public void leMenuReglagesCoupeSonEtMusiqueEtGardeSonEtat() {
        ActivityMenuPrincipal menu = menuPrincipal();
        ShadowSoundPool sons = shadowOf(ActivityMenuPrincipal.soundpool);
        visibles(vue(menu), View.GONE);
        toucher(menu, R.id.boutonmenu);
        visibles(vue(menu), View.VISIBLE);
        // With sound on, opening the menu plays the button sound.
        assertTrue(sons.wasResourcePlayed(R.raw.son_bouton));

        toucher(menu, R.id.bouton_menu_son);
        assertFalse(prefs().getBoolean("Son_Actif", true));
        assertEquals(R.drawable.super_soncoupe_drawable, fond(vue(menu), R.id.bouton_menu_son));
        sons.clearPlayed();
        toucher(menu, R.id.bouton_menu_musique);
        // The played list is cleared first, so this shows that with sound cut a button touch plays
        // nothing.
        assertFalse(sons.wasResourcePlayed(R.raw.son_bouton));
        assertFalse(prefs().getBoolean("Musique_Active", true));
        // Turning music off pauses the shared static media player.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(ActivityMenuPrincipal.mediaplayer).getState());

        toucher(menu, R.id.bouton_menu_aide);
        assertTrue(menu.getSupportFragmentManager().findFragmentByTag(ClasseConstantes.TAG_DIALOGAIDE) instanceof DialogFragmentAide);

        toucher(menu, R.id.boutonHistoire);
        ActivityMenuTableau tableaux = suivre(menu, ActivityMenuTableau.class);
        // The board screen shows the sub-menu still open, with the cut drawables for sound and
        // music.
        visibles(vue(tableaux), View.VISIBLE);
        assertEquals(R.drawable.super_soncoupe_drawable, fond(vue(tableaux), R.id.bouton_menu_son));
        assertEquals(R.drawable.super_musiquecoupee_drawable, fond(vue(tableaux), R.id.bouton_menu_musique));
        assertFalse(ActivityMenuPrincipal.mediaplayer.isPlaying());
        toucher(tableaux, R.id.bouton_menu_musique);
        // Music turned back on from the board screen restarts the same shared player.
        assertTrue(ActivityMenuPrincipal.mediaplayer.isPlaying());
        toucher(tableaux, R.id.bouton_menu_retour);
        assertTrue(tableaux.isFinishing());

        toucher(menu, R.id.boutonmenu);
        // Two seconds of looper time pass after closing, so the sub-buttons are checked after any
        // delayed hiding has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        visibles(vue(menu), View.GONE);
        // a restart reads the saved settings
        ActivityMenuPrincipal.sonActif = true;
        View v = vue(menuPrincipal());
        assertFalse(ActivityMenuPrincipal.sonActif);
        assertTrue(ActivityMenuPrincipal.musiqueActive);
        visibles(v, View.GONE);
    }

    @Test
    public void lAideMontreQuatrePagesEtSeFerme() {
        ActivityMenuPrincipal menu = menuPrincipal();
        toucher(menu, R.id.boutonmenu);
        toucher(menu, R.id.bouton_menu_aide);
        DialogFragmentAide aide = (DialogFragmentAide) menu.getSupportFragmentManager().findFragmentByTag(ClasseConstantes.TAG_DIALOGAIDE);
        View d = aide.getView();
        int[] pages = {R.drawable.dialog_aide_contenu_p1, R.drawable.dialog_aide_contenu_p2, R.drawable.dialog_aide_contenu_p3, R.drawable.dialog_aide_contenu_p4};
        // previous on the first page and next on the last change nothing
        d.findViewById(R.id.dialog_aide_bouton_precedent).performClick();
        // The page stays 1 when previous is pressed on the first page.
        assertEquals(1, aide.page);
        for (int p = 0; p < 4; p++) {
            assertEquals(pages[p], fond(d, R.id.dialog_aide_contenu));
            assertEquals(p == 0 ? View.GONE : View.VISIBLE, d.findViewById(R.id.dialog_aide_bouton_precedent).getVisibility());
            assertEquals(p == 3 ? View.GONE : View.VISIBLE, d.findViewById(R.id.dialog_aide_bouton_suivant).getVisibility());
            d.findViewById(R.id.dialog_aide_bouton_suivant).performClick();
        }
        // Four presses of next from page 1 stop at 4, so next on the last page changes nothing.
        assertEquals(4, aide.page);
        d.findViewById(R.id.dialog_aide_bouton_precedent).performClick();
        assertEquals(R.drawable.dialog_aide_contenu_p3, fond(d, R.id.dialog_aide_contenu));
        d.findViewById(R.id.dialog_aide_dismiss).performClick();
        attendre();
        assertNull(menu.getSupportFragmentManager().findFragmentByTag(ClasseConstantes.TAG_DIALOGAIDE));
    }
}
