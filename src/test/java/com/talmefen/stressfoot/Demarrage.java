package com.talmefen.stressfoot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -q test -Dtest=Demarrage): does the launcher's part under Robolectric,
 * the app's host here. Launches MainActivity, lets the intro video end, opens the screen it
 * started and writes a picture of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage extends Lanceur {

    @Test
    public void demarrer() throws Exception {
        ActivityMenuPrincipal menu = menuPrincipal();

        View ecran = vue(menu);
        Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
        ecran.draw(new Canvas(image));
        File fichier = new File("target/menu_principal.png");
        try (FileOutputStream sortie = new FileOutputStream(fichier)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Ecran " + menu.getClass().getSimpleName() + " ouvert, image " + fichier.getPath()
                + ", vies " + texte(ecran, R.id.bouton_vies)
                + ", prochaine vie " + texte(ecran, R.id.bouton_temps));
    }
}
