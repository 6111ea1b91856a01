/*
 * Gives menu screens their shared behaviour: inflating the subclass layout, a foldable corner menu
 * with sound, music, help and back buttons, press animations for buttons, and help and purchase
 * dialogs. Subclasses supply the layout through getLayoutResourceId, and that layout must contain
 * the menu view ids looked up in onCreate. The menu's open state, the sound and music flags, the
 * sound pool and the preference editor live in static fields of ActivityMenuPrincipal. So a menu
 * left open on one screen shows open on the next. updateActivityUi, called from onResume, reloads
 * the flags from preferences and redraws the menu; subclasses extend it by calling super first.
 */
package com.talmefen.stressfoot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;


public abstract class ActivitySuper extends FragmentActivity {

    /**
     * Layout resource that onCreate inflates; each subclass returns its own screen layout.
     */
    public abstract int getLayoutResourceId();

    private final static String TAG = ActivitySuper.class.getSimpleName();

    /**
     * Corner menu views: the four sub-buttons and the background image are shown or hidden
     * together.
     */
    Button boutonMenu = null, bouton_menu_son, bouton_menu_musique, bouton_menu_aide, bouton_menu_retour = null;
    ImageView imageFondMenu = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Appel onCreate");


        // Must come before the lookups below, since findViewById searches the layout set here.
        setContentView(getLayoutResourceId());


        boutonMenu = findViewById(R.id.boutonmenu);

        imageFondMenu = findViewById(R.id.imageFondMenu);

        bouton_menu_son = findViewById(R.id.bouton_menu_son);

        bouton_menu_musique = findViewById(R.id.bouton_menu_musique);

        bouton_menu_aide = findViewById(R.id.bouton_menu_aide);

        bouton_menu_retour = findViewById(R.id.bouton_menu_retour);

