/*
 * Robolectric tests of the main menu's lives system, read from and written to shared preferences,
 * plus its start-up loading and its Facebook buttons. The shadowed clock is moved to absolute
 * instants with allerA, and the tests then check the stored "Vies_Restantes" count and the
 * "Temps_Millis_De_La_Derniere_Vie" timestamp together with the lives and countdown texts. The
 * asserts show one life coming back per delay (20 minutes unless "Delais_Millis_Entre_Deux_Vies"
 * is set), up to "Nombre_De_Vies_Max" (5 unless set). Each test seeds preferences before building
 * the menu, because the menu reads them when it starts.
 */
package com.talmefen.stressfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talmefen.stressfoot.util.IabHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class ActivityMenuPrincipalTest extends Lanceur {

    /**
     * Reads the shadowed clock, which is the time the app sees, so comparisons with stored
     * timestamps line up.
     */
    static long maintenant() {
        return ShadowSystem.currentTimeMillis();
    }

    static void allerA(long instant) {
        // Takes an absolute target rather than a delta, so tests can stay relative to a saved t0;
        // for example, at t0 + 60000 a call with t0 + 61000 advances the clock by 1000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(instant - maintenant()));
        attendre();
    }

    /**
     * The -1 default tells a timestamp that was never written apart from any real instant.
     */
    static long derniereVie() {
        return prefs().getLong("Temps_Millis_De_La_Derniere_Vie", -1);
    }

    @Test
    public void leMenuChargeLaProgressionLaMusiqueEtLesAchats() {
        // Saved levels 3, 3, 2, 1, 0 give 4 levels at 1 or more (bronze), 3 at 2 or more (silver)
        // and 2 at 3 (gold); a saved 0 counts for no star. Out of 81, 4/81 ≈ 4.9 rounds to 5%.
        prefs().edit().putInt("Niveau_Reussi_00", 3).putInt("Niveau_Reussi_01", 3).putInt("Niveau_Reussi_02", 2)
                .putInt("Niveau_Reussi_03", 1).putInt("Niveau_Reussi_04", 0).putInt("Avancement_Defi", 17)
                .putBoolean("Son_Actif", false).commit();
        // Marks the "maxlives" purchase as paid before the menu starts, which makes the menu store
        // a maximum of 10 lives (checked below).
        IabHelper.marquerPaye("maxlives");
        View v = vue(menuPrincipal());
        assertEquals(2, ActivityMenuPrincipal.niveauReussi[0][2]);
        // A level with no saved key reads as -1 in niveauReussi.
        assertEquals(-1, ActivityMenuPrincipal.niveauReussi[0][5]);
        assertEquals(R.drawable.super_soncoupe_drawable, fond(v, R.id.bouton_menu_son));
        assertTrue(ActivityMenuPrincipal.mediaplayer.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ActivityMenuPrincipal.mediaplayer).getState());
        assertEquals(10, prefs().getInt("Nombre_De_Vies_Max", 5));
        assertEquals("10", texte(v, R.id.bouton_vies));
        // "/" replaces the countdown when lives are at their maximum, here 10 of 10.
        assertEquals("/", texte(v, R.id.bouton_temps));
        // 4, 3 and 2 of 81 levels, rounded
        assertEquals("5%", texte(v, R.id.texte_score_etoilebronze));
        assertEquals("4%", texte(v, R.id.texte_score_etoileargent));
        assertEquals("2%", texte(v, R.id.texte_score_etoileor));
        assertEquals("17", texte(v, R.id.texte_score_defi));
    }

    @Test
    public void unNiveauEtLeDefiDepensentUneVieQuiRevientApresLeDelai() {
        ActivityMenuPrincipal menu = menuPrincipal();
        ActivityMenuNiveau niveaux = ActivityQuestionsTest.niveaux(menu);
        toucher(niveaux, R.id.bouton_0);
        // Captured right after the first spend, so it equals the timestamp the spend stored.
        long t0 = maintenant();
        assertEquals(4, prefs().getInt("Vies_Restantes", -1));
        assertEquals(t0, derniereVie());
        allerA(t0 + 60000);
        toucher(menu, R.id.boutonLancerPartie);
        assertEquals(ActivityQuestions.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, prefs().getInt("Vies_Restantes", -1));
        // A second spend while the countdown already runs keeps the first timestamp, so the next
        // life still arrives 20 min after t0.
        assertEquals(t0, derniereVie());

        View v = vue(menuPrincipal());
        assertEquals("3", texte(v, R.id.bouton_vies));
        allerA(t0 + 61000);
        // 1200000 - 61000 = 1139000 ms left, shown as 18:59.
        assertEquals("18:59", texte(v, R.id.bouton_temps));
        allerA(t0 + 1200000);
        assertEquals("4", texte(v, R.id.bouton_vies));
        // When a life comes back the next countdown starts again from a full 20:00, so the
        // timestamp moves to t0 + 1200000.
        assertEquals("20:00", texte(v, R.id.bouton_temps));
        allerA(t0 + 1201000);
        assertEquals("19:59", texte(v, R.id.bouton_temps));
        allerA(t0 + 2400000);
        assertEquals("5", texte(v, R.id.bouton_vies));
        assertEquals("/", texte(v, R.id.bouton_temps));
        assertEquals(5, prefs().getInt("Vies_Restantes", -1));
    }

    @Test
    public void lesViesDeLAbsenceSontCrediteesJusquAuMaximum() {
        // After 45 min away with a 20 min delay, two whole delays are credited: 2 + 2 = 4 lives.
        // The timestamp moves forward by only 40 min, which keeps the 5 min remainder.
        long t = maintenant() - 45 * 60000;
        prefs().edit().putInt("Vies_Restantes", 2).putLong("Temps_Millis_De_La_Derniere_Vie", t).commit();
        View v = vue(menuPrincipal());
        assertEquals("4", texte(v, R.id.bouton_vies));
        assertEquals(t + 40 * 60000, derniereVie());
        allerA(t + 46 * 60000);
        // At t + 46 min, 6 min into the current delay, 14:00 remain.
        assertEquals("14:00", texte(v, R.id.bouton_temps));

        // 3 hours would credit 9 lives, but the count stops at the maximum of 5.
        prefs().edit().putInt("Vies_Restantes", 3).putLong("Temps_Millis_De_La_Derniere_Vie", maintenant() - 3 * 3600000).commit();
        v = vue(menuPrincipal());
        assertEquals("5", texte(v, R.id.bouton_vies));
        assertEquals("/", texte(v, R.id.bouton_temps));

        // after the purchases: 10 at most, one per 10 min
        t = maintenant() - 45 * 60000;
        // With a 10 min delay, 45 min credits 4 lives, giving 2 + 4 = 6 under the maximum of 10,
        // and the timestamp again advances 40 min.
        prefs().edit().putInt("Nombre_De_Vies_Max", 10).putLong("Delais_Millis_Entre_Deux_Vies", 600000)
                .putInt("Vies_Restantes", 2).putLong("Temps_Millis_De_La_Derniere_Vie", t).commit();
        v = vue(menuPrincipal());
        assertEquals("6", texte(v, R.id.bouton_vies));
        assertEquals(t + 40 * 60000, derniereVie());
    }

    @Test
    public void sansVieLeNiveauAfficheLeToastEtLeDefiNeFaitRien() {
        long t = maintenant();
        prefs().edit().putInt("Vies_Restantes", 0).putLong("Temps_Millis_De_La_Derniere_Vie", t).commit();
        ActivityMenuPrincipal menu = menuPrincipal();
        // With 0 lives the count and the empty-lives drawable show, and the challenge button
        // starts nothing and spends nothing.
        assertEquals("0", texte(vue(menu), R.id.bouton_vies));
        assertEquals(R.drawable.supermenus_viesempty_drawable, fond(vue(menu), R.id.bouton_vies));
        toucher(menu, R.id.boutonLancerPartie);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(0, prefs().getInt("Vies_Restantes", -1));
        allerA(t + 1200000);
        // The same menu view updates to 1 life and the normal drawable once 20 min pass, without
        // being rebuilt.
        assertEquals("1", texte(vue(menu), R.id.bouton_vies));
        assertEquals(R.drawable.supermenus_vies_drawable, fond(vue(menu), R.id.bouton_vies));

        prefs().edit().putInt("Vies_Restantes", 0).putLong("Temps_Millis_De_La_Derniere_Vie", maintenant()).commit();
        menu = menuPrincipal();
        ActivityMenuNiveau niveaux = ActivityQuestionsTest.niveaux(menu);
        toucher(niveaux, R.id.bouton_0);
        // A level touched with no lives shows this toast and starts no game.
        assertEquals("PLUS DE VIES !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(niveaux).getNextStartedActivity());
    }

    @Test
    public void lesBoutonsFacebookConnectentEtDeconnectent() {
        ActivityMenuPrincipal menu = menuPrincipal();
        FragmentManager fm = menu.getSupportFragmentManager();
        toucher(menu, R.id.boutonFB);
        // Login writes its first entry under the "LoginManager" log tag; the loading dialog is
        // dismissed so the next touch starts from a clean state.
        assertTrue(ShadowLog.getLogsForTag("LoginManager").get(0).msg.startsWith("Login requested"));
        ((DialogFragment) fm.findFragmentByTag(ClasseConstantes.TAG_DIALOGCHARGEMENTFB)).dismiss();
        attendre();

        toucher(menu, R.id.boutonFBLogout);
        assertEquals("Logout requested", ShadowLog.getLogsForTag("LoginManager").get(1).msg);
        DialogFragment chargement = (DialogFragment) fm.findFragmentByTag(ClasseConstantes.TAG_DIALOGCHARGEMENTFB);
        assertEquals(R.drawable.dialog_aide_contenu_p3, fond(chargement.getView(), R.id.dialog_aide_contenu));
        chargement.dismiss();
        attendre();

        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        toucher(menu, R.id.boutonFB);
        // With no active network, touching login adds no log entry (still 2) but still shows the
        // loading dialog with the same image.
        assertEquals(2, ShadowLog.getLogsForTag("LoginManager").size());
        chargement = (DialogFragment) fm.findFragmentByTag(ClasseConstantes.TAG_DIALOGCHARGEMENTFB);
        assertEquals(R.drawable.dialog_aide_contenu_p3, fond(chargement.getView(), R.id.dialog_aide_contenu));
    }

    @Test
    public void leDecompteDesViesSArreteQuandLeMenuPartEtRepartAuRetour() {
        // Four lives and a timestamp of now, so a countdown runs from the start.
        prefs().edit().putInt("Vies_Restantes", 4).putLong("Temps_Millis_De_La_Derniere_Vie", maintenant()).commit();
        ActivityMenuPrincipal menu = menuPrincipal();
        toucher(menu, R.id.boutonHistoire);
        ActivityController<ActivityMenuTableau> tableaux =
                Robolectric.buildActivity(ActivityMenuTableau.class, shadowOf(menu).getNextStartedActivity()).setup();
        long t0 = derniereVie();
        View v = vue(tableaux.get());
        allerA(t0 + 1000);
        assertEquals("19:59", texte(v, R.id.bouton_temps));
        tableaux.pause();
        allerA(t0 + 5000);
        // While the board screen is paused its countdown text stays at 19:59, even after 4 more
        // seconds.
        assertEquals("19:59", texte(v, R.id.bouton_temps));
        tableaux.resume();
        attendre();
        // resuming takes a few hundred ms of the clock
        assertTrue(texte(v, R.id.bouton_temps), texte(v, R.id.bouton_temps).matches("19:5[0-5]"));
    }
}
