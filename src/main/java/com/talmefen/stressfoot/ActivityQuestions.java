package com.talmefen.stressfoot;

import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;

/**
 * The layout, the button animations (assignerAnimations), the music toggle and the UI refresh hook
 * come from ActivitySuper; this class overrides the hooks to drive its MediaPlayer and the defeat
 * dialog.
 */
public class ActivityQuestions extends ActivitySuper {

    /**
     * Static, and rebuilt both in onCreate and at each challenge table switch; it is opened only
     * long enough to fetch curseurTest and is closed straight after.
     */
    public static Database1Adapter Stressfoothelper;
    final static String TAG = "ActivityQuestions";

    /**
     * Static, so a new instance of this screen can release the player left by the previous one
     * before creating its own.
     */
    public static MediaPlayer mediaplayer = null;

    /**
     * Holds every row of the current question table; the values in indicesQuestions and
     * referenceQuestionEnCours are positions in this cursor, so it must not be replaced without
     * rebuilding them.
     */
    public  static Cursor curseurTest = null;
	
    /**
     * Row count of curseurTest; it is only assigned and logged.
     */
    private int nombreQuestionsDansBB;
    /**
     * One weight per cursor row, in cursor order, so WeightsBB[k] belongs to position k; it is the
     * input of constructionTirage.
     */
    private int[] WeightsBB;
    /**
     * Count of tiers completed in challenge mode; it is incremented at each multiple of
     * NOMBRE_QUESTIONS_PALIER correct answers and selects the question table every
     * NBPALLIERSCHMTQUESTIONS tiers.
     */
    private int pallier = 0;

    /**
     * Distinct cursor positions in draw order; index 0 is shown first, and each later index is
     * picked from the answer counters in actionReponse.
     */
    private int [] indicesQuestions;
    
    /**
     * 1 or 2 from the intent, 0 when the extra is missing, in which case both mode switches in
     * onCreate do nothing.
     */
    private int identifiant_partie;

    private ProgressBar progressBar;
    private ImageView  imagePanneauscore;
    private Button boutonQuestion;
    private Button boutonReponse1;
    private Button boutonReponse2;
    private Button boutonReponse3;
    private Button boutonReponse4;
    private Button boutonJoker1;
    private Button boutonJoker2;
    private ImageView cartonRouge1;
    private ImageView cartonRouge2;
    private ImageView cartonRouge3;
    private ImageView cartonRouge4;
    private TextView affichageBonnesReponses;
    private TextView affichageMauvaisesReponses;
    private TextView affichageReponsesRestantes;

    /**
     * Wall-clock millisecond at which the timer counts from; in challenge mode it is pushed
     * forward by DUREE_NIVEAU at each tier, which adds one full duration to the time left.
     */
    long startTime;
    private Handler timerHandler = new Handler();

    /**
     * Progress value written by the timer and read by the posted UI runnable.
     */
    private int mProgressStatus = 0;
    /**
     * Both handlers are created at field initialisation on the main thread, so the runnables
     * posted to them run on the UI thread.
     */
    private Handler progressHandler = new Handler();

    private int referenceQuestionEnCours = -1;
    private int bonneReponse = 0;
    private int compteurBonnesReponses;
    private int compteurMauvaisesReponses = 0;
    private int compteurQuestionsRestantes;

    private Boolean jokerEnCours = false;