        // Only the menu toggle gets its press animation here. The sub-buttons get theirs when the
        // menu opens, or on resume while it is open.
        assignerAnimations(boutonMenu, R.anim.super_boutonmenu_actifanim, R.anim.super_boutonmenu_touchanim,
                R.anim.super_boutonmenu_relachanim);


    }


    @Override
    public void onResume() {
        Log.d(TAG, "Appel onResume");
        super.onResume();

        updateActivityUi();

    }


    /**
     * Starts the idle animation on the view and installs a touch listener that switches between
     * the press and release animations as the finger goes down, leaves the view, returns, and
     * lifts. Calling it again replaces the earlier listener, since a view holds a single
     * OnTouchListener.
     */
    public void assignerAnimations(final View bouton, int actifAnimRes, int touchAnimRes, int relachAnimRes){

        final Animation boutons_actif_anim = AnimationUtils.loadAnimation(this, actifAnimRes);
        final Animation boutons_touch_anim = AnimationUtils.loadAnimation(this, touchAnimRes);
        final Animation boutons_relach_anim = AnimationUtils.loadAnimation(this, relachAnimRes);

        bouton.startAnimation(boutons_actif_anim);




        bouton.setOnTouchListener(new View.OnTouchListener() {






            // estPousse records whether the press animation is showing; rect holds the view's
            // bounds in parent coordinates, captured at touch-down.
            private boolean estPousse;
            private Rect rect;


            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The bounds are taken at ACTION_DOWN and reused for the rest of the gesture.
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    estPousse = true;
                    v.clearAnimation();
                    v.startAnimation(boutons_touch_anim);

                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {


                    // event.getX and getY are relative to the view, so adding getLeft and getTop
                    // converts them to rect's parent coordinates. For a view at left 100, a touch
                    // at x 30 tests 130. Rect.contains excludes the right and bottom edges.
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        if(estPousse) {
                            v.clearAnimation();
                            v.startAnimation(boutons_relach_anim);
                            estPousse = false;
                        }
                    }

                    // Coming back inside restarts the press animation and the pressed state.
                    // Because estPousse is checked, each exit or return switches the animation
                    // once, not on every move event.
                    if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        if(!estPousse){
                            v.clearAnimation();
                            v.startAnimation(boutons_touch_anim);
                            v.setPressed(true);
                            estPousse = true;
                        }
                    }

                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The release animation plays only if the finger was still counted as inside;
                    // lifting after leaving adds nothing.
                    if (estPousse) {
                        v.clearAnimation();
                        v.startAnimation(boutons_relach_anim);
                        estPousse = false;
                    }
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling,
                // including click dispatch, still runs.
                return false;
            }

        });
    }



    /**
     * Same gesture tracking as assignerAnimations, but every animation runs on the button's parent
     * view while hit testing still uses the button's own bounds. The button's parent must be a
     * View for the cast below.
     */
    public void assignerAnimationsParent(final View bouton, int actifAnimRes, int touchAnimRes, int relachAnimRes){

        final Animation boutons_actif_anim = AnimationUtils.loadAnimation(this, actifAnimRes);
        final Animation boutons_touch_anim = AnimationUtils.loadAnimation(this, touchAnimRes);
        final Animation boutons_relach_anim = AnimationUtils.loadAnimation(this, relachAnimRes);

        final View viewParent = (View)bouton.getParent();
        viewParent.startAnimation(boutons_actif_anim);




        bouton.setOnTouchListener(new View.OnTouchListener() {

            private boolean estPousse;
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    estPousse = true;
                    viewParent.clearAnimation();
                    viewParent.startAnimation(boutons_touch_anim);

                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {


                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        if(estPousse) {
                            viewParent.clearAnimation();
                            viewParent.startAnimation(boutons_relach_anim);
                            estPousse = false;
                        }
                    }

                    if (rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        if(!estPousse){
                            viewParent.clearAnimation();
                            viewParent.startAnimation(boutons_touch_anim);
                            v.setPressed(true);
                            estPousse = true;
                        }
                    }

                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (estPousse) {
                        viewParent.clearAnimation();
                        viewParent.startAnimation(boutons_relach_anim);
                        estPousse = false;
                    }
                }

                return false;
            }

        });
    }


    /**
     * Opens or closes the corner menu. Closing runs one shared close animation on the background
     * and the four sub-buttons and hides them all when it ends. Opening shows them, animates the
     * background in and gives each sub-button its own opening animation through
     * assignerAnimations.
     */
    public void actionnerMenu(View v){

        if (ActivityMenuPrincipal.sonActif){
            ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        if (ActivityMenuPrincipal.menuOuvert){

            // Clearing first stops any running open or idle animation before the close animation
            // starts.
            imageFondMenu.clearAnimation();
            bouton_menu_son.clearAnimation();
            bouton_menu_musique.clearAnimation();
            bouton_menu_aide.clearAnimation();
            bouton_menu_retour.clearAnimation();


            Animation menuprincipal_menu_boutons_close_anim =
                    AnimationUtils.loadAnimation(this, R.anim.super_sousboutons_closeanim);


            // One Animation instance drives all five views, so this single listener hides all of
            // them together when it ends.
            menuprincipal_menu_boutons_close_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    imageFondMenu.setVisibility(View.GONE);
                    bouton_menu_son.setVisibility(View.GONE);
                    bouton_menu_musique.setVisibility(View.GONE);
                    bouton_menu_aide.setVisibility(View.GONE);
                    bouton_menu_retour.setVisibility(View.GONE);

                    imageFondMenu.clearAnimation();
                    bouton_menu_son.clearAnimation();
                    bouton_menu_musique.clearAnimation();
                    bouton_menu_aide.clearAnimation();
                    bouton_menu_retour.clearAnimation();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });

            imageFondMenu.startAnimation(menuprincipal_menu_boutons_close_anim);
            bouton_menu_son.startAnimation(menuprincipal_menu_boutons_close_anim);
            bouton_menu_musique.startAnimation(menuprincipal_menu_boutons_close_anim);
            bouton_menu_aide.startAnimation(menuprincipal_menu_boutons_close_anim);
            bouton_menu_retour.startAnimation(menuprincipal_menu_boutons_close_anim);

            // The flag flips at once, before the close animation has finished.
            ActivityMenuPrincipal.menuOuvert = false;

        }
        else{

            // The views are made visible first so the appear and open animations are drawn.
            imageFondMenu.setVisibility(View.VISIBLE);
            bouton_menu_son.setVisibility(View.VISIBLE);
            bouton_menu_musique.setVisibility(View.VISIBLE);
            bouton_menu_aide.setVisibility(View.VISIBLE);
            bouton_menu_retour.setVisibility(View.VISIBLE);

            Animation appear_overshoot_0_250 =
                    AnimationUtils.loadAnimation(this, R.anim.appear_basgauche_overshoot_0_250);

            imageFondMenu.startAnimation(appear_overshoot_0_250);

            ActivityMenuPrincipal.menuOuvert = true;


            // The open animation is passed as the idle animation, so assignerAnimations plays it
            // at once and also reattaches the press listener.
            assignerAnimations(bouton_menu_son, R.anim.super_sousboutons_boutonson_openanim,
                    R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);

            assignerAnimations(bouton_menu_musique, R.anim.super_sousboutons_boutonmusique_openanim,
                    R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);


            assignerAnimations(bouton_menu_aide, R.anim.super_sousboutons_boutonaide_openanim,
                    R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);

            assignerAnimations(bouton_menu_retour, R.anim.super_sousboutons_boutonconfig_openanim,
                    R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);


        }

    }

    /**
     * Flips the sound flag, swaps the icon and saves the new value with commit, which writes
     * synchronously. The click sound plays after the flip, so it is heard only when sound is being
     * turned on.
     */
    public void clickMenuSon(View v){

        if (!ActivityMenuPrincipal.sonActif){
            bouton_menu_son.setBackgroundResource(R.drawable.super_son_drawable);
            ActivityMenuPrincipal.sonActif = true;

            ActivityMenuPrincipal.editorDefault.putBoolean(
                    ClasseConstantes.CLE_PREF_SON_ACTIF,
                    ActivityMenuPrincipal.sonActif);
            ActivityMenuPrincipal.editorDefault.commit();
        }
        else{
            bouton_menu_son.setBackgroundResource(R.drawable.super_soncoupe_drawable);
            ActivityMenuPrincipal.sonActif = false;

            ActivityMenuPrincipal.editorDefault.putBoolean(
                    ClasseConstantes.CLE_PREF_SON_ACTIF,
                    ActivityMenuPrincipal.sonActif);
            ActivityMenuPrincipal.editorDefault.commit();
        }

        if (ActivityMenuPrincipal.sonActif){
            ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }


    /**
     * Unlike clickMenuSon, the click sound plays before the flip and depends on the sound flag.
     * This method itself only flips and saves the music flag and swaps its icon.
     */
    public void clickMenuMusique(View v){

        if (ActivityMenuPrincipal.sonActif){
            ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        if (!ActivityMenuPrincipal.musiqueActive){
            bouton_menu_musique.setBackgroundResource(R.drawable.super_musique_drawable);
            ActivityMenuPrincipal.musiqueActive = true;

            ActivityMenuPrincipal.editorDefault.putBoolean(
                    ClasseConstantes.CLE_PREF_MUSIC_ACTIVE,
                    ActivityMenuPrincipal.musiqueActive);
            ActivityMenuPrincipal.editorDefault.commit();

        }
        else{
            bouton_menu_musique.setBackgroundResource(R.drawable.super_musiquecoupee_drawable);
            ActivityMenuPrincipal.musiqueActive = false;

            ActivityMenuPrincipal.editorDefault.putBoolean(
                    ClasseConstantes.CLE_PREF_MUSIC_ACTIVE,
                    ActivityMenuPrincipal.musiqueActive);
            ActivityMenuPrincipal.editorDefault.commit();
        }


    }


    public void clickMenuAide(View v){

        if (ActivityMenuPrincipal.sonActif){
            ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        // The help dialog is shown through the support fragment manager under the tag
        // TAG_DIALOGAIDE.
        FragmentManager fm = getSupportFragmentManager();
        DialogFragmentAide monDF = new DialogFragmentAide();
        monDF.show(fm, ClasseConstantes.TAG_DIALOGAIDE);



    }

    public void clickMenuRetour(View v){
        if (ActivityMenuPrincipal.sonActif){
            ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1.0f, 1.0f, 0, 0, 1.0f);
        }
        // Ends this activity after the click sound.
        finish();
    }


    /**
     * Activity results are delivered to the activity, so this passes them on to the market dialog
     * when one is attached under TAG_DIALOGMARKET. With no such fragment, nothing happens after
     * the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(ClasseConstantes.TAG_DIALOGMARKET);
        if (fragment!= null){
            ((DialogFragmentMarket)fragment).onActivityResult(requestCode,resultCode,data);
            Log.d(TAG, "onActivityResult renvoyé vers D/DialogFragmentMarket.");
        }

    }

    /**
     * Opens the purchase dialog under the same tag that onActivityResult uses to find it again.
     */
    public void clickAchat(View v){

        if (ActivityMenuPrincipal.sonActif){
            ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        FragmentManager fm = getSupportFragmentManager();
        DialogFragmentMarket monAchat = new DialogFragmentMarket();
        monAchat.show(fm, ClasseConstantes.TAG_DIALOGMARKET);

    }


    /**
     * Reloads both flags from preferences, defaulting to true when unset, so the static values
     * match what was last committed. It then shows or hides the menu according to menuOuvert and
     * redraws both icons.
     */
    public void updateActivityUi(){

        ActivityMenuPrincipal.musiqueActive = ActivityMenuPrincipal.sharedPrefDefault.getBoolean(ClasseConstantes.CLE_PREF_MUSIC_ACTIVE, true);
        ActivityMenuPrincipal.sonActif = ActivityMenuPrincipal.sharedPrefDefault.getBoolean(ClasseConstantes.CLE_PREF_SON_ACTIF, true);


        if (ActivityMenuPrincipal.menuOuvert){
            imageFondMenu.setVisibility(View.VISIBLE);
            bouton_menu_son.setVisibility(View.VISIBLE);
            bouton_menu_musique.setVisibility(View.VISIBLE);
            bouton_menu_aide.setVisibility(View.VISIBLE);
            bouton_menu_retour.setVisibility(View.VISIBLE);

            // With the menu already open, no appear animation is replayed; the sub-buttons just
            // get the idle animation and new press listeners.
            imageFondMenu.clearAnimation();

            assignerAnimations(bouton_menu_son, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);
            assignerAnimations(bouton_menu_musique, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);
            assignerAnimations(bouton_menu_aide, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);
            assignerAnimations(bouton_menu_retour, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim,
                    R.anim.super_boutons_relachanim);
        }
        else{
            // When closed, running animations are cleared and all menu views are hidden at once,
            // with no closing animation.
            imageFondMenu.clearAnimation();
            bouton_menu_son.clearAnimation();
            bouton_menu_musique.clearAnimation();
            bouton_menu_aide.clearAnimation();
            bouton_menu_retour.clearAnimation();
            imageFondMenu.setVisibility(View.GONE);
            bouton_menu_son.setVisibility(View.GONE);
            bouton_menu_musique.setVisibility(View.GONE);
            bouton_menu_aide.setVisibility(View.GONE);
            bouton_menu_retour.setVisibility(View.GONE);
        }

        // The icons follow the flags just reloaded from preferences.
        if (!ActivityMenuPrincipal.musiqueActive){
            bouton_menu_musique.setBackgroundResource(R.drawable.super_musiquecoupee_drawable);
        }
        else{
            bouton_menu_musique.setBackgroundResource(R.drawable.super_musique_drawable);
        }

        if (!ActivityMenuPrincipal.sonActif){
            bouton_menu_son.setBackgroundResource(R.drawable.super_soncoupe_drawable);
        }
        else{
            bouton_menu_son.setBackgroundResource(R.drawable.super_son_drawable);
        }
    }

    /**
     * True only when there is an active network that reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


}
