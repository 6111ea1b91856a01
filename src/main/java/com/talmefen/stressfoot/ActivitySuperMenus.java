package com.talmefen.stressfoot;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Abstract base for menu screens. It shows the lives counter, the countdown to the next life and
 * the star percentages. Lives state lives in static fields of ActivityMenuPrincipal and is saved
 * to default preferences.
 */
public abstract class ActivitySuperMenus extends ActivitySuper {

    private final static String TAG = ActivitySuperMenus.class.getSimpleName();

    // Boutons et textes sur le menus
    Button bouton_temps;
    Button bouton_vies;
    Button boutonachat;

    TextView texte_score_etoilebronze;
    TextView texte_score_etoileargent;
    TextView texte_score_etoileor;
    TextView texte_score_defi;

    // Calcul des scores
    int totalBronze, totalArgent, totalOr;
    int pourcentBronze, pourcentArgent, pourcentOr;

    /** Handler et runnable du décompte avant la récupération de la prochaine vie *******************************/
    Handler timerHandler = new Handler();
    /**
     * Ticks on the handler of the thread that built the activity. Each run reposts itself every
     * 250 ms until it removes itself below.
     */
    Runnable timerRunnable = new Runnable() {
        public void run() {

            long millis;

            // Calcul du temps restant avant la prochaine vie, à partir du moment où la dernière vie a été rendue
            millis = ActivityMenuPrincipal.delaisMillisEntreDeuxVies - (System.currentTimeMillis() - ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);

            // On affiche le temps en minutes /secondes restant avant de récupérer la prochaine vie
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            bouton_temps.setText(String.format("%d:%02d", minutes, seconds));

            // On affiche les vies et on relance ce runnable toutes les 250 millisecondes
            bouton_vies.setText(String.valueOf(ActivityMenuPrincipal.viesRestantes));
            // The next tick is queued before the check on purpose. The removeCallbacks just below
            // cancels it when the delay has run out.
            timerHandler.postDelayed(this, 250);

            // Maintenant que le timer est lancé, on vérifie si (normalement) on vient de finir, on arrête le runnable si c'est le cas
            if (millis <= 0) {
                // Without this, the tick queued above would keep firing on top of any new post.
                timerHandler.removeCallbacks(timerRunnable);

                // on vérifie si on était à 0 vies, si oui on change le fond du bouton vies
                if (ActivityMenuPrincipal.viesRestantes == 0)
                    bouton_vies.setBackgroundResource(R.drawable.supermenus_vies_drawable);

                // On vérifier qu'on aura pas depasser le nombre de vies maxi, si oui, on affiche / au niveau du timer
                if (ActivityMenuPrincipal.viesRestantes + 1 >= ActivityMenuPrincipal.nombreViesMax) {
                    ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.nombreViesMax;
                    timerHandler.removeCallbacks(timerRunnable);
                    bouton_temps.setText("/");
                    bouton_vies.setText(String.valueOf(ActivityMenuPrincipal.viesRestantes));
                }
                // Après avoir vérifié que le compteur n'est pas parti au dessus de l'intervalle autorisé, on remet un vies restantes, et on relance le runnable une fois cette vie récupéré
                else {
                    // Restarting from now gives a full delay for the next life. With 1200000 ms
                    // the display restarts at "20:00".
                    ActivityMenuPrincipal.viesRestantes++;
                    // la on relance le runnable, qui va calculer le temps restant avant de récupérer une autre vie
                    ActivityMenuPrincipal.tempsMillisDeLaDerniereVie = System.currentTimeMillis();
                    timerHandler.postDelayed(timerRunnable, 0);
                }

                // on commit les préférences
                ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
                ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
                ActivityMenuPrincipal.editorDefault.commit();

            }
        }
    };
    /**********************************************************************************************************************************************************************************/


