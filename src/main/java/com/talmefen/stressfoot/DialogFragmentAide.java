package com.talmefen.stressfoot;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

// Le dialog Aide
public class DialogFragmentAide extends DialogFragment implements View.OnClickListener {

    /** Déclarations ******************************************************/
    private ImageView dialog_aide_contenu;
    /**
     * Help dialog with four image pages; page always stays between 1 and 4.
     */
    public Button dialog_aide_bouton_precedent, dialog_aide_bouton_suivant, dialog_aide_dismiss;
    public int page;

    public Activity monActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog and its view are created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.StyleDialogAide);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_aide, container);

        // On récupère l'activity appelant
        monActivity = getActivity();

        // on sélectionne ensuite les boutons
        dialog_aide_bouton_precedent = view.findViewById(R.id.dialog_aide_bouton_precedent);
        dialog_aide_bouton_suivant = view.findViewById(R.id.dialog_aide_bouton_suivant);
        dialog_aide_dismiss = view.findViewById(R.id.dialog_aide_dismiss);
        dialog_aide_contenu = view.findViewById(R.id.dialog_aide_contenu);
        // Each new view starts again at the first page.
        page = 1;

        // on assigne les fonctions des boutons
        dialog_aide_bouton_precedent.setOnClickListener(this);
        dialog_aide_bouton_suivant.setOnClickListener(this);
        dialog_aide_dismiss.setOnClickListener(this);

        // Mise à jour des paramètres du bouton dialog_aide_dismiss
        assignerAnimations(dialog_aide_dismiss, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
        miseAJourAffichage(page);

        return view;
    }


    /** Fonction miseAJourAffichage *****************************************************************
     * Permet de mettre à jour l'affichage de la dialog en cliquant sur les boutons précédent et suivant
     * Le switch redétermine les fonds des illustrations par rapports aux pages d'aide
     * et affiche ou masque les boutons si on a atteint les limites
     * @param numeroPage : le numéro de page
     ***********************************************************************************************/
    public void miseAJourAffichage(int numeroPage) {
        // Page numbers outside 1 to 4 change nothing.
        switch (numeroPage) {
            case 1:
                dialog_aide_contenu.setBackgroundResource(R.drawable.dialog_aide_contenu_p1);
                // The first page has no "previous", so that button is hidden and its animation
                // cleared.
                dialog_aide_bouton_precedent.setVisibility(View.GONE);
                dialog_aide_bouton_suivant.setVisibility(View.VISIBLE);

                dialog_aide_bouton_precedent.clearAnimation();

                // Mise à jour des paramètres du bouton dialog_aide_bouton_suivant
                assignerAnimations(dialog_aide_bouton_suivant, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                break;
            case 2:
                dialog_aide_contenu.setBackgroundResource(R.drawable.dialog_aide_contenu_p2);
                dialog_aide_bouton_precedent.setVisibility(View.VISIBLE);
                dialog_aide_bouton_suivant.setVisibility(View.VISIBLE);

                // Mise à jour des paramètres du bouton dialog_aide_bouton_precedent
                assignerAnimations(dialog_aide_bouton_precedent, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                // Mise à jour des paramètres du bouton dialog_aide_bouton_suivant
                assignerAnimations(dialog_aide_bouton_suivant, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                break;
            case 3:
                dialog_aide_contenu.setBackgroundResource(R.drawable.dialog_aide_contenu_p3);
                dialog_aide_bouton_precedent.setVisibility(View.VISIBLE);
                dialog_aide_bouton_suivant.setVisibility(View.VISIBLE);

                // Mise à jour des paramètres du bouton dialog_aide_bouton_precedent
                assignerAnimations(dialog_aide_bouton_precedent, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                // Mise à jour des paramètres du bouton dialog_aide_bouton_suivant
                assignerAnimations(dialog_aide_bouton_suivant, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                break;
            case 4:
                dialog_aide_contenu.setBackgroundResource(R.drawable.dialog_aide_contenu_p4);
                dialog_aide_bouton_precedent.setVisibility(View.VISIBLE);
                // The last page has no "next", so that button is hidden and its animation cleared.
                dialog_aide_bouton_suivant.setVisibility(View.GONE);

                // Mise à jour des paramètres du bouton dialog_aide_bouton_precedent
                assignerAnimations(dialog_aide_bouton_precedent, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
                dialog_aide_bouton_suivant.clearAnimation();

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_aide_dismiss:
                // On ferme la dialog
                dismiss();
                break;
            case R.id.dialog_aide_bouton_precedent:
                // On change l'image des tutoriels, miseAJourAffichage s'occupe de vérifier s'il faut ou non masquer le bouton
                if(page > 1) {
                    page--;
                    miseAJourAffichage(page);
                }
                break;
            case R.id.dialog_aide_bouton_suivant:
                if(page < 4) {
                    page++;
                    miseAJourAffichage(page);
                }
                break;
        }
    }


    /** Fonction assignerAnimations  **************************************************
     * Permet de générer les animations des boutons
     * ***********************************************************************************************/
    public void assignerAnimations(final View bouton, int R_anim_boutons_actif_anim, int R_anim_boutons_touch_anim, int R_anim_boutons_relach_anim) {
        // On crée les animations
        final Animation boutons_actif_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_actif_anim);
        final Animation boutons_touch_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_touch_anim);
        final Animation boutons_relach_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_relach_anim);

        // Les boutons démarrent avec l'animation active définie au dessus
        bouton.startAnimation(boutons_actif_anim);

        bouton.setOnTouchListener(new View.OnTouchListener() {
            // rect is in parent coordinates and set only on ACTION_DOWN. MOVE and UP rely on a
            // DOWN having come first.
            Rect rect;
            private boolean estPousse;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    estPousse = true;
                    v.clearAnimation();
                    v.startAnimation(boutons_touch_anim);
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    // si y'a sortie du bouton et estPousse il doit relacher le bouton (et donc estPousse devient faux)
                    if(!rect.contains(v.getLeft()+ (int) event.getX(), v.getTop()+ (int) event.getY()) && estPousse) {
                        v.clearAnimation();
                        v.startAnimation(boutons_relach_anim);
                        estPousse = false;
                    }
                    // si on a réentré le doigt alors que le bouton était relâché, estPousse change et le bouton redémarre l'animation
                    if (rect.contains(v.getLeft()+ (int) event.getX(), v.getTop()+ (int) event.getY()) && !estPousse){
                        v.clearAnimation();
                        v.startAnimation(boutons_touch_anim);
                        v.setPressed(true);
                        estPousse = true;
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // si on lache le bouton et qu'on est dedans, le bouton se relache si estPousse = vrai (sinon on a sorti le doigt avant de relâcher donc rien ne se passe)
                    if(estPousse) {
                        v.clearAnimation();
                        v.startAnimation(boutons_relach_anim);
                        estPousse = false;
                    }
                }
                // Returning false lets the view handle the event too, so its click listener still
                // fires.
                return false;
            }
        });
    }
}
