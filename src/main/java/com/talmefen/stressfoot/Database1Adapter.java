package com.talmefen.stressfoot;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Accès aux bases de questions livrées dans les assets. La base lue est
 * ActivityMenuPrincipal.database1Name, la table ActivityMenuPrincipal.table1Name.
 */
public class Database1Adapter {

    private static final String TAG = Database1Adapter.class.getSimpleName();

    private final Context context;
    private SQLiteDatabase database;

    public Database1Adapter(Context context) {
        this.context = context;
    }

    /** Copie la base des assets vers le dossier des bases de l'application, si elle n'y est pas encore. */
    public void copieDatabase() {

        File fichierBase = context.getDatabasePath(ActivityMenuPrincipal.database1Name);

        if (fichierBase.exists()) {
            return;
        }

        fichierBase.getParentFile().mkdirs();
        Log.d(TAG, "Copie de la base " + ActivityMenuPrincipal.database1Name);

        try {
            InputStream entree = context.getAssets().open(ActivityMenuPrincipal.database1Name);
            OutputStream sortie = new FileOutputStream(fichierBase);

            byte[] buffer = new byte[8192];
            int lus;
            while ((lus = entree.read(buffer)) > 0) {
                sortie.write(buffer, 0, lus);
            }

            sortie.close();
            entree.close();
        } catch (IOException e) {
            // Une copie incomplète ne doit pas rester : elle serait prise pour la base.
            fichierBase.delete();
            throw new RuntimeException("Copie de la base " + ActivityMenuPrincipal.database1Name + " impossible", e);
        }
    }

    public void open() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(ActivityMenuPrincipal.database1Name).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Toutes les lignes de la table en cours, curseur déjà placé sur la première : la fenêtre du
     * curseur est ainsi remplie et reste lisible après close().
     */
    public Cursor getAllData() {
        // Un nom de table ne peut pas être un paramètre lié ; il vient de table1Name.
        Cursor curseur = database.query(ActivityMenuPrincipal.table1Name, null, null, null, null, null, null);
        curseur.moveToFirst();
        return curseur;
    }

    public void close() {
        database.close();
    }
}