    public void onCreate(Bundle savedInstanceState) {
        // The views are looked up right after this call, so the content view must already be set
        // here or findViewById returns null.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Appel onCreate");

        //On recupere les préférences une bonne fois pour toutes
        ActivityMenuPrincipal.sharedPrefDefault = PreferenceManager.getDefaultSharedPreferences(this);
        // One shared editor, reused by the runnable and every lifecycle method that commits.
        ActivityMenuPrincipal.editorDefault = ActivityMenuPrincipal.sharedPrefDefault.edit();

        // On récupère les boutons / textes sur les menus
        bouton_temps = findViewById(R.id.bouton_temps);
        bouton_vies = findViewById(R.id.bouton_vies);
        boutonachat = findViewById(R.id.boutonachat);
        texte_score_etoilebronze = findViewById(R.id.texte_score_etoilebronze);
        texte_score_etoileargent = findViewById(R.id.texte_score_etoileargent);
        texte_score_etoileor = findViewById(R.id.texte_score_etoileor);
        texte_score_defi = findViewById(R.id.texte_score_defi);

        // On assigne leur animation
        assignerAnimations(bouton_vies, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
        assignerAnimations(boutonachat, R.anim.supermenus_boutonachat_actifanim, R.anim.supermenus_boutonachat_touchanim, R.anim.supermenus_boutonachat_relachanim);
    }



    public void onResume() {
        super.onResume();
        Log.d(TAG, "Appel onResume");
        updateActivityUi();
    }


    /**
     * Recomputes lives earned while the screen was away, restarts or stops the countdown and
     * refreshes every label. It runs on each resume.
     */
    public void updateActivityUi() {
        super.updateActivityUi();

        // The maximum is read first because it is the default for the remaining lives.
        ActivityMenuPrincipal.nombreViesMax = ActivityMenuPrincipal.sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_NOMBRE_VIES_MAX, ClasseConstantes.NOMBRE_VIESMAX_DEFAUT);
        ActivityMenuPrincipal.delaisMillisEntreDeuxVies = ActivityMenuPrincipal.sharedPrefDefault.getLong(ClasseConstantes.CLE_PREF_DELAIS_MILIS_ENTRE_DEUX_VIES, ClasseConstantes.DELAISMILLISENTREDEUXVIESDEFAUT);
        ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.nombreViesMax);
        // A missing timestamp defaults to now, so a first launch earns no extra lives.
        ActivityMenuPrincipal.tempsMillisDeLaDerniereVie = ActivityMenuPrincipal.sharedPrefDefault.getLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, System.currentTimeMillis());

        // Par précaution, on déclenche la musique
        if(ActivityMenuPrincipal.musiqueActive) ActivityMenuPrincipal.mediaplayer.start();

        // On regarde si le joueur mérite pas des vies, et si oui, combien
        // on ajoute une vie par délai complet écoulé depuis la dernière vie
        ActivityMenuPrincipal.viesRestantes += (int) ((System.currentTimeMillis() - ActivityMenuPrincipal.tempsMillisDeLaDerniereVie) / ActivityMenuPrincipal.delaisMillisEntreDeuxVies);

        // On vérifier qu'on a pas dépassé le nombre max de vies
        if (ActivityMenuPrincipal.viesRestantes >= ActivityMenuPrincipal.nombreViesMax) {
            // On réassigne le nombre max de vies
            ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.nombreViesMax;
            timerHandler.removeCallbacks(timerRunnable);
            bouton_temps.setText("/");

        }
        // On a pas dépassé le nombre de vies maxi, du coup on relance le timerRunnable
        else {
            // la on avance le moment de la dernière vie d'autant de délais complets que de vies ajoutées
            ActivityMenuPrincipal.tempsMillisDeLaDerniereVie += (int) ((System.currentTimeMillis() - ActivityMenuPrincipal.tempsMillisDeLaDerniereVie) / ActivityMenuPrincipal.delaisMillisEntreDeuxVies) * ActivityMenuPrincipal.delaisMillisEntreDeuxVies;
            // Du coup, le code ci-dessous va calculer le temps restant entre maintenant et la prochaine vie
            timerHandler.postDelayed(timerRunnable, 0);
        }

        // On envoie la donnée sur le bouton
        bouton_vies.setText(String.valueOf(ActivityMenuPrincipal.viesRestantes));
        // Saving both values together keeps the next recomputation on the same base.
        ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
        ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
        ActivityMenuPrincipal.editorDefault.commit();

        // On a fini avec ça, on vérifie si on a plus de vies ou pas
        if (ActivityMenuPrincipal.viesRestantes == 0) {
            // On arrête l'animation du bouton vies, et on met le fond "vide"
            bouton_vies.clearAnimation();
            bouton_vies.setBackgroundResource(R.drawable.supermenus_viesempty_drawable);
        } else {
            // On arrête l'animation du bouton vies, et on met le fond normal
            bouton_vies.clearAnimation();
            bouton_vies.setBackgroundResource(R.drawable.supermenus_vies_drawable);
        }

        // On applique la police Coolville aux bons textes
        Typeface coolville = Typeface.createFromAsset(getAssets(), "fonts/Coolville.ttf");
        bouton_temps.setTypeface(coolville);
        bouton_vies.setTypeface(coolville);
        texte_score_defi.setTypeface(coolville);

        // On réaffiche les scores
        compteScores();
        texte_score_etoilebronze.setText(pourcentBronze + "%");
        texte_score_etoileargent.setText(pourcentArgent + "%");
        texte_score_etoileor.setText(pourcentOr + "%");
        texte_score_defi.setText(String.valueOf(ActivityMenuPrincipal.avancementDefi));
    }



    /** DECOMPTE DU TOTAL DES NIVEAUX OR/ARGENT/BRONZE *******************************************************************************************************************************/

    public void compteScores() {
        // Totals reset on each call, since the method runs on every resume.
        totalBronze = 0;
        totalArgent = 0;
        totalOr = 0;

        // On passe en revue tous les niveaux
        for (int i = 0; i < ClasseConstantes.NOMBRE_TABLEAUX; i++) {
            for (int j = 0; j < ClasseConstantes.NOMBRE_NIVEAUX; j++) {
                // Values 1 to 3 are cumulative star counts. Any other value, such as 0, counts
                // nothing.
                switch (ActivityMenuPrincipal.niveauReussi[i][j]) {
                    // Pour chaque niveau, on incrémente les scores en fonction des étoiles obtenues
                    case 1:
                        // 1 étoile de bronze obtenue
                        totalBronze++;
                        break;
                    case 2:
                        // 1 étoile de bronze et 1 étoile d'argent obtenue
                        totalBronze++;
                        totalArgent++;
                        break;
                    case 3:
                        // 1 étoile de bronze 1 étoile d'argent et 1 étoile d'or obtenue
                        totalBronze++;
                        totalArgent++;
                        totalOr++;
                        break;
                }
            }
        }
        // On calcule les pourcentages
        pourcentBronze = Math.round(totalBronze * 100.0f / (ClasseConstantes.NOMBRE_NIVEAUX * ClasseConstantes.NOMBRE_TABLEAUX));
        pourcentArgent = Math.round(totalArgent * 100.0f / (ClasseConstantes.NOMBRE_NIVEAUX * ClasseConstantes.NOMBRE_TABLEAUX));
        pourcentOr = Math.round(totalOr * 100.0f / (ClasseConstantes.NOMBRE_NIVEAUX * ClasseConstantes.NOMBRE_TABLEAUX));
    }
    /**********************************************************************************************************************************************************************************************/

    @Override
    public void clickMenuMusique(View v) {
        super.clickMenuMusique(v);

        // The state is read after the super call, so the flag as left by that call decides pause
        // or start.
        if(ActivityMenuPrincipal.musiqueActive == false) ActivityMenuPrincipal.mediaplayer.pause();
        else ActivityMenuPrincipal.mediaplayer.start();
    }


    public void onPause() {
        super.onPause();
        Log.d(TAG, "Appel onPause");

        // On met la musique en pause
        if(ActivityMenuPrincipal.musiqueActive) {
            ActivityMenuPrincipal.mediaplayer.pause();
            Log.d(TAG, "On met en pause le mediaplayer");
        }

        // On arrête le décompte : updateActivityUi le relance au retour
        timerHandler.removeCallbacks(timerRunnable);

        // on commit les préférences
        ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
        ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
        ActivityMenuPrincipal.editorDefault.commit();
    }

    public void onStop() {
        super.onStop();
        Log.d(TAG, "Appel onStop");
    }
}
