/*
 * Shows the levels of the current board (ActivityMenuPrincipal.tableauEnCours) and launches
 * ActivityQuestions for the level the player taps. onCreate looks up the level buttons and stars
 * once, and onResume calls updateActivityUi so that unlocks and medals are redrawn each time the
 * screen comes back into view. Progress, lives and the chosen level are read from and written to
 * static fields of ActivityMenuPrincipal. clickNiveau records the chosen level there, then spends
 * a life and saves it before starting the questions.
 */
package com.talmefen.stressfoot;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Affiche la liste des niveaux du tableau en cours
 * Les animations des boutons sont définies dans la classe-mère
 */


public class ActivityMenuNiveau extends ActivitySuperMenus
{
    /**
     * Holds one button per level, indexed from 0; its index matches the second index of
     * niveauReussi.
     */
    private Button                      boutonNiveau[] = new Button[ClasseConstantes.NOMBRE_NIVEAUX];
    private ImageView[]                 star = new ImageView[ClasseConstantes.NOMBRE_NIVEAUX];
    private RelativeLayout              menuniveau_layout;
    private Button                      bouton_retour;
    private Typeface                    coolville;

    private static final String TAG = ActivityMenuNiveau.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Appel onCreate Classe ActivityMenuNiveau");

        // Finds views by name ("bouton_0", "bouton_1", …), so the layout needs one matching id per
        // level up to NOMBRE_NIVEAUX - 1.
        for (int i=0; i < boutonNiveau.length; i++) {
            boutonNiveau[i] = findViewById(getResources().getIdentifier("bouton_" + i, "id", getPackageName()));
        }

        for (int i = 0; i < ClasseConstantes.NOMBRE_NIVEAUX; i++) {
            star[i] = findViewById(getResources().getIdentifier("star_" + i, "id", getPackageName()));
        }

        menuniveau_layout = findViewById(R.id.menuniveau_layout);
        bouton_retour = findViewById(R.id.bouton_retour);

        // Loaded once here and applied to each unlocked button's text in updateActivityUi.
        coolville = Typeface.createFromAsset(getAssets(),"fonts/Coolville.ttf");
    }


    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "Appel onResume Classe ActivityMenuNiveau");

        // Runs on every resume, so a score earned in ActivityQuestions shows up here after
        // returning.
        updateActivityUi();
    }


    @Override
    public void updateActivityUi()
    {
        super.updateActivityUi();
        // Builds the background name from the board number; for example, board 2 uses drawable
        // "menuniveau_fond_2".
        menuniveau_layout.setBackgroundResource(getResources().getIdentifier("menuniveau_fond_" + ActivityMenuPrincipal.tableauEnCours, "drawable", getPackageName()));
        assignerAnimationsParent(bouton_retour, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);

        // Level 1 is enabled without any check on its score.
        boutonNiveau[0].setClickable(true);
        boutonNiveau[0].setBackgroundResource(getResources().getIdentifier("menuniveau_boutonniveau1_drawable", "drawable", getPackageName()));
        assignerAnimationsParent(boutonNiveau[0], R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
        boutonNiveau[0].setTypeface(coolville);

        // Active les niveaux 2 à 9 débloqués (score >= 0)
        for(int i=2; i<10; i++)
        {
            // A score of 0 or more counts as unlocked. Loop i=5 reads index 4 and enables
            // boutonNiveau[4] with "menuniveau_boutonniveau5_drawable". This needs at least 9
            // buttons.
            if(ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][i-1] >= 0)
            {
                boutonNiveau[i-1].setClickable(true);
                boutonNiveau[i-1].setBackgroundResource(getResources().getIdentifier("menuniveau_boutonniveau"+i+"_drawable", "drawable", getPackageName()));
                assignerAnimationsParent(boutonNiveau[i-1], R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                boutonNiveau[i-1].setTypeface(coolville);
            }
        }

        // Medal per level: 3 gives gold, 2 silver and 1 bronze. Any other value, including 0 and
        // negatives, shows the unvalidated star.
        for(int i=0; i<ClasseConstantes.NOMBRE_NIVEAUX; i++)
        {
            switch(ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][i])
            {
                case 3 : star[i].setBackgroundResource(R.drawable.menuniveau_star_validated_or);
                    break;
                case 2 : star[i].setBackgroundResource(R.drawable.menuniveau_star_validated_argent);
                    break;
                case 1 : star[i].setBackgroundResource(R.drawable.menuniveau_star_validated_bronze);
                    break;
                default: star[i].setBackgroundResource(R.drawable.menuniveau_star_unvalidated);
                    break;
            }
        }
    }


    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_menu_niveau;
    }


