package com.talmefen.stressfoot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start (README: mvn -q test -Dtest=Demarrage): does the launcher's part under Robolectric,
 * the app's host here. Launches MainActivity, lets the intro video end, opens the screen it
 * started and writes a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        // Host set-up: Robolectric's MediaPlayer needs media info to create players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        MainActivity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoView video = intro.findViewById(R.id.videoIntro);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent suivant = shadowOf(intro).getNextStartedActivity();

        ActivityMenuPrincipal menu = Robolectric.buildActivity(ActivityMenuPrincipal.class, suivant).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View ecran = menu.getWindow().getDecorView();
        Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
        ecran.draw(new Canvas(image));
        File fichier = new File("target/menu_principal.png");
        try (FileOutputStream sortie = new FileOutputStream(fichier)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Ecran " + menu.getClass().getSimpleName() + " ouvert, image " + fichier.getPath()
                + ", vies " + ((Button) menu.findViewById(R.id.bouton_vies)).getText()
                + ", prochaine vie " + ((Button) menu.findViewById(R.id.bouton_temps)).getText());
    }
}
