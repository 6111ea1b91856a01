/*
 * Shows the defeat dialog after a lost game and keeps the player's lives and refill countdown
 * current while it is open. newInstance packs the game mode and the correct-answer count into
 * arguments, which onCreate reads. onCreateView loads the lives settings from default preferences
 * into static fields of ActivityMenuPrincipal, wires the buttons and builds the message for the
 * mode. onResume then credits lives earned while away and starts timerRunnable, which ticks every
 * 250 ms and adds a life whenever the delay runs out; onPause stops it and commits. Retry spends a
 * life and relaunches the game activity.
 */
package com.talmefen.stressfoot;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Lives, the countdown start and the preferences editor are static fields of
 * ActivityMenuPrincipal, so changes made here are seen wherever those fields are read.
 */
public class DialogFragmentDefaite extends DialogFragment implements View.OnClickListener {
    private static final String TAG = DialogFragmentDefaite.class.getSimpleName();
    private RelativeLayout dialog_defaite_relativelayout;
	private Button bouton_temps, bouton_vies, dialog_defaite_boutonretry, dialog_defaite_boutonback;
	private TextView dialog_defaite_texte_defaite;
	/**
	 * Set in onCreateView and null until then; assignerAnimations and the click handlers use it,
	 * so they only work after that point.
	 */
	public ActivitySuper monActivity;
	/**
	 * Filled by the mode method chosen in onCreateView; stays null for a mode other than 1 or 2.
	 */
	private String texte_defaite;
    private int nombre_bonnesreponses, identifiant_partie;
		

