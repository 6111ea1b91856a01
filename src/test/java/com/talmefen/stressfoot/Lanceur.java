package com.talmefen.stressfoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.talmefen.stressfoot.util.IabHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helper: opens the app's screens as the player reaches them, from the intents the app
 * sends, under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Lanceur {

    @Before
    public void preparer() {
        // Host set-up: Robolectric's MediaPlayer needs media info to create players. A one-day
        // track, else the shadow's looping players flood the looper as time runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        IabHelper.reinitialiser();
        // The one static that no screen reloads from the saved settings.
        ActivityMenuPrincipal.menuOuvert = false;
    }

    /** The main menu, opened as MainActivity opens it when the intro ends. */
    ActivityMenuPrincipal menuPrincipal() {
        MainActivity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((android.widget.VideoView) intro.findViewById(R.id.videoIntro)).getOnCompletionListener().onCompletion(null);
        return suivre(intro, ActivityMenuPrincipal.class);
    }

    /** Starts the activity that {@code depuis} has just started, from the intent it sent. */
    static <T extends Activity> T suivre(Activity depuis, Class<T> classe) {
        Intent intent = shadowOf(depuis).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        T activite = Robolectric.buildActivity(classe, intent).setup().get();
        attendre();
        return activite;
    }

    /** A tap on the view {@code id} of the activity. */
    static void toucher(Activity activite, int id) {
        activite.findViewById(id).performClick();
        attendre();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static View vue(Activity activite) {
        return activite.getWindow().getDecorView();
    }

    /** The drawable resource a view's background was made from. */
    static int fond(View racine, int id) {
        return shadowOf(racine.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String texte(View racine, int id) {
        return ((TextView) racine.findViewById(id)).getText().toString();
    }

    /** Runs what the main looper has due now (fragment commits, timer ticks). */
    static void attendre() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Private state the screen shows only through its buttons. */
    static int champ(Object objet, String nom) {
        try {
            Field f = objet.getClass().getDeclaredField(nom);
            f.setAccessible(true);
            return (Integer) f.get(objet);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
