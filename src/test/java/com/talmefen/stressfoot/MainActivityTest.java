/*
 * Checks the three ways the intro opens the main menu: the end of the video, a horizontal swipe,
 * and music that is already playing when the intro starts.
 */
package com.talmefen.stressfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends Lanceur {

    @Test
    public void laFinDeLIntroOuvreLeMenuPrincipal() {
        ActivityMenuPrincipal menu = menuPrincipal();
        // With fresh settings the lives button reads 5.
        assertEquals("5", texte(menu.getWindow().getDecorView(), R.id.bouton_vies));
    }

    @Test
    public void leGlisserOuvreLeMenuUneSeuleFois() {
        MainActivity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ecran = intro.findViewById(R.id.layout_activity_main);
        // Both events share one timestamp, so only their positions can trigger the swipe.
        long t = SystemClock.uptimeMillis();
        ecran.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A touch alone starts nothing.
        assertNull(shadowOf(intro).getNextStartedActivity());
        ecran.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 10, 0));
        // Two moves that add up to 80 px to the right queue exactly one start of the main menu,
        // and the empty queue checked next shows that no second start is queued.
        ecran.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 90, 10, 0));
        assertEquals(ActivityMenuPrincipal.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void uneMusiqueDejaEnCoursSauteLIntro() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // With music active, setup alone queues the main menu, with no touch and no end of the
        // video.
        shadowOf(am).setIsMusicActive(true);
        MainActivity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityMenuPrincipal.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