	/**
	 * The framework recreates fragments through a public no-argument constructor, so the mode and
	 * count travel in the arguments set by newInstance.
	 */
	public DialogFragmentDefaite() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.StyleDialogVictoire);
	    // An instance must come from newInstance: without arguments getArguments is null and this
	    // call throws. The values are read here, before onCreateView switches on them.
	    nombre_bonnesreponses = getArguments().getInt("nombre_bonnesreponses");
	    identifiant_partie = getArguments().getInt("identifiant_partie");
	}   
		
	/**
	 * In onCreateView, mode 1 selects miseAJourPopup_modeHistoire and mode 2 selects
	 * miseAJourPopup_modeDefi; the count goes into the message text.
	 */
	static DialogFragmentDefaite newInstance(int identifiant_partie, int nombre_bonnesreponses) {
		DialogFragmentDefaite f = new DialogFragmentDefaite();
			
	    Bundle args = new Bundle();
	    args.putInt("identifiant_partie", identifiant_partie);
	    args.putInt("nombre_bonnesreponses", nombre_bonnesreponses);
	    f.setArguments(args);
		
	    return f;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {					
	    Log.d(TAG, "Appel de DialogFragmentDefaite");
	    View view = inflater.inflate(R.layout.dialog_defaite, container);
		// The host must be an ActivitySuper, because the purchase button calls its clickAchat; any
		// other host makes this cast throw.
		monActivity = (ActivitySuper) getActivity();
		
		// The editor is kept in a static field and reused by onClick, onPause and timerRunnable,
		// which all commit through it.
		ActivityMenuPrincipal.sharedPrefDefault = PreferenceManager.getDefaultSharedPreferences(monActivity);
		ActivityMenuPrincipal.editorDefault = ActivityMenuPrincipal.sharedPrefDefault.edit();
		
		// The maximum and the refill delay are loaded here because onResume and timerRunnable
		// compare against and divide by them, and onResume runs after onCreateView. The delay must
		// be positive, or the division in updateDefaiteUi throws.
		ActivityMenuPrincipal.nombreViesMax = ActivityMenuPrincipal.sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_NOMBRE_VIES_MAX, ClasseConstantes.NOMBRE_VIESMAX_DEFAUT);
		ActivityMenuPrincipal.delaisMillisEntreDeuxVies = ActivityMenuPrincipal.sharedPrefDefault.getLong(ClasseConstantes.CLE_PREF_DELAIS_MILIS_ENTRE_DEUX_VIES, ClasseConstantes.DELAISMILLISENTREDEUXVIESDEFAUT);								

		dialog_defaite_relativelayout = view.findViewById(R.id.dialog_defaite_relativelayout);
		bouton_temps = view.findViewById(R.id.bouton_temps);
		bouton_vies = view.findViewById(R.id.bouton_vies);
		dialog_defaite_boutonretry = view.findViewById(R.id.dialog_defaite_boutonretry);
		dialog_defaite_boutonback = view.findViewById(R.id.dialog_defaite_boutonback);
		dialog_defaite_texte_defaite = view.findViewById(R.id.dialog_defaite_texte_defaite);	    
		
		Typeface coolville = Typeface.createFromAsset(monActivity.getAssets(), "fonts/Coolville.ttf");
		dialog_defaite_texte_defaite.setTypeface(coolville);
		
		
	    assignerAnimations(bouton_vies, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
	    
	    dialog_defaite_boutonretry.setOnClickListener(this);
	    assignerAnimations(dialog_defaite_boutonretry, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
	    
	    dialog_defaite_boutonback.setOnClickListener(this);
	    assignerAnimations(dialog_defaite_boutonback, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
	    
	    bouton_vies.setOnClickListener(this);
	    assignerAnimations(bouton_vies, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
	    
	    bouton_temps.setOnClickListener(this);
	    	    
	    // Mode 1 keeps the layout's background. Mode 2 swaps the background and adds
	    // ActivityMenuPrincipal.avancementDefi to the text. Any other value leaves texte_defaite
	    // null.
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
		
	    dialog_defaite_texte_defaite.setText(texte_defaite);
		
	    // Retry is disabled when no lives are left; timerRunnable turns it back on when a life is
	    // credited.
	    if (ActivityMenuPrincipal.viesRestantes >= 1) { dialog_defaite_boutonretry.setClickable(true); } else { dialog_defaite_boutonretry.setClickable(false); }
	    	    
		return view;
	}


	private void miseAJourPopup_modeHistoire() {				
		texte_defaite = String.format(getString(R.string.dialogdefaite_textehistoire), String.valueOf(nombre_bonnesreponses));
	}
	
	private void miseAJourPopup_modeDefi() {
		dialog_defaite_relativelayout.setBackgroundResource(R.drawable.dialog_defaite_fonddefi);
		
		texte_defaite = String.format(getString(R.string.dialogdefaite_textedefi), String.valueOf(nombre_bonnesreponses), String.valueOf(ActivityMenuPrincipal.avancementDefi));		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bouton_vies:
				// The click sound plays only when sound is enabled; the purchase itself is left to
				// the host activity.
				if (ActivityMenuPrincipal.sonActif) { ActivityMenuPrincipal.soundpool.play(ActivityMenuPrincipal.sonBouton, 1f, 1f, 0, 0, 1f); } 
				monActivity.clickAchat(bouton_vies);
				break;
			case R.id.dialog_defaite_boutonretry:
				// The life is spent and committed before the relaunch so the new count is already
				// saved. As in the menus, a life spent from the maximum starts the countdown now.
				// Restarting with the same intent keeps the game's original extras.
				ActivityMenuPrincipal.viesRestantes --;
				// Example with a maximum of 5: lives 5 become 4 and 4 + 1 ≥ 5, so the timestamp
				// resets. Lives 3 become 2, and the running countdown keeps its start.
				if (ActivityMenuPrincipal.viesRestantes + 1 >= ActivityMenuPrincipal.nombreViesMax) { ActivityMenuPrincipal.tempsMillisDeLaDerniereVie = System.currentTimeMillis(); }
				ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
				ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
				ActivityMenuPrincipal.editorDefault.commit();
				Intent intent = monActivity.getIntent();
				monActivity.finish();
				monActivity.startActivity(intent);
				break;
			case R.id.dialog_defaite_boutonback:
				monActivity.finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "Appel onPause Classe " + TAG);
    
        if (ActivityMenuPrincipal.musiqueActive) { ActivityMenuPrincipal.mediaplayer.pause(); }
        // The countdown stops with the dialog; updateDefaiteUi restarts it on resume.
        timerHandler.removeCallbacks(timerRunnable);
        // Committing here keeps the saved lives and timestamp equal to the static fields, so a
        // later read of the preferences sees what the countdown reached.
        ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes); 
        ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
		ActivityMenuPrincipal.editorDefault.commit();
	}
    
	@Override
	public void onResume() {
		Log.d(TAG, "Appel onResume Classe " + TAG);
		super.onResume();
		
		// This runs after onCreateView in the lifecycle, so the buttons and lives settings it uses
		// are already set.
		updateDefaiteUi();
	}
	
    @Override
    public void onStop() {
        Log.d(TAG, "Appel onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Appel onDestroy");
        super.onDestroy();
    }
	
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; timerRunnable
	 * reposts itself through it.
	 */
	Handler timerHandler = new Handler();
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// Time left before the next life is the delay minus the time since
			// tempsMillisDeLaDerniereVie. With a 600000 ms delay and 125000 ms elapsed, millis is
			// 475000, shown as 7:55.
			long millis = ActivityMenuPrincipal.delaisMillisEntreDeuxVies - (System.currentTimeMillis() - ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			bouton_temps.setText(String.format("%d:%02d", minutes, seconds));
			bouton_vies.setText(String.valueOf(ActivityMenuPrincipal.viesRestantes));

			// The next tick is posted before the expiry check, so the branch below must remove it
			// again when the countdown ends.
			timerHandler.postDelayed(this, 250);

			if (millis <= 0) {
				timerHandler.removeCallbacks(timerRunnable);
				// At zero lives the button shows the empty drawable; it switches back here because
				// a life is added next.
				if (ActivityMenuPrincipal.viesRestantes == 0) { bouton_vies.setBackgroundResource(R.drawable.supermenus_vies_drawable); }
				ActivityMenuPrincipal.viesRestantes ++;
				dialog_defaite_boutonretry.setClickable(true);
				
				// Reaching the maximum caps the count and shows "/" instead of a countdown.
				// Otherwise a new interval starts now and the next tick runs at once.
				if (ActivityMenuPrincipal.viesRestantes >= ActivityMenuPrincipal.nombreViesMax) {
					ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.nombreViesMax;
					timerHandler.removeCallbacks(timerRunnable);
					bouton_temps.setText("/");
					bouton_vies.setText(String.valueOf(ActivityMenuPrincipal.viesRestantes));
				}
				else {
					ActivityMenuPrincipal.tempsMillisDeLaDerniereVie = System.currentTimeMillis();
					timerHandler.postDelayed(timerRunnable, 0);					
				}
				ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
				ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
				ActivityMenuPrincipal.editorDefault.commit();
			}
		}
	};
	
	/**
	 * Credits the whole refill intervals that passed while the dialog was not showing. It then
	 * either stops the countdown at the maximum or restarts it for the part of an interval that is
	 * left.
	 */
	public void updateDefaiteUi() {
        Log.d(TAG, "Appel updateDefaiteUi()");
        
		// Integer division counts only full intervals: a 600000 ms delay with 1500000 ms elapsed
		// adds 2 lives.
		ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.viesRestantes + (int)((System.currentTimeMillis() - ActivityMenuPrincipal.tempsMillisDeLaDerniereVie) / ActivityMenuPrincipal.delaisMillisEntreDeuxVies);

		if (ActivityMenuPrincipal.viesRestantes >= ActivityMenuPrincipal.nombreViesMax) {
			ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.nombreViesMax;
			timerHandler.removeCallbacks(timerRunnable);
			bouton_temps.setText("/");
		} 
		else {
			// The timestamp moves forward by exactly the credited intervals, 2 × 600000 in that
			// example. The remaining 300000 ms already elapsed still count toward the next life.
			ActivityMenuPrincipal.tempsMillisDeLaDerniereVie = ActivityMenuPrincipal.tempsMillisDeLaDerniereVie + ((int)((System.currentTimeMillis() - ActivityMenuPrincipal.tempsMillisDeLaDerniereVie) / ActivityMenuPrincipal.delaisMillisEntreDeuxVies) * ActivityMenuPrincipal.delaisMillisEntreDeuxVies);					
			timerHandler.postDelayed(timerRunnable, 0);					
		}
        
		bouton_vies.setText(String.valueOf(ActivityMenuPrincipal.viesRestantes));
		
		// clearAnimation stops whatever animation the button was running before its background is
		// set for empty or non-empty lives.
		if (ActivityMenuPrincipal.viesRestantes == 0) { bouton_vies.clearAnimation(); bouton_vies.setBackgroundResource(R.drawable.supermenus_viesempty_drawable); }
		else { bouton_vies.clearAnimation(); bouton_vies.setBackgroundResource(R.drawable.supermenus_vies_drawable); }
	}
	
	/**
	 * Starts the idle animation on the button, then attaches a touch listener. It plays the press
	 * animation on touch down, the release animation when the finger leaves the button or lifts,
	 * and the press animation again when the finger slides back in.
	 */
	public void assignerAnimations(View bouton, final int R_anim_boutons_actif_anim, final int R_anim_boutons_touch_anim, final int R_anim_boutons_relach_anim) {
		
		final Animation boutons_actif_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_actif_anim);
		final Animation boutons_touch_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_touch_anim);
		final Animation boutons_relach_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_relach_anim);
		
		bouton.startAnimation(boutons_actif_anim);		  
	
		bouton.setOnTouchListener(new View.OnTouchListener() {
			
			// rect holds the button's bounds in parent coordinates, captured at ACTION_DOWN and
			// read by later move events; estPousse tracks whether the press animation is the one
			// showing.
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
	            	// getX and getY are relative to the button, so adding getLeft and getTop puts
	            	// the point in the same parent coordinates as rect.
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
		            	view.setPressed(true);
		            	estPousse = true;
	                }
	            } 
	            
	            else if(event.getAction() == MotionEvent.ACTION_UP) {
	            	// The release animation plays only if the finger was still inside, because
	            	// sliding out already played it.
	            	if(estPousse)
	            	{
	            		view.clearAnimation();
	            		view.startAnimation(boutons_relach_anim);
	               		estPousse = false;
	            	}
	            }	           
	           
	            // Returning false leaves the event unconsumed, so the button's normal press
	            // handling and its click listener still run.
	            return false;
	     	}
		});
	}
}