    /**
     * Self-rescheduling tick: it computes the elapsed time, pushes the bar update, re-arms itself
     * after 25 ms, and ends the game once the duration is reached.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {

            final long temps_ecoule = (System.currentTimeMillis() - startTime);

            // Scales elapsed time so the bar reaches 100000 exactly at DUREE_NIVEAU; for example
            // with a duration of 60000 ms, 30000 ms elapsed gives 50000. The product is computed
            // as a long before the cast.
            mProgressStatus = (int) (100 * 1000 * temps_ecoule / ClasseConstantes.DUREE_NIVEAU);

            progressHandler.post(new Runnable() {

                public void run() {
                    progressBar.setProgress(mProgressStatus);
                }
            });
            // The re-post happens before the deadline test on purpose: finDePartie removes
            // timerRunnable callbacks, which cancels this pending post; if the order were reversed
            // the runnable would re-arm itself after the game had ended.
            timerHandler.postDelayed(this, 25);

            // Time running out ends the game in both modes; in mode 1 the correct answers given so
            // far are judged against the medal thresholds.
            if (temps_ecoule >= ClasseConstantes.DUREE_NIVEAU) {
                finDePartie (identifiant_partie);
            }

        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Appel onCreate Classe ActivityQuestions");

        // The adapter is created, prepared with copieDatabase and opened, in that order, before
        // the cursor is fetched; the cursor is then read after the adapter's close.
        Stressfoothelper = new Database1Adapter(this);

        Stressfoothelper.copieDatabase();

        Stressfoothelper.open();

            // Le curseur de la partie précédente n'est plus lu : on le ferme avant de le remplacer
            if (curseurTest != null) curseurTest.close();
            curseurTest = Stressfoothelper.getAllData();

        Stressfoothelper.close();

        // The extra decides every later mode branch, so it must be read before the counters and
        // the draw are set up.
        identifiant_partie = this.getIntent().getIntExtra("identifiant_partie", 0);
        // et identifiant_partie=defi   valeur=2
        // et identifiant_partie=niveau valeur=1

        boutonQuestion = findViewById(R.id.boutonQuestion);
        boutonReponse1 = findViewById(R.id.boutonReponse1);
        boutonReponse2 = findViewById(R.id.boutonReponse2);
        boutonReponse3 = findViewById(R.id.boutonReponse3);
        boutonReponse4 = findViewById(R.id.boutonReponse4);
        boutonJoker1 = findViewById(R.id.boutonJoker1);
        boutonJoker2 = findViewById(R.id.boutonJoker2);

        cartonRouge1 = findViewById(R.id.cartonRouge1);
        cartonRouge2 = findViewById(R.id.cartonRouge2);
        cartonRouge3 = findViewById(R.id.cartonRouge3);
        cartonRouge4 = findViewById(R.id.cartonRouge4);

        affichageBonnesReponses = findViewById(R.id.affichageBonnesReponses);
        affichageMauvaisesReponses = findViewById(R.id.affichageMauvaisesReponses);
        affichageReponsesRestantes = findViewById(R.id.affichageReponsesRestantes);

        progressBar = findViewById(R.id.progressBar);

        imagePanneauscore = findViewById(R.id.imagePanneauscore);

        // The font is loaded from assets once and shared by all buttons and counters.
        Typeface coolville=Typeface.createFromAsset(this.getAssets(), "fonts/Coolville.ttf");
        boutonReponse1.setTypeface(coolville);
        boutonReponse2.setTypeface(coolville);
        boutonReponse3.setTypeface(coolville);
        boutonReponse4.setTypeface(coolville);
        boutonJoker1.setTypeface(coolville);
        boutonJoker2.setTypeface(coolville);
        boutonQuestion.setTypeface(coolville);
        affichageBonnesReponses.setTypeface(coolville);

        // A single animation instance is started on several views, so they animate together.
        Animation animappear_0_250=AnimationUtils.loadAnimation(this, R.anim.appear_centre_overshoot_0_250);

        affichageBonnesReponses.startAnimation(animappear_0_250);
        // compteurBonnesReponses still has its default of 0 here.
        affichageBonnesReponses.setText(String.valueOf(compteurBonnesReponses));

        // Mode 1 shows a wrong-answer counter and counts down from NOMBRE_QUESTIONS_POSEES; mode 2
        // hides the wrong-answer counter, because one wrong answer ends the run, and counts down
        // to the next tier.
        switch (identifiant_partie) {
            case 1:
                affichageMauvaisesReponses.setTypeface(coolville);
                affichageMauvaisesReponses.startAnimation(animappear_0_250);
                affichageMauvaisesReponses.setText(String.valueOf(compteurMauvaisesReponses));
                affichageReponsesRestantes.setTypeface(coolville);
                compteurQuestionsRestantes = ClasseConstantes.NOMBRE_QUESTIONS_POSEES;
                break;
            case 2:
                compteurQuestionsRestantes = ClasseConstantes.NOMBRE_QUESTIONS_PALIER;
                imagePanneauscore.setBackgroundResource(R.drawable.questionsniveau_panneauscore_defi);
                affichageMauvaisesReponses.setVisibility(View.GONE); //ou bien INVISIBLE mais prend de la place pour rien
                break;
            default:
                break;
        }

        affichageReponsesRestantes.startAnimation(animappear_0_250);
        affichageReponsesRestantes.setText(String.valueOf(compteurQuestionsRestantes));

        assignerAnimations(boutonReponse1, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
        assignerAnimations(boutonReponse2, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
        assignerAnimations(boutonReponse3, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
        assignerAnimations(boutonReponse4, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);

        // Joker 1 is always available at the start of a game, while joker 2 is available only when
        // the preference "Jokers_Debut" holds 2 (default 1); otherwise it is shown pressed and
        // disabled until a challenge tier refills it.
        boutonJoker1.setBackgroundResource(R.drawable.questionsniveau_joker);
        boutonJoker1.setEnabled(true);
        assignerAnimations(boutonJoker1, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);

        if (ActivityMenuPrincipal.sharedPrefDefault.getInt("Jokers_Debut",1) == 2) {

            boutonJoker2.setBackgroundResource(R.drawable.questionsniveau_joker);
            boutonJoker2.setEnabled(true);
            assignerAnimations(boutonJoker2, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);

        } else {

            boutonJoker2.setBackgroundResource(R.drawable.questionsniveau_joker_pushed);
            boutonJoker2.setEnabled(false);
        }

        // Le lecteur de la partie précédente n'est plus joué : on le libère avant de le remplacer
        if (mediaplayer != null) mediaplayer.release();
        // The player loops the level track at full volume on both channels and starts only when
        // ActivityMenuPrincipal.musiqueActive is set.
        mediaplayer = MediaPlayer.create(this, R.raw.niveau); // Nous allons chercher notre musique dans les
        // ressources grâce à son ID R.raw.monfichier puis nous créons l'objet mediaplayer
        mediaplayer.setLooping(true);
        mediaplayer.setVolume(1, 1);

        if (ActivityMenuPrincipal.musiqueActive) {
            mediaplayer.start();
        }

        // The clock starts here, just before the first tick is posted, so the weight reading and
        // the draw below already count against the duration.
        startTime = System.currentTimeMillis();

        timerHandler.postDelayed(timerRunnable, 0);

        nombreQuestionsDansBB = curseurTest.getCount();
        Log.d(TAG, "nombreQuestionsDansBB = " + nombreQuestionsDansBB );

        // The cursor is rewound to position 0 so that loop counter i matches the cursor position
        // of each weight read.
        curseurTest.moveToPosition(0);

        int i=0;
        WeightsBB = new int[curseurTest.getCount()];
        while (!curseurTest.isAfterLast()) {

            WeightsBB[i] = curseurTest.getInt(curseurTest.getColumnIndex("Poids"));
            Log.d(TAG, "WeightsBB[" + i + "] = "+ WeightsBB[i]);

            i++;
            curseurTest.moveToNext();
        }

        // Mode 1 draws NOMBRE_QUESTIONS_POSEES rows and mode 2 draws 24; constructionTirage caps
        // either request at the table's row count.
        switch (identifiant_partie) {
            case 1:
                indicesQuestions = constructionTirage(ClasseConstantes.NOMBRE_QUESTIONS_POSEES, WeightsBB);
                break;
            case 2:
                indicesQuestions = constructionTirage(24, WeightsBB);
                break;
            default:
                break;
        }

        // The first drawn position is shown at once; later positions are picked in actionReponse
        // from the answer counters.
        referenceQuestionEnCours = indicesQuestions[0];

        miseAJourQuestion();
		
    }

    /**
     * Both modes use the same layout; the check on identifiant_partie has no effect on the result.
     */
    @Override
    public int getLayoutResourceId() {

        if (identifiant_partie == 1){

        }

        return R.layout.activity_questionsniveau;
    }
	
