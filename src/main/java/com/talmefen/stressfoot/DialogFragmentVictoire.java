/*
 * Shows the victory dialog after a won game. newInstance packs the game mode and the
 * correct-answer count into arguments, which onCreate reads. onCreateView finds the views, lets
 * the mode method set the stars, badge, background and message, then applies the font and the
 * text. In mode 1 the stars follow the thresholds CRITERE_ARGENT and CRITERE_OR; mode 2 hides them
 * and swaps the background. The OK button closes the host activity.
 */
package com.talmefen.stressfoot;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogFragmentVictoire extends DialogFragment implements View.OnClickListener {
	private RelativeLayout dialog_victoire_relativelayout;
	private Button dialog_victoire_bouton_ok;
	private TextView dialog_victoire_texte_victoire;
	private ImageView dialog_victoire_etoile_bronze, dialog_victoire_etoile_argent, dialog_victoire_etoile_or, dialog_victoire_perfect;
	public Activity monActivity;
	private String texte_victoire;
	private int nombre_bonnesreponses, identifiant_partie;
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; the mode and
	 * count reach it only through newInstance's arguments.
	 */
	public DialogFragmentVictoire() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.StyleDialogVictoire);
	    // Without arguments, as with an instance not built by newInstance, getArguments is null
	    // and this call throws.
	    nombre_bonnesreponses = getArguments().getInt("nombre_bonnesreponses");
	    identifiant_partie = getArguments().getInt("identifiant_partie");
	}   
	
	static DialogFragmentVictoire newInstance(int identifiant_partie, int nombre_bonnesreponses) {
	    DialogFragmentVictoire f = new DialogFragmentVictoire();

	    Bundle args = new Bundle();
	    args.putInt("identifiant_partie", identifiant_partie);
	    args.putInt("nombre_bonnesreponses", nombre_bonnesreponses);
	    f.setArguments(args);

	    return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {					
		Log.e("DialogFragmentVictoire", "Appel de DialogFragmentVictoire");
	    View view = inflater.inflate(R.layout.dialog_victoire, container);
		monActivity = getActivity();
		
		dialog_victoire_relativelayout = view.findViewById(R.id.dialog_victoire_relativelayout);
		dialog_victoire_bouton_ok = view.findViewById(R.id.dialog_victoire_bouton_ok);
		dialog_victoire_texte_victoire = view.findViewById(R.id.dialog_victoire_texte_victoire);	    
		dialog_victoire_etoile_bronze = view.findViewById(R.id.dialog_victoire_etoile_bronze);	    
		dialog_victoire_etoile_argent = view.findViewById(R.id.dialog_victoire_etoile_argent);	    
		dialog_victoire_etoile_or = view.findViewById(R.id.dialog_victoire_etoile_or);	    
		dialog_victoire_perfect = view.findViewById(R.id.dialog_victoire_perfect);	    
	    
	    // The mode methods run after every view is found because they change those views. Any mode
	    // other than 1 or 2 leaves texte_victoire null and the stars as the layout set them.
	    switch (identifiant_partie) {
	    	case 1:
	    		miseAJourPopup_modeHistoire();
	    		break;
	    	case 2:
	    		miseAJourPopup_modeDefi();
	    		break;
	    	default:
	    		break;
	    }	    
	    
		Typeface coolville = Typeface.createFromAsset(monActivity.getAssets(), "fonts/Coolville.ttf");
		dialog_victoire_texte_victoire.setTypeface(coolville);
		// setText runs after the switch because the mode method is what fills texte_victoire.
		dialog_victoire_texte_victoire.setText(texte_victoire);
	    		
		dialog_victoire_bouton_ok.setOnClickListener(this);
		assignerAnimations(dialog_victoire_bouton_ok, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);

		return view;
	}
	
	private void miseAJourPopup_modeHistoire() {				
		// The badge needs a count exactly equal to CRITERE_OR, while the gold tier below accepts
		// any count at or above it.
		if (nombre_bonnesreponses == ClasseConstantes.CRITERE_OR) { dialog_victoire_perfect.setVisibility(View.VISIBLE); }
		else { dialog_victoire_perfect.setVisibility(View.GONE); }
				
		// Tiers are tested from highest to lowest, so each count lands in one branch. At or above
		// CRITERE_OR lights three stars, at or above CRITERE_ARGENT lights two, and anything
		// lower, zero included, lights only bronze.
		if (nombre_bonnesreponses >= ClasseConstantes.CRITERE_OR) {
			dialog_victoire_etoile_or.setBackgroundResource(R.drawable.dialog_victoire_etoileor);
			dialog_victoire_etoile_argent.setBackgroundResource(R.drawable.dialog_victoire_etoileargent);
			dialog_victoire_etoile_bronze.setBackgroundResource(R.drawable.dialog_victoire_etoilebronze);
			
			texte_victoire = String.format(getString(R.string.dialogvictoire_texteor), String.valueOf(nombre_bonnesreponses));
		}
		else if (nombre_bonnesreponses >= ClasseConstantes.CRITERE_ARGENT) {
			dialog_victoire_etoile_or.setBackgroundResource(R.drawable.dialog_victoire_etoilevide);
			dialog_victoire_etoile_argent.setBackgroundResource(R.drawable.dialog_victoire_etoileargent);
			dialog_victoire_etoile_bronze.setBackgroundResource(R.drawable.dialog_victoire_etoilebronze);
			
			texte_victoire = String.format(getString(R.string.dialogvictoire_texteargent), String.valueOf(nombre_bonnesreponses));
		}
		else {
			dialog_victoire_etoile_or.setBackgroundResource(R.drawable.dialog_victoire_etoilevide);
			dialog_victoire_etoile_argent.setBackgroundResource(R.drawable.dialog_victoire_etoilevide);
			dialog_victoire_etoile_bronze.setBackgroundResource(R.drawable.dialog_victoire_etoilebronze);
			
			texte_victoire = String.format(getString(R.string.dialogvictoire_textebronze), String.valueOf(nombre_bonnesreponses));
		}
	}
	
	/**
	 * Stars and badge are hidden rather than emptied, and only the count goes into the text.
	 */
	private void miseAJourPopup_modeDefi() {
		dialog_victoire_relativelayout.setBackgroundResource(R.drawable.dialog_victoire_fonddefi);
	    
		dialog_victoire_etoile_or.setVisibility(View.GONE);
		dialog_victoire_etoile_argent.setVisibility(View.GONE);
		dialog_victoire_etoile_bronze.setVisibility(View.GONE);
		dialog_victoire_perfect.setVisibility(View.GONE);	
		
		texte_victoire = String.format(getString(R.string.dialogvictoire_textedefi), String.valueOf(nombre_bonnesreponses));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_victoire_bouton_ok:
			// OK ends the host activity rather than only dismissing the dialog.
			monActivity.finish();
			Log.e("DialogFragmentVictoire", "Click sur le bouton OK");
		default:
			break;
		}
		
	}

	/**
	 * Gives the same press feedback as the defeat dialog. The idle animation starts at once; the
	 * press animation plays on touch down or on sliding back inside; the release animation plays
	 * on sliding out or lifting.
	 */
	public void assignerAnimations(View bouton, final int R_anim_boutons_actif_anim, final int R_anim_boutons_touch_anim, final int R_anim_boutons_relach_anim) {
		
		final Animation boutons_actif_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_actif_anim);
		final Animation boutons_touch_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_touch_anim);
		final Animation boutons_relach_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_relach_anim);
		
		bouton.startAnimation(boutons_actif_anim);		  
	
		bouton.setOnTouchListener(new View.OnTouchListener() {
			
			// rect is captured at ACTION_DOWN in parent coordinates; estPousse says whether the
			// press animation is the one showing.
			private Rect rect;
			private boolean estPousse;
			
	        @Override
			public boolean onTouch(View view, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
	            	rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	            	estPousse = true;
	            	view.clearAnimation();
	            	view.startAnimation(boutons_touch_anim);
	            } 
	            
	            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	// Touch coordinates are shifted by getLeft and getTop so they compare against
	            	// rect in the parent's space.
	            	if(!(rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) && estPousse)
	                {
               			view.clearAnimation();
	            		view.startAnimation(boutons_relach_anim);
               			estPousse = false;
	                }
	                if(rect.contains(view.getLeft() + (int) event.getX(), view.getTop()+ (int) event.getY()) && (estPousse == false))
	                {
	            		view.clearAnimation();
	            		view.startAnimation(boutons_touch_anim);
		            	// setPressed restores the pressed state when the finger returns inside.
		            	view.setPressed(true);
		            	estPousse = true;
	                }
	            } 
	            
	            else if(event.getAction() == MotionEvent.ACTION_UP) {
	            	if(estPousse)
	            	{
	            		view.clearAnimation();
	            		view.startAnimation(boutons_relach_anim);
	               		estPousse = false;
	            	}
	            }	           
	           
	            // Returning false keeps the event unconsumed, so the click listener set in
	            // onCreateView still fires.
	            return false;
	    }});
	}
}
