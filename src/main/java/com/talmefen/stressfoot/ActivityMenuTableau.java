/*
 * Shows a grid of tableau buttons, each with a row of level stars, on top of the shared menu
 * behaviour of ActivitySuper through ActivitySuperMenus. onCreate finds every button and star by
 * building its resource name. updateActivityUi runs on each resume: it unlocks buttons and colours
 * stars from the static progress array ActivityMenuPrincipal.niveauReussi. A click on a tableau
 * button plays the button sound when sound is on. It then stores the chosen tableau index and
 * database file name in static fields of ActivityMenuPrincipal and starts ActivityMenuNiveau.
 */
package com.talmefen.stressfoot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;


public class ActivityMenuTableau extends ActivitySuperMenus {

    private final static String TAG = ActivityMenuTableau.class.getSimpleName();


    /**
     * One button per tableau, indexed the same way as the first dimension of niveauReussi.
     */
    private Button[] boutonTableau = new Button[ClasseConstantes.NOMBRE_TABLEAUX];
    private Button bouton_retour;

    /**
     * Stars indexed [tableau][level]; each shows the medal recorded for that level.
     */
    private ImageView star[][] = new ImageView[ClasseConstantes.NOMBRE_TABLEAUX][ClasseConstantes.NOMBRE_NIVEAUX];


    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The superclass sets the content view from getLayoutResourceId, so the findViewById
        // lookups below only work after this call.
        super.onCreate(savedInstanceState);

        Log.d(TAG, "Appel onCreate Classe "+TAG);

        // The layout must define ids bouton_0 to bouton_{NOMBRE_TABLEAUX-1}; for example i = 3
        // looks up the id named bouton_3.
        for(int i=0; i<ClasseConstantes.NOMBRE_TABLEAUX; i++){
            boutonTableau[i] =findViewById(getResources().getIdentifier("bouton_" + i, "id", getPackageName()));
        }

        for(int i = 0; i<ClasseConstantes.NOMBRE_TABLEAUX; i++){
            for(int j=0; j<ClasseConstantes.NOMBRE_NIVEAUX; j++){
                // Ids follow the pattern star_<tableau>_<level>, so tableau 2, level 0 resolves
                // the id named star_2_0.
                star[i][j] = findViewById(getResources().getIdentifier("star_" + i + "_" + j,
                        "id", getPackageName()));
            }
        }

        bouton_retour = findViewById(R.id.bouton_retour);

        assignerAnimations(bouton_retour, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim,
                                     R.anim.super_boutons_relachanim);


    }


    @Override
    public void onResume() {
        super.onResume();

        // super.onResume already calls updateActivityUi, which dispatches to this override, so the
        // refresh runs twice on each resume.
        updateActivityUi();

    }


    @Override
    public void updateActivityUi(){


        // Reloads the sound and music flags and redraws the shared corner menu before the
        // tableau-specific refresh below.
        super.updateActivityUi();



        // Tableau 0 is always unlocked, whatever its progress values are.
        boutonTableau[0].setClickable(true);
        boutonTableau[0].setBackgroundResource(getResources().getIdentifier(
                          "menutableau_drawable_boutontableau_" + 0, "drawable", getPackageName() ) );

        // The pulse and press animations run on the button's parent, so the button and its
        // surrounding container animate together.
        assignerAnimationsParent(boutonTableau[0], R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim,
                                              R.anim.super_boutons_relachanim);


        for (int i=1; i<ClasseConstantes.NOMBRE_TABLEAUX; i++){
            // Any other tableau unlocks once its first level holds a non-negative value. A
            // negative value leaves it not clickable and clears its animation.
            if(ActivityMenuPrincipal.niveauReussi[i][0] >=0){
                boutonTableau[i].setClickable(true);

                boutonTableau[i].setBackgroundResource(getResources().getIdentifier(
                                "menutableau_drawable_boutontableau_" + i, "drawable", getPackageName() ) );

                assignerAnimationsParent(boutonTableau[i], R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim,
                                                    R.anim.super_boutons_relachanim);

            }
            else{
                boutonTableau[i].clearAnimation();
                boutonTableau[i].setClickable(false);
            }
        }



        for(int i = 0; i<ClasseConstantes.NOMBRE_TABLEAUX; i++){
            for(int j=0; j<ClasseConstantes.NOMBRE_NIVEAUX; j++) {
                // Values 1, 2 and 3 show bronze, silver and gold stars. Value 0 and any value
                // outside 1 to 3, including the negatives of locked tableaux, show an unvalidated
                // star.
                switch(ActivityMenuPrincipal.niveauReussi[i][j]){
                    case 0 :
                        star[i][j].setBackgroundResource(R.drawable.menutableau_star_unvalidated);
                        break;
                    case 1 :
                        star[i][j].setBackgroundResource(R.drawable.menutableau_star_validated_bronze);
                        break;
                    case 2 :
                        star[i][j].setBackgroundResource(R.drawable.menutableau_star_validated_argent);
                        break;
                    case 3 :
                        star[i][j].setBackgroundResource(R.drawable.menutableau_star_validated_or);
                        break;
                    default:
                        star[i][j].setBackgroundResource(R.drawable.menutableau_star_unvalidated);
                        break;
                }
            }

        }

    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_menu_tableau;
    }




    public void clickTableau(View v){

        // The button sound plays only when the shared sound flag is on.
        if (ActivityMenuPrincipal.sonActif){
            ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1.0f, 1.0f, 0, 0, 1.0f);
        }


        // Maps each button id to its tableau index and database file name. An id not listed here
        // leaves both static fields unchanged, but the level screen is still started.
        switch (v.getId()){
            case R.id.bouton_0:
                ActivityMenuPrincipal.tableauEnCours = 0;
                ActivityMenuPrincipal.database1Name = "coupe2014.db";
                break;
            case R.id.bouton_1:
                ActivityMenuPrincipal.tableauEnCours = 1;
                ActivityMenuPrincipal.database1Name = "coupe2010.db";
                break;
            case R.id.bouton_2:
                ActivityMenuPrincipal.tableauEnCours = 2;
                ActivityMenuPrincipal.database1Name = "coupe2006.db";
                break;
            case R.id.bouton_3:
                ActivityMenuPrincipal.tableauEnCours = 3;
                ActivityMenuPrincipal.database1Name = "coupe2002.db";
                break;
            case R.id.bouton_4:
                ActivityMenuPrincipal.tableauEnCours = 4;
                ActivityMenuPrincipal.database1Name = "coupe1998.db";
                break;
            case R.id.bouton_5:
                ActivityMenuPrincipal.tableauEnCours = 5;
                ActivityMenuPrincipal.database1Name = "coupe1994.db";
                break;
            case R.id.bouton_6:
                ActivityMenuPrincipal.tableauEnCours = 6;
                ActivityMenuPrincipal.database1Name = "coupe1990.db";
                break;
            case R.id.bouton_7:
                ActivityMenuPrincipal.tableauEnCours = 7;
                ActivityMenuPrincipal.database1Name = "coupe1986.db";
                break;
            case R.id.bouton_8:
                ActivityMenuPrincipal.tableauEnCours = 8;
                ActivityMenuPrincipal.database1Name = "ultimate_lvl.db";
                break;
        }


        // The level screen is pushed on top of this one; this activity is not finished.
        Intent activityNiveauIntent = new Intent(this, ActivityMenuNiveau.class);
        startActivity(activityNiveauIntent);

    }


}