	/**
	 * Click handler for the four answer buttons: the button id maps to slot 0 to 3, which is
	 * compared with bonneReponse as set by the last miseAJourQuestion.
	 */
	public void actionReponse(View v) {

        // Resetting the joker flag and hiding all red cards means the next question starts with no
        // answers crossed out, and the next joker click consumes a joker again.
        jokerEnCours = false;

        cartonRouge1.setVisibility(View.INVISIBLE);
        cartonRouge2.setVisibility(View.INVISIBLE);
        cartonRouge3.setVisibility(View.INVISIBLE);
        cartonRouge4.setVisibility(View.INVISIBLE);

        int idBouton = v.getId();
        int numeroReponse = 0;

        switch (idBouton) {
            case R.id.boutonReponse1:
                numeroReponse = 0;
                break;
            case R.id.boutonReponse2:
                numeroReponse = 1;
                break;
            case R.id.boutonReponse3:
                numeroReponse = 2;
                break;
            case R.id.boutonReponse4:
                numeroReponse = 3;
                break;
            default:
                break;

        }

        Animation animappear_0_250 = AnimationUtils.loadAnimation(this, R.anim.appear_centre_overshoot_0_250);

        // In mode 1 every answer, right or wrong, uses up one question, so the remaining counter
        // drops before the answer is judged.
        if (identifiant_partie == 1) {

            compteurQuestionsRestantes--;
            affichageReponsesRestantes.startAnimation(animappear_0_250);
            affichageReponsesRestantes.setText(String.valueOf(compteurQuestionsRestantes));


            if (bonneReponse == numeroReponse) {
                compteurBonnesReponses++;
                affichageBonnesReponses.startAnimation(animappear_0_250);
                affichageBonnesReponses.setText(String.valueOf(compteurBonnesReponses));
            } else {
                compteurMauvaisesReponses++;
                affichageMauvaisesReponses.startAnimation(animappear_0_250);
                affichageMauvaisesReponses.setText(String.valueOf(compteurMauvaisesReponses));
            }


            // The number answered so far is both the stop test and the index of the next row; for
            // example, after 2 right and 1 wrong answers the next row is indicesQuestions[3].
            if (compteurBonnesReponses + compteurMauvaisesReponses < ClasseConstantes.NOMBRE_QUESTIONS_POSEES) {

                referenceQuestionEnCours = indicesQuestions[compteurBonnesReponses + compteurMauvaisesReponses];

                miseAJourQuestion();


            } else {

                finDePartie(identifiant_partie);
            }

        } else if (identifiant_partie == 2) {


            // In mode 2 a correct answer continues the run and a wrong one ends it at once.
            if (bonneReponse == numeroReponse) {
                compteurBonnesReponses++;
                affichageBonnesReponses.startAnimation(animappear_0_250);
                affichageBonnesReponses.setText(String.valueOf(compteurBonnesReponses));

                // Questions left before the next tier; with NOMBRE_QUESTIONS_PALIER = 5, 7 correct
                // gives 5 - 2 = 3, and 10 correct gives 5 - 0 = 5, because the counter resets to a
                // full tier.
                compteurQuestionsRestantes = ClasseConstantes.NOMBRE_QUESTIONS_PALIER - (compteurBonnesReponses % ClasseConstantes.NOMBRE_QUESTIONS_PALIER);
                affichageReponsesRestantes.startAnimation(animappear_0_250);
                affichageReponsesRestantes.setText(String.valueOf(compteurQuestionsRestantes));

                // Completing a tier refills at most one joker (the first used one, otherwise the
                // second) and extends the clock.
                if (compteurBonnesReponses % ClasseConstantes.NOMBRE_QUESTIONS_PALIER == 0) {
                    pallier++;

                    if (!boutonJoker1.isEnabled()) {
                        boutonJoker1.setBackgroundResource(R.drawable.questionsniveau_joker);
                        boutonJoker1.setEnabled(true);
                        assignerAnimations(boutonJoker1, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);

                    } else if (!boutonJoker2.isEnabled()) {
                        boutonJoker2.setBackgroundResource(R.drawable.questionsniveau_joker);
                        boutonJoker2.setEnabled(true);
                        assignerAnimations(boutonJoker2, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                    }

                    startTime += ClasseConstantes.DUREE_NIVEAU;


                    int niveau;
                    // Every NBPALLIERSCHMTQUESTIONS tiers the question table changes, cycling
                    // through "niveau1" to "niveau<NOMBRE_NIVEAUX_DEFI>"; with 2 tiers per switch
                    // and 3 tables, pallier 2 gives niveau2, 4 gives niveau3 and 6 wraps to
                    // niveau1.
                    if (pallier % ClasseConstantes.NBPALLIERSCHMTQUESTIONS == 0) {

                        niveau = modulo (pallier/ClasseConstantes.NBPALLIERSCHMTQUESTIONS, ClasseConstantes.NOMBRE_NIVEAUX_DEFI) + 1;
                        // The table name is stored in the shared static field before the new
                        // adapter is created and the rows are fetched again.
                        ActivityMenuPrincipal.table1Name = "niveau" + niveau;

                        Stressfoothelper = new Database1Adapter(this);
                        Stressfoothelper.copieDatabase();
                        Stressfoothelper.open();

                        // The previous cursor is closed before being replaced, because every
                        // position index now refers to the new table.
                        curseurTest.close();
                        curseurTest = Stressfoothelper.getAllData();

                        Stressfoothelper.close();

                        nombreQuestionsDansBB = curseurTest.getCount();

                        int i=0;
                        WeightsBB = new int[curseurTest.getCount()];
                        while (!curseurTest.isAfterLast()) {

                            Log.d(TAG, "We are in if condition");
                            WeightsBB[i] = curseurTest.getInt(curseurTest.getColumnIndex("Poids"));
                            Log.d(TAG, "WeightsBB[" + i + "] = " + WeightsBB[i]);
                            i++;

                            curseurTest.moveToNext();
                        }

                        // A fresh draw of up to 24 positions is built from the new table's
                        // weights, so no index from the old table is used again.
                        indicesQuestions = constructionTirage(24, WeightsBB);
                    }
                }

                // The correct-answer count wraps over the 24-entry draw; for example, 25 correct
                // gives position 1. The draw itself changes only at a table switch.
                referenceQuestionEnCours = indicesQuestions[compteurBonnesReponses % 24];

                miseAJourQuestion();


            } else {

                // The wrong answer is counted even though this counter is hidden in challenge
                // mode.
                compteurMauvaisesReponses++;

                finDePartie(identifiant_partie);
            }
        }
    }


	
	/**
	 * Reached from the timer when time runs out, and from actionReponse when the questions are
	 * used up or a challenge answer is wrong.
	 */
	private void finDePartie (int identifiant) {

        // Without this, elapsed time would stay past the deadline and the timer would call this
        // method again every 25 ms.
        timerHandler.removeCallbacks(timerRunnable);

        // All buttons are disabled so no answer or joker can change the counters while the result
        // dialog is shown.
        boutonReponse1.setEnabled(false);
        boutonReponse2.setEnabled(false);
        boutonReponse3.setEnabled(false);
        boutonReponse4.setEnabled(false);
        boutonJoker1.setEnabled(false);
        boutonJoker2.setEnabled(false);

        FragmentManager fm;

        if (identifiant == 1) {



            // A level counts as passed from CRITERE_BRONZE correct answers: it earns one life, and
            // the medal stored in niveauReussi is raised to 1, 2 or 3 but never lowered, with gold
            // written without a test since it is the highest of the three.
            if (compteurBonnesReponses >= ClasseConstantes.CRITERE_BRONZE) {

                ActivityMenuPrincipal.viesRestantes++;
                ActivityMenuPrincipal.editorDefault.putInt (ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);


                if (compteurBonnesReponses >= ClasseConstantes.CRITERE_OR) {
                    ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][ActivityMenuPrincipal.niveauEnCours] = 3;

                } else if (compteurBonnesReponses >= ClasseConstantes.CRITERE_ARGENT) {

                    if (ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][ActivityMenuPrincipal.niveauEnCours] < 2) {
                        ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][ActivityMenuPrincipal.niveauEnCours] = 2;
                    }

                } else {

                    if (ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][ActivityMenuPrincipal.niveauEnCours] < 1) {
                        ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][ActivityMenuPrincipal.niveauEnCours]  = 1;
                    }
                }

                // The preference key joins board and level with no separator; for example, board 1
                // and level 2 give "Niveau_Reussi_12".
                ActivityMenuPrincipal.editorDefault.putInt("Niveau_Reussi_" + ActivityMenuPrincipal.tableauEnCours + ActivityMenuPrincipal.niveauEnCours, ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][ActivityMenuPrincipal.niveauEnCours]);

                // Opens the next level of the same board or, after the last level, level 0 of the
                // next board; a negative value is raised to 0 and saved, while an existing medal
                // is left as it is. After the last board nothing changes.
                int niveauSuivant = ActivityMenuPrincipal.niveauEnCours + 1;
                int tableauSuivant = ActivityMenuPrincipal.tableauEnCours + 1;

                if (niveauSuivant < ClasseConstantes.NOMBRE_NIVEAUX){
                    if (ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][niveauSuivant] < 0) {
                        ActivityMenuPrincipal.niveauReussi[ActivityMenuPrincipal.tableauEnCours][niveauSuivant] = 0;
                        ActivityMenuPrincipal.editorDefault.putInt("Niveau_Reussi_" + ActivityMenuPrincipal.tableauEnCours + niveauSuivant, 0);
                    }
                }else if (tableauSuivant < ClasseConstantes.NOMBRE_TABLEAUX){
                    if (ActivityMenuPrincipal.niveauReussi[tableauSuivant][0] < 0) {
                        ActivityMenuPrincipal.niveauReussi[tableauSuivant][0] = 0;
                        ActivityMenuPrincipal.editorDefault.putInt("Niveau_Reussi_" + tableauSuivant + 0, 0);
                    }
                }

                // Every putInt above is only pending on the editor until this commit writes them
                // together.
                ActivityMenuPrincipal.editorDefault.commit();


                fm = getSupportFragmentManager();
                DialogFragmentVictoire monDialogFragmentVictoire = DialogFragmentVictoire.newInstance(identifiant_partie, compteurBonnesReponses);
                monDialogFragmentVictoire.setCancelable(false);
                // pour qu'une action en dehors de la boite de dialogue n'annule pas ladite boite.

                monDialogFragmentVictoire.show(fm, ClasseConstantes.TAG_DIALOGVICTOIRE);

            } else {

                // A failed level changes no saved value and only shows the defeat dialog.
                fm = getSupportFragmentManager();
                DialogFragmentDefaite monDialogFragmentDefaite = DialogFragmentDefaite.newInstance(identifiant_partie, compteurBonnesReponses);
                monDialogFragmentDefaite.setCancelable(false);
                monDialogFragmentDefaite.show(fm, ClasseConstantes.TAG_DIALOGDEFAITE);
            }

        } else if (identifiant == 2) {

            // A challenge run counts as a win only if it beats the stored best; for example, with
            // a best of 12, 13 correct answers earn a life and become the new best, while 12 is a
            // defeat.
            if (compteurBonnesReponses > ActivityMenuPrincipal.avancementDefi) {

                ActivityMenuPrincipal.viesRestantes ++;
                ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
                ActivityMenuPrincipal.avancementDefi = compteurBonnesReponses;
                ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_AVANCEMENTDEFI, ActivityMenuPrincipal.avancementDefi);
                ActivityMenuPrincipal.editorDefault.commit();

                fm = getSupportFragmentManager();
                DialogFragmentVictoire monDialogFragmentVictoire = DialogFragmentVictoire.newInstance(2, compteurBonnesReponses);
                monDialogFragmentVictoire.setCancelable(false);
                monDialogFragmentVictoire.show(fm, ClasseConstantes.TAG_DIALOGVICTOIRE);
            } else{

                fm = getSupportFragmentManager();
                DialogFragmentDefaite monDialogFragmentDefaite = DialogFragmentDefaite.newInstance(2, compteurBonnesReponses);
                monDialogFragmentDefaite.setCancelable(false);
                monDialogFragmentDefaite.show(fm, ClasseConstantes.TAG_DIALOGDEFAITE);
            }
        }
	}
	
    /**
     * Moves curseurTest to referenceQuestionEnCours, builds the question text and up to four
     * answer texts from that row, places the correct answer in a random slot, and records that
     * slot in bonneReponse.
     */
    private void miseAJourQuestion() {

        curseurTest.moveToPosition(referenceQuestionEnCours);

        int db_id = curseurTest.getInt(curseurTest.getColumnIndex("_id"));
        String db_argument1 = curseurTest.getString(curseurTest.getColumnIndex("Argument1"));
        String db_argument2 = curseurTest.getString(curseurTest.getColumnIndex("Argument2"));

        Log.d(TAG, "Database id = "+ db_id);
        Log.d(TAG, "Database argument1 = "+ db_argument1);
        Log.d(TAG, "Database argument2 = "+ db_argument2);

        // Texts are string resources looked up by name: "question" followed by the row id, and "p"
        // followed by each argument. getIdentifier returns 0 for a missing name, so the arguments
        // are optional, but the question resource must exist for getString to succeed.
        int questionId      = getApplicationContext().getResources().getIdentifier("question" + db_id, "string", getPackageName());
        int argument1Id     = getApplicationContext().getResources().getIdentifier("p" + db_argument1, "string", getPackageName());
        int argument2Id     = getApplicationContext().getResources().getIdentifier("p" + db_argument2, "string", getPackageName());

        Log.d(TAG, "R.id de la question = " + questionId);
        Log.d(TAG, "R.id de argument1 = " + argument1Id);
        Log.d(TAG, "R.id de argument2 = " + argument2Id);

        String texteArgument1   ="";
        String texteArgument2   ="";
        String texteReponse1;
        String texteReponse2;
        String texteReponse3;
        String texteReponse4;

        String texteQuestion = getResources().getString(questionId);

        if (argument1Id != 0) {
            texteArgument1 = getResources().getString(argument1Id);
        }

        if (argument2Id != 0) {
            texteArgument2 = getResources().getString(argument2Id);
        }

        // The "Coupe" column value is turned into text so it can fill the first placeholder of the
        // question format.
        int db_coupe = curseurTest.getInt(curseurTest.getColumnIndex("Coupe"));
        String texteCoupe = String.valueOf(db_coupe);

        Log.d(TAG, "texteQuestion avant remplacement = " + texteQuestion);
        Log.d(TAG, "coupe = " + db_coupe);
        Log.d(TAG, "texteArgument1 = " + texteArgument1);
        Log.d(TAG, "texteArgument2 = " + texteArgument2);
        Log.d(TAG, "texteCoupe = " + texteCoupe);


        // The question resource is a format string that receives the Coupe value and the two
        // argument texts, in that order; String.format ignores any argument the format does not
        // use.
        texteQuestion = String.format(texteQuestion, texteCoupe, texteArgument1, texteArgument2);

        Log.d(TAG, "texteQuestion final = " + texteQuestion);

        // indiceMax is the highest slot the correct answer may take: 3 for four answers, 1 when
        // Reponse3 holds the literal "NULL", which the data uses to mark a two-answer question.
        int indiceMax = 3;

        String[] db_reponse = {curseurTest.getString(curseurTest.getColumnIndex("Reponse1")),
                curseurTest.getString(curseurTest.getColumnIndex("Reponse2")),
                curseurTest.getString(curseurTest.getColumnIndex("Reponse3")),
                curseurTest.getString(curseurTest.getColumnIndex("Reponse4"))};


        if (( db_reponse[2].equals("NULL") ) ) {
            indiceMax = 1;
        }

        // Column Reponse1 holds the correct answer; swapping it with the drawn slot puts it there.
        // For example, with bonneReponse = 2, Reponse1 moves to slot 2 and Reponse3 moves to slot
        // 0, so clicking the third button matches.
        bonneReponse = randInt( 0, indiceMax);

        // Permutation entre les reponses en position 0 et numeroBonneReponse

        String db_buffer = db_reponse[0];
        db_reponse[0] = db_reponse[bonneReponse];
        db_reponse[bonneReponse] = db_buffer;

        Log.d(TAG, "Database reponse1 = "+ db_reponse[0]);
        Log.d(TAG, "Database reponse2 = "+ db_reponse[1]);
        Log.d(TAG, "Database reponse3 = "+ db_reponse[2]);
        Log.d(TAG, "Database reponse4 = "+ db_reponse[3]);
        Log.d(TAG, "Numero de la bonne Reponse = " + bonneReponse);

        // On fait maintenant les differences pour les differentes categories de questions qui display differemment les reponses

        if  ( (db_id >= 0)  & (db_id<1000) ) {

            // Rows with ids from 0 to 999 store each answer as a resource name, which is resolved
            // with the "p" prefix.
            int reponse1Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse[0], "string", getPackageName());
            texteReponse1 = getResources().getString(reponse1Id);
            int reponse2Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse[1], "string", getPackageName());
            texteReponse2 = getResources().getString(reponse2Id);

            // A "NULL" answer hides its button with GONE, so the layout closes the gap, and stops
            // its animation; a later question with four answers makes it visible again and
            // reassigns its animations.
            if (db_reponse[2].equals("NULL") ) {
                texteReponse3 = "";
                boutonReponse3.clearAnimation();
                boutonReponse3.setVisibility(View.GONE);
            } else {
                int reponse3Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse[2], "string", getPackageName());
                texteReponse3 = getResources().getString(reponse3Id);

                if (boutonReponse3.getVisibility() == View.GONE){
                    boutonReponse3.setVisibility(View.VISIBLE);
                    assignerAnimations(boutonReponse3, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                }
            }

            if (db_reponse[3].equals("NULL") ) {
                texteReponse4 = "";
                boutonReponse4.clearAnimation();
                boutonReponse4.setVisibility(View.GONE);
            } else {
                int reponse4Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse[3], "string", getPackageName());
                texteReponse4 = getResources().getString(reponse4Id);

                if (boutonReponse4.getVisibility() == View.GONE){
                    boutonReponse4.setVisibility(View.VISIBLE);
                    assignerAnimations(boutonReponse4, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                }
            }

        } else if  ( (db_id >= 1000)  & (db_id<2000) ) {

            // Rows with ids from 1000 to 1999 store each answer as two names joined by " - "; each
            // half is resolved separately and the texts are rejoined with " - ", so "a - b"
            // becomes the texts of "pa" and "pb".
            String db_reponse1_1 = db_reponse[0].split(" - ")[0];
            int reponse1_1Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse1_1, "string", getPackageName());

            String db_reponse1_2 = db_reponse[0].split(" - ")[1];
            int reponse1_2Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse1_2, "string", getPackageName());

            texteReponse1 = getResources().getString(reponse1_1Id) + " - " + getResources().getString(reponse1_2Id);

            String db_reponse2_1 = db_reponse[1].split(" - ")[0];
            int reponse2_1Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse2_1, "string", getPackageName());

            String db_reponse2_2 = db_reponse[1].split(" - ")[1];
            int reponse2_2Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse2_2, "string", getPackageName());

            texteReponse2 = getResources().getString(reponse2_1Id) + " - " + getResources().getString(reponse2_2Id);

            if (db_reponse[2].equals("NULL") ) {
                texteReponse3 = "";
                boutonReponse3.clearAnimation();
                boutonReponse3.setVisibility(View.GONE);
            } else {
                String db_reponse3_1 = db_reponse[2].split(" - ")[0];
                int reponse3_1Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse3_1, "string", getPackageName());

                String db_reponse3_2 = db_reponse[2].split(" - ")[1];
                int reponse3_2Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse3_2, "string", getPackageName());

                texteReponse3 = getResources().getString(reponse3_1Id) + " - " + getResources().getString(reponse3_2Id);

                if (boutonReponse3.getVisibility() == View.GONE){
                    boutonReponse3.setVisibility(View.VISIBLE);
                    assignerAnimations(boutonReponse3, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                }
            }

            if (db_reponse[3].equals("NULL") ) {
                texteReponse4 = "";
                boutonReponse4.clearAnimation();
                boutonReponse4.setVisibility(View.GONE);
            } else {

                String db_reponse4_1 = db_reponse[3].split(" - ")[0];
                int reponse4_1Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse4_1, "string", getPackageName());

                String db_reponse4_2 = db_reponse[3].split(" - ")[1];
                int reponse4_2Id = getApplicationContext().getResources().getIdentifier("p" + db_reponse4_2, "string", getPackageName());

                texteReponse4 = getResources().getString(reponse4_1Id) + " - " + getResources().getString(reponse4_2Id);

                if (boutonReponse4.getVisibility() == View.GONE){
                    boutonReponse4.setVisibility(View.VISIBLE);
                    assignerAnimations(boutonReponse4, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                }
            }

        } else {

            // Any other id shows the stored answer strings as they are, without a resource lookup.
            texteReponse1 = db_reponse[0];
            texteReponse2 = db_reponse[1];

            if (db_reponse[2].equals("NULL") ) {
                texteReponse3 = "";
                boutonReponse3.clearAnimation();
                boutonReponse3.setVisibility(View.GONE);
            } else {
                texteReponse3 = db_reponse[2];

                if (boutonReponse3.getVisibility() == View.GONE){
                    boutonReponse3.setVisibility(View.VISIBLE);
                    assignerAnimations(boutonReponse3, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                }
            }

            if (db_reponse[3].equals("NULL") ) {
                texteReponse4 = "";
                boutonReponse4.clearAnimation();
                boutonReponse4.setVisibility(View.GONE);
            } else {
                texteReponse4 = db_reponse[3];

                if (boutonReponse4.getVisibility() == View.GONE){
                    boutonReponse4.setVisibility(View.VISIBLE);
                    assignerAnimations(boutonReponse4, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                }
            }

        }

        Log.d(TAG, "texteReponse1 = " + texteReponse1);
        Log.d(TAG, "texteReponse2 = " + texteReponse2);
        Log.d(TAG, "texteReponse3 = " + texteReponse3);
        Log.d(TAG, "texteReponse4 = " + texteReponse4);

        // Hidden buttons receive empty text here, and actionJoker looks at button text before
        // covering slots 3 and 4.
        boutonQuestion.setText(texteQuestion);
        boutonReponse1.setText(texteReponse1);
        boutonReponse2.setText(texteReponse2);
        boutonReponse3.setText(texteReponse3);
        boutonReponse4.setText(texteReponse4);
    }

	
	/**
	 * Joker handler: the first click on a question consumes the clicked joker when at least one
	 * joker is enabled, then red cards cover the wrong answers. Later clicks on the same question
	 * only show the same cards again, because jokerEnCours stays set until actionReponse clears
	 * it.
	 */
	public void actionJoker(View v) {

        Button boutonJokerClique;

        Log.d(TAG, "actionJoker appele");

        if ((!jokerEnCours) & (boutonJoker1.isEnabled() | boutonJoker2.isEnabled() ) ) {

            boutonJokerClique = (Button) v;
            boutonJokerClique.clearAnimation();

            boutonJokerClique.setEnabled(false);
            boutonJokerClique.setBackgroundResource(R.drawable.questionsniveau_joker_pushed);

            jokerEnCours = true;
        }

        if (jokerEnCours) {

            // Covers every slot except bonneReponse; cards 1 and 2 are shown without a test
            // because those answers always exist, while cards 3 and 4 first test their button's
            // text.
            switch (bonneReponse) {
                case 0:
                    cartonRouge2.setVisibility(View.VISIBLE);
                    if (boutonReponse3.getText().toString() != "") {
                        cartonRouge3.setVisibility(View.VISIBLE);
                    }
                    if (boutonReponse4.getText().toString() != "") {
                        cartonRouge4.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    cartonRouge1.setVisibility(View.VISIBLE);
                    if (boutonReponse3.getText().toString() != "") {
                        cartonRouge3.setVisibility(View.VISIBLE);
                    }
                    if (boutonReponse4.getText().toString() != "") {
                        cartonRouge4.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    cartonRouge1.setVisibility(View.VISIBLE);
                    cartonRouge2.setVisibility(View.VISIBLE);
                    if (boutonReponse4.getText().toString() != "") {
                        cartonRouge4.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    cartonRouge1.setVisibility(View.VISIBLE);
                    cartonRouge2.setVisibility(View.VISIBLE);
                    if (boutonReponse3.getText().toString() != "") {
                        cartonRouge3.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
	
    /**
     * Fisher–Yates shuffle: walking down from the last index, each element is swapped with a
     * random index in 0..i, which gives every permutation the same chance.
     */
    private void shuffleArray(Integer[] array){
        Random r = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int index = r.nextInt(i + 1);
            int a = array[index];
            array[index] = array[i];
            array[i] = a;
        }
    }


    /**
     * Weighted draw without repetition: row k is written WeightsBB[k] times into a pool, the pool
     * is shuffled, and rows are kept in the order of their first appearance. A higher weight makes
     * an early place more likely, and a row of weight 0 never appears in the pool.
     */
    private int[] constructionTirage(int nbQuestions, int[] dbWeights) {

        // The request is capped at the row count; for example, 24 requested from a 10-row table
        // gives 10.
        if ( nbQuestions > dbWeights.length ) {

            nbQuestions = dbWeights.length;
        }

        int i, j=0, l = 0;
        int sumWeights = 0;

        for ( int w : dbWeights) {
            sumWeights += w;
        }

        Integer[] questions = new Integer[sumWeights];

        for ( i = 0; i < dbWeights.length; i++) {
            // l is the running total of weights and j fills slots up to it; with weights {2,0,1},
            // row 0 fills slots 0 and 1, row 1 adds nothing, and row 2 fills slot 2, giving
            // [0,0,2].
            l += dbWeights[i];
            while (j < l) {
                questions[j++] = i;

            }
        }

        shuffleArray ( questions ); // et le shuffle !!!

        // LinkedHashSet keeps insertion order and drops repeats, so the shuffled pool [2,0,0]
        // becomes [2,0].
        Integer[] unique = new LinkedHashSet<Integer>(Arrays.asList(questions)).toArray(new Integer[0]);

        int[] listeIndices = new int[nbQuestions];
        for (i=0; i<nbQuestions; i++) {

            listeIndices[i] = unique[i];
        }

        return listeIndices;
    }

    /**
     * Remainder that is never negative: modulo(-1, 3) returns -1 + 3 = 2, whereas Java's % would
     * give -1.
     */
    private int modulo (int x, int y)
    {
        int result = x % y;
        if (result < 0)
            result += y;
        return result;
    }


    private int randInt( int min, int max) {

        Random rand = new Random();

        // nextInt(n) returns 0..n-1, so adding min gives a value from min to max inclusive;
        // randInt(0, 3) yields 0, 1, 2 or 3.
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    /**
     * After the superclass handler runs, the level track is paused or started to match
     * ActivityMenuPrincipal.musiqueActive.
     */
    @Override
    public void clickMenuMusique(View v){

        super.clickMenuMusique(v);

        if (!ActivityMenuPrincipal.musiqueActive) {
            mediaplayer.pause();
        } else {
            mediaplayer.start();
        }

    }

    /**
     * Forwards the refresh to the defeat dialog when it is showing, found by the same tag
     * finDePartie used to show it.
     */
    @Override
    public void updateActivityUi() {
        super.updateActivityUi();

        DialogFragmentDefaite dialogFragmentDefaite = (DialogFragmentDefaite) getSupportFragmentManager().findFragmentByTag(ClasseConstantes.TAG_DIALOGDEFAITE);

        if (dialogFragmentDefaite!= null){

            dialogFragmentDefaite.updateDefaiteUi();
            Log.d(TAG, "demande updateDefaiteUi envoyée vers DialogFragmentDefaite.");
        }

    }

    /**
     * Restarts the track on return to the screen, only when music is enabled.
     */
    @Override
    public void onResume() {

        super.onResume();
        Log.d(TAG, "Appel onResume Classe ActivityQuestions");

        if (ActivityMenuPrincipal.musiqueActive) {
            mediaplayer.start();
        }
    }

    /**
     * Pauses only when music is enabled, because otherwise the player was never started or was
     * already paused by the music toggle.
     */
    @Override
    public void onPause() {

        super.onPause();
        Log.d(TAG, "ATTENTION Appel onPause Classe ActivityQuestions");

        if (ActivityMenuPrincipal.musiqueActive) {
            mediaplayer.pause();
        }

        if (!hasWindowFocus()) {Log.d(TAG, "onPause - ON A PERDU LE FOCUS");} else {Log.d(TAG, "onPause - ON A TOUJOURS LE FOCUS");}

    }

    /**
     * Leaving the screen abandons the game: the timer is stopped so finDePartie cannot fire later,
     * and the activity finishes without finDePartie running, so no score or progress is saved.
     */
    @Override
    public void onStop() {

        super.onStop();
        Log.d(TAG, "Appel onStop Classe ActivityQuestions");

        if (!hasWindowFocus()) {Log.d(TAG, "onStop - ON A PERDU LE FOCUS");} else {Log.d(TAG, "onStop - ON A TOUJOURS LE FOCUS");}

        timerHandler.removeCallbacks(timerRunnable);
        finish();

    }

    /**
     * Only logs.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d(TAG, "Appel onDestroy Classe ActivityQuestions");

    }

}