/** Lorsqu'on clique sur un niveau, on attribue le niveau en cours au bouton correspondant et on définit le nom de la table,
 * ensuite appel de l'activité ActivityQuestions - si le joueur n'a plus de vies, affichage d'un message **/
    public void clickNiveau(View v)
    {
        // The click sound plays before the lives check, so it is heard even when the level does
        // not start.
        if(ActivityMenuPrincipal.sonActif) ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1, 1, 0, 0, 1);

        // Maps the button index to a table name one higher; for example, bouton_3 sets
        // niveauEnCours 3 and table "niveau4". An id not listed leaves the earlier values
        // unchanged.
        switch (v.getId())
        {
            case R.id.bouton_0 : ActivityMenuPrincipal.niveauEnCours = 0;
                ActivityMenuPrincipal.table1Name = "niveau1";
                break;
            case R.id.bouton_1 : ActivityMenuPrincipal.niveauEnCours = 1;
                ActivityMenuPrincipal.table1Name = "niveau2";
                break;
            case R.id.bouton_2 : ActivityMenuPrincipal.niveauEnCours = 2;
                ActivityMenuPrincipal.table1Name = "niveau3";
                break;
            case R.id.bouton_3 : ActivityMenuPrincipal.niveauEnCours = 3;
                ActivityMenuPrincipal.table1Name = "niveau4";
                break;
            case R.id.bouton_4 : ActivityMenuPrincipal.niveauEnCours = 4;
                ActivityMenuPrincipal.table1Name = "niveau5";
                break;
            case R.id.bouton_5 : ActivityMenuPrincipal.niveauEnCours = 5;
                ActivityMenuPrincipal.table1Name = "niveau6";
                break;
            case R.id.bouton_6 : ActivityMenuPrincipal.niveauEnCours = 6;
                ActivityMenuPrincipal.table1Name = "niveau7";
                break;
            case R.id.bouton_7 : ActivityMenuPrincipal.niveauEnCours = 7;
                ActivityMenuPrincipal.table1Name = "niveau8";
                break;
            case R.id.bouton_8 : ActivityMenuPrincipal.niveauEnCours = 8;
                ActivityMenuPrincipal.table1Name = "niveau9";
                break;
        }

        Intent activityQuestions = new Intent(this, ActivityQuestions.class);
        activityQuestions.putExtra("identifiant_partie", 1);

        // Spends one life only when one is left. Otherwise only the toast is shown, and no state
        // changes.
        if(ActivityMenuPrincipal.viesRestantes > 0)
        {
            ActivityMenuPrincipal.viesRestantes--;
            // Compares the count before the decrement, so the timestamp resets only when the
            // player leaves a full stock. With a maximum of 5, going from 5 to 4 stamps the
            // current time, while going from 3 to 2 keeps the existing timestamp.
            if(ActivityMenuPrincipal.viesRestantes+1 >= ActivityMenuPrincipal.nombreViesMax)
                ActivityMenuPrincipal.tempsMillisDeLaDerniereVie = System.currentTimeMillis();

            ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
            ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
            // commit writes both values synchronously before ActivityQuestions starts.
            ActivityMenuPrincipal.editorDefault.commit();

            startActivity(activityQuestions);
        }

        else Toast.makeText(this, "PLUS DE VIES !!", Toast.LENGTH_SHORT).show();
    }
}
