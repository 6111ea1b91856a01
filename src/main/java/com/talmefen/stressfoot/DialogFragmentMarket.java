/*
 * Shows a store dialog for six in-app products and credits each purchase by writing game state
 * into the shared preferences held by ActivityMenuPrincipal. On creation it first draws owned
 * marks and clickable tiles from stored preferences, then starts the billing helper; once setup
 * succeeds it registers for purchase-update broadcasts and queries inventory, which fills prices,
 * credits verified permanent upgrades not yet applied and consumes at most one pending consumable.
 * A tile click launches a purchase flow whose result comes back through onActivityResult to the
 * purchase listener, which either credits a permanent upgrade directly or consumes a consumable
 * and provisions it in the consume listener. Successful paths end by redrawing this dialog and
 * calling the host's updateActivityUi, and each callback checks mHelper for null so results
 * arriving after onDestroy are dropped.
 */
package com.talmefen.stressfoot;

import android.content.Intent;
import android.content.IntentFilter;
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

import com.talmefen.stressfoot.util.IabBroadcastReceiver;
import com.talmefen.stressfoot.util.IabHelper;
import com.talmefen.stressfoot.util.IabResult;
import com.talmefen.stressfoot.util.Inventory;
import com.talmefen.stressfoot.util.Purchase;

import java.util.ArrayList;

/**
 * Acts as the click handler for all seven buttons, the dismiss button and the six product tiles,
 * and as the listener that re-queries inventory when a purchases-updated broadcast arrives.
 */
public class DialogFragmentMarket extends DialogFragment implements View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener {

	private static final String TAG = DialogFragmentMarket.class.getSimpleName();
	
	/**
	 * Clickable tiles for the six products; each has a matching _owned image, shown instead of an
	 * enabled tile once the product is owned or, for refills, not needed.
	 */
	private RelativeLayout dialog_market_unlockall;
	private RelativeLayout dialog_market_unlockone;
	private RelativeLayout dialog_market_maxlives;
	private RelativeLayout dialog_market_livesrecovery;
	private RelativeLayout dialog_market_joker;
	private RelativeLayout dialog_market_add5lives;
	private ImageView dialog_market_unlockall_owned;
	private ImageView dialog_market_unlockone_owned;
	private ImageView dialog_market_maxlives_owned;
	private ImageView dialog_market_livesrecovery_owned;
	private ImageView dialog_market_joker_owned;
	private ImageView dialog_market_add5lives_owned;
	public Button dialog_market_dismiss;
	/**
	 * Price labels filled from the store's SKU details after the inventory query; until then, or
	 * if the query fails, they keep their layout text.
	 */
	private TextView prix_unlockall;
	private TextView prix_unlockcurrent;
	private TextView prix_joker;
	private TextView prix_livesrecovery;
	private TextView prix_maxlives;
	private TextView prix_refill_lives;
	
	/**
	 * Last verified ownership of each permanent product as seen by the inventory query; the
	 * unlock-all branch of the purchase listener also reads unlockAll in its already-credited
	 * check.
	 */
	boolean unlockAll;
	boolean maxLives;
	boolean livesRecovery;
	boolean doubleJokers=false;
	/**
	 * Set in onCreateView by casting getActivity(), so the host must be an ActivitySuper; it
	 * supplies the context for animations, receiver registration and purchase flows.
	 */
	public ActivitySuper monActivity;
	
	// The helper object
	IabHelper mHelper;
	// Provides purchase notification while this app is running
	IabBroadcastReceiver mBroadcastReceiver;	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set here in onCreate, before the dialog is built; STYLE_NO_FRAME
		// drops the default frame and applies StyleDialogMarket.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.StyleDialogMarket);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.dialog_market, container);

		// Assigned before any button is set up because assignerAnimations loads its animations
		// from this activity.
		monActivity = (ActivitySuper) getActivity();
		
		dialog_market_unlockall = view.findViewById(R.id.dialog_market_unlockall);
		dialog_market_unlockone = view.findViewById(R.id.dialog_market_unlockone);
		dialog_market_maxlives = view.findViewById(R.id.dialog_market_maxlives);
		dialog_market_livesrecovery = view.findViewById(R.id.dialog_market_livesrecovery);
		dialog_market_joker = view.findViewById(R.id.dialog_market_joker);
		dialog_market_add5lives = view.findViewById(R.id.dialog_market_add5lives);
		dialog_market_unlockall_owned = view.findViewById(R.id.dialog_market_unlockall_owned);
		dialog_market_unlockone_owned = view.findViewById(R.id.dialog_market_unlockone_owned);
		dialog_market_maxlives_owned = view.findViewById(R.id.dialog_market_maxlives_owned);
		dialog_market_livesrecovery_owned = view.findViewById(R.id.dialog_market_livesrecovery_owned);
		dialog_market_joker_owned = view.findViewById(R.id.dialog_market_joker_owned);
		dialog_market_add5lives_owned = view.findViewById(R.id.dialog_market_add5lives_owned);
		dialog_market_dismiss = view.findViewById(R.id.dialog_market_dismiss);
	    prix_unlockall = view.findViewById(R.id.prix_unlockall);
	    prix_unlockcurrent = view.findViewById(R.id.prix_unlockcurrent);
	    prix_joker = view.findViewById(R.id.prix_joker);
	    prix_livesrecovery = view.findViewById(R.id.prix_livesrecovery);
	    prix_maxlives =  view.findViewById(R.id.prix_maxlives);
	    prix_refill_lives = view.findViewById(R.id.prix_refill_lives);
		
   	 	// The dismiss button is wired once here; the six product tiles get their listeners inside
   	 	// updateFragmentUi, which runs again after every credit.
   	 	dialog_market_dismiss.setOnClickListener(this);
   	 	assignerAnimations(dialog_market_dismiss, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
   	 	
   	 	// This first draw uses stored preferences only, so owned marks appear even if billing
   	 	// setup later fails; prices appear only after the inventory query.
   	 	updateFragmentUi();

		/* base64EncodedPublicKey is the application's public key from the
		 * Google Play developer console. It is the *app-specific* public key,
		 * not the developer public key.
		 */
		String base64EncodedPublicKey = 
				"YOUR_BASE64_ENCODED_PUBLIC_KEY";


		Log.d(TAG, "Creating IAB helper.");
		// The helper belongs to this fragment: created here and disposed in onDestroy, where the
		// field is nulled so late callbacks stop early.
		mHelper = new IabHelper(monActivity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting IabHelper setup.");
		// Setup completes asynchronously and this method does not wait for it, so the view is
		// returned before billing is ready.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				if (!result.isSuccess()) 
				{
					// Oh noes, there was a problem.
					Log.e(TAG,"Problem setting up in-app billing: " + result);
					// On failure no receiver is registered and no inventory is queried, so prices
					// stay unset and store-side purchases are not re-credited in this session.
					return;
				}
				else {
                  // Have we been disposed of in the meantime? If so, quit.
                  if (mHelper == null) return;

                  // Register to be notified of purchase updates.
                  Log.d(TAG, "IabHelper setup successfully.");
                  // Registering only after setup succeeds means receivedBroadcast is reached only
                  // with a set-up helper; onDestroy unregisters it only if it was created.
                  mBroadcastReceiver = new IabBroadcastReceiver(DialogFragmentMarket.this);
                  IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                  monActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                  // IAB is fully set up. Now, let's get an inventory of stuff we own.
                  Log.d(TAG, "IabHelper querying inventory.");
                  try {
                      // All six SKUs are listed so their details, including the localized price
                      // shown in the prix_ labels, are fetched with the owned purchases; the null
                      // argument is the subscription list, unused by this store.
                      ArrayList<String> additionalSkuList = new ArrayList<String>();
                      additionalSkuList.add("unlockall");
                      additionalSkuList.add("unlockcurrent");
                      additionalSkuList.add("joker");
                      additionalSkuList.add("livesrecovery");
                      additionalSkuList.add("maxlives");
                      additionalSkuList.add("refill_lives");
                      mHelper.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener);


                  } catch (IabHelper.IabAsyncInProgressException e) {
                      // Only logged and not retried, so prices and crediting wait for a later
                      // query, for example one started by receivedBroadcast.
                      Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                  }

            }
			}
		});


		return view;
	}
	
	/**
	 * Redraws the dialog from preferences, not from billing state: for each product it either
	 * shows the owned image and removes the click listener and idle animation, or hides the image,
	 * attaches this fragment as listener and restarts the button animations. It can run repeatedly
	 * and is called after each credit so tile states follow the newly written preferences.
	 */
	private void updateFragmentUi()
	{

	    // Typeface properties
	    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Coolville.ttf");
	    // The font is loaded from assets on every call, through getContext(), so this must run
	    // while the fragment is attached.
	    prix_unlockall.setTypeface(typeface);
	    prix_unlockcurrent.setTypeface(typeface);
	    prix_joker.setTypeface(typeface);
	    prix_livesrecovery.setTypeface(typeface);
	    prix_maxlives.setTypeface(typeface);
	    prix_refill_lives.setTypeface(typeface);
   	 	
   	 	// Affichage des boutons / images d'achat en fonction des achats déjà effectués
   	 	int RefDernierNiveau = 8;
   	 	int RefDernierTableau = 8;
   	 	// The key is built by string concatenation, so with both references at 8 it reads
   	 	// Niveau_Reussi_88; a value of 0 or more there (default -1, locked) counts as every level
   	 	// unlocked and also disables the unlock-one tile.
   	 	if (ActivityMenuPrincipal.sharedPrefDefault.getInt( "Niveau_Reussi_" + RefDernierTableau + RefDernierNiveau,-1) >= 0)
   	 	{
   	 		dialog_market_unlockall_owned.setVisibility(View.VISIBLE);
   	 		dialog_market_unlockall.setOnClickListener(null);
			dialog_market_unlockall.clearAnimation();
   	 		dialog_market_unlockone_owned.setVisibility(View.VISIBLE);
   	 		dialog_market_unlockone.setOnClickListener(null);
			dialog_market_unlockone.clearAnimation();
  	 	}
   	 	else
   	 	{
   	 		dialog_market_unlockall_owned.setVisibility(View.GONE);
   	 		dialog_market_unlockall.setOnClickListener(this);
   	 		assignerAnimations(dialog_market_unlockall, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
   	 		dialog_market_unlockone_owned.setVisibility(View.GONE);
   	 		dialog_market_unlockone.setOnClickListener(this);
   	 		assignerAnimations(dialog_market_unlockone, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
   	 	}
   	 	
   	 	// Jokers_Debut defaults to 1; a stored 2 marks the double-jokers upgrade as owned.
   	 	if (ActivityMenuPrincipal.sharedPrefDefault.getInt("Jokers_Debut", 1) == 2)
   	 	{
   	 		dialog_market_joker_owned.setVisibility(View.VISIBLE);
   	 		dialog_market_joker.setOnClickListener(null);
			dialog_market_joker.clearAnimation();
   	 	}
   	 	else
   	 	{
   	 		dialog_market_joker_owned.setVisibility(View.GONE);
   	 		dialog_market_joker.setOnClickListener(this);
   	 		assignerAnimations(dialog_market_joker, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
   	 	}
   	 	
   	 	// The stored maximum defaults to 5 lives; exactly 10 counts as the doubled maximum and
   	 	// marks the product as owned.
   	 	if (ActivityMenuPrincipal.sharedPrefDefault.getInt( "Nombre_De_Vies_Max",5) == 10)
   	 	{
   	 		dialog_market_maxlives_owned.setVisibility(View.VISIBLE);
   	 		dialog_market_maxlives.setOnClickListener(null);
			dialog_market_maxlives.clearAnimation();
   	 	}
   	 	else
   	 	{
   	 		dialog_market_maxlives_owned.setVisibility(View.GONE);
   	 		dialog_market_maxlives.setOnClickListener(this);
   	 		assignerAnimations(dialog_market_maxlives, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
   	 	}
   	 	
   	 	// The delay defaults to 1200000 ms; exactly 600000, half of that, marks faster recovery as
   	 	// owned.
   	 	if (ActivityMenuPrincipal.sharedPrefDefault.getLong("Delais_Millis_Entre_Deux_Vies",1200000) == 600000)
   	 	{
   	 		dialog_market_livesrecovery_owned.setVisibility(View.VISIBLE);
   	 		dialog_market_livesrecovery.setOnClickListener(null);
			dialog_market_livesrecovery.clearAnimation();
   	 	}
   	 	else
   	 	{
   	 		dialog_market_livesrecovery_owned.setVisibility(View.GONE);
   	 		dialog_market_livesrecovery.setOnClickListener(this);
   	 		assignerAnimations(dialog_market_livesrecovery, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
   	 	}
   	 
   	 	// Reloads both static life counters from preferences so the refill tile follows the latest
   	 	// credit; e.g. 3 of 5 lives enables it, while 5 of 5 shows it as owned because a refill
   	 	// would add nothing.
   	 	ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ClasseConstantes.NOMBRE_VIESMAX_DEFAUT);
   	 	ActivityMenuPrincipal.nombreViesMax = ActivityMenuPrincipal.sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_NOMBRE_VIES_MAX, ClasseConstantes.NOMBRE_VIESMAX_DEFAUT);
   	 	if (ActivityMenuPrincipal.viesRestantes == ActivityMenuPrincipal.nombreViesMax)
   	 	{
   	 		dialog_market_add5lives_owned.setVisibility(View.VISIBLE);
   	 		dialog_market_add5lives.setOnClickListener(null);
			dialog_market_add5lives.clearAnimation();
   	 	}
   	 	else
   	 	{
   	 		dialog_market_add5lives_owned.setVisibility(View.GONE);
   	 		dialog_market_add5lives.setOnClickListener(this);
   	 		assignerAnimations(dialog_market_add5lives, R.anim.super_boutons_actifanim, R.anim.super_boutons_touchanim, R.anim.super_boutons_relachanim);
   	 	}

	}

	/* Listeners */

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after every inventory query, from setup or from receivedBroadcast. Permanent
		// products are credited only when verified and the matching preference is not yet at its
		// purchased value; consumables are handled one per query, refill_lives before
		// unlockcurrent, because the helper runs one asynchronous operation at a time and each
		// consume ends in mConsumeFinishedListener, which does the final redraw.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			Log.d(TAG, "Query inventory finished.");
			
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;
			
			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				// A failed query leaves prices and preferences untouched and skips the redraw.
				return;
			}
			
			Log.d(TAG, "IabHelper.QueryInventoryFinishedListener resulted successfully.");

            // Each line expects the store to have returned details for that SKU; labels are filled
            // before crediting so prices show even when a consume follows.
            prix_unlockall.setText(inventory.getSkuDetails("unlockall").getPrice());
            prix_unlockcurrent.setText(inventory.getSkuDetails("unlockcurrent").getPrice());
            prix_joker.setText(inventory.getSkuDetails("joker").getPrice());
            prix_livesrecovery.setText(inventory.getSkuDetails("livesrecovery").getPrice());
            prix_maxlives.setText(inventory.getSkuDetails("maxlives").getPrice());
            prix_refill_lives.setText(inventory.getSkuDetails("refill_lives").getPrice());
            
			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */
		
			/* @@@@@@@@@@@@@@@@@
			 * Unlock All
			 * @@@@@@@@@@@@@@@@ */
			Purchase unlockAllPurchase = inventory.getPurchase("unlockall");
			// A purchase counts only when the store reports it and the payload check accepts it;
			// the field keeps the result for the purchase listener's own check.
			unlockAll = (unlockAllPurchase != null && verifyDeveloperPayload(unlockAllPurchase));
			Log.d(TAG, "User " + (unlockAllPurchase != null ? "has " : "has not ") + "purchased Unlock All");
	        Log.d(TAG, "Unlock All purchase is "+ (unlockAll ? "verified " : "not verified ") + "against payload");
	        // Ajout des niveau si l'achat n'a pas déjà été "crédité". Sinon ne rien faire
	        int RefDernierNiveau = 8;
	   	 	int RefDernierTableau = 8;
	        // With the inner test this credits only when owned and the last-level key is still
	        // negative; e.g. owned with Niveau_Reussi_88 at -1 calls unlockAll(), owned with it at
	        // 0 only logs, not owned does nothing.
	        if (ActivityMenuPrincipal.sharedPrefDefault.getInt( "Niveau_Reussi_" + RefDernierTableau + RefDernierNiveau,-1) >= 0 && unlockAll)
	        {
				Log.d(TAG, "User already has all levels unlocked");
	        }
	        else
	        {
	        	if (unlockAll)
	        	{
	        		Log.d(TAG, "Applying purchase : Unlock all levels");
		        	unlockAll();	        		
	        	}	        	
	        }         
	        
			/* @@@@@@@@@@@@@@@@@
			 * Double max lives
			 * @@@@@@@@@@@@@@@@ */
	        Purchase maxLivesPurchase = inventory.getPurchase("maxlives");
	        maxLives = (maxLivesPurchase != null && verifyDeveloperPayload(maxLivesPurchase));
	        Log.d(TAG, "User " + (maxLivesPurchase != null ? "has " : "has not ") + "purchased Double Max Lives");
	        Log.d(TAG, "Double Max Lives purchase is "+ (maxLives ? "verified " : "not verified ") + "against payload");
	        // Ajout des vies si l'achat n'a pas déjà été "crédité". Sinon ne rien faire
	        if (ActivityMenuPrincipal.sharedPrefDefault.getInt( "Nombre_De_Vies_Max", 5) == 10)
	        {
	        	Log.d(TAG, "User already has double max lives");
	        }
	        else
	        {
	        	if (maxLives){
	        		Log.d(TAG, "Applying purchase : Double Max Lives");
	        		maxLives();	        		
	        	}	        	
	        }         
	        
			/* @@@@@@@@@@@@@@@@@@@@@@@@
			 * Faster lives recovery
			 * @@@@@@@@@@@@@@@@@@@@@@ */
	        Purchase livesRecoveryPurchase = inventory.getPurchase("livesrecovery");
	        livesRecovery = (livesRecoveryPurchase != null && verifyDeveloperPayload(livesRecoveryPurchase));
	        Log.d(TAG, "User " + (livesRecoveryPurchase != null ? "has " : "has not ") + "purchased Faster Lives Recovery");
	        Log.d(TAG, "Faster Lives Recovery purchase is "+ (livesRecovery ? "verified " : "not verified ") + "against payload");
	        // Ajout des vies si l'achat n'a pas déjà été "crédité". Sinon ne rien faire
	        if (ActivityMenuPrincipal.sharedPrefDefault.getLong("Delais_Millis_Entre_Deux_Vies", 1200000) == 600000)
	        {
				Log.d(TAG, "User already has faster lives recovery");
	        }
	        else
	        {
	        	if (livesRecovery)
	        	{
					Log.d(TAG, "Applying purchase : Faster Lives Recovery");
		        	livesRecovery();	        		
	        	}	        	
	        }        

			/* @@@@@@@@@@@@@@@@@@
			 * Double jokers
			 * @@@@@@@@@@@@@@@@@ */
	        Purchase doubleJokersPurchase = inventory.getPurchase("joker");
	        doubleJokers = (doubleJokersPurchase != null && verifyDeveloperPayload(doubleJokersPurchase));
	        Log.d(TAG, "User " + (doubleJokersPurchase != null ? "has " : "has not ") + "purchased Double Jokers");
	        Log.d(TAG, "Double Jokers purchase is "+ (doubleJokers ? "verified " : "not verified ") + "against payload");
	        // Ajout des lancers de jokers si l'achat n'a pas déjà été "crédité". Sinon ne rien faire
	        if (ActivityMenuPrincipal.sharedPrefDefault.getInt("Jokers_Debut", 1) == 2)
	        {
				Log.d(TAG, "User already has Double Jokers upgrade");
	        }
	        else
	        {
	        	if (doubleJokers){
					Log.d(TAG, "Applying purchase : Double Jokers");
		        	joker();	        		
	        	}	        	
	        }
      
	        
	        /* @@@@@@@@@@@@@@@@@
	         * Refill lives
	         * @@@@@@@@@@@@@@@@ */
	        // Check if we have an unconsumed stock of lives
			Purchase refillLivesPurchase = inventory.getPurchase("refill_lives");
			Log.d(TAG, "User " + (refillLivesPurchase != null ? "has " : "has not ") + "a Refill Lives purchase to be consumed");
			Log.d(TAG, "Refill Lives purchase is "+ (refillLivesPurchase != null && verifyDeveloperPayload(refillLivesPurchase) ? "verified " : "not verified ") + "against payload");			
			// An unconsumed refill is a paid purchase not yet provisioned; consuming it leads to
			// refillLives() and a redraw in the consume listener, so this branch does no redraw of
			// its own.
			if (refillLivesPurchase != null && verifyDeveloperPayload(refillLivesPurchase)) {
				Log.d(TAG, "We have a stock of unconsumed lives. Consuming it.");
				try {
					mHelper.consumeAsync(inventory.getPurchase("refill_lives"), mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					// The refill then stays unconsumed in the store and is found again by a later
					// query; no redraw happens on this path.
					Log.e(TAG, "Error consuming lives. Another async operation in progress.");
				}
			}
			else {
				/* @@@@@@@@@@@@@@@@@@@@@@@@
				 * Unlock the current level
				 * @@@@@@@@@@@@@@@@@@@@@@   */	   
				// If there is no unconsumed purchase of lives waiting, check if we have an unconsumed stock of a level
				Purchase unlockCurrentPurchase = inventory.getPurchase("unlockcurrent");
				Log.d(TAG, "User " + (unlockCurrentPurchase != null ? "has " : "has not ") + "an Unlock Current Level purchase to be consumed");
				Log.d(TAG, "Unlock Current Level purchase is "+ (unlockCurrentPurchase != null && verifyDeveloperPayload(unlockCurrentPurchase) ? "verified " : "not verified ") + "against payload");			
				// Reached only when no refill is pending, so at most one consumable is consumed
				// per query; an unlockcurrent waiting behind a refill is handled by the next
				// query.
				if (unlockCurrentPurchase != null && verifyDeveloperPayload(unlockCurrentPurchase)) {
					Log.d(TAG, "We have a stock of unconsumed level. Consuming it.");
					try {
						mHelper.consumeAsync(inventory.getPurchase("unlockcurrent"), mConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						Log.e(TAG, "Error consuming level. Another async operation in progress.");
					}
				}
				else
				{
					// Only here, with nothing to consume, does the query itself redraw the dialog
					// and the host activity.
					setWaitScreen(false);
					updateFragmentUi();
					monActivity.updateActivityUi();
					Log.d(TAG, "Requete initiale de l'inventaire terminée. enabling main UI.");
				}
			}

		}
	};
	
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Called by the helper after a flow launched in onClick, through onActivityResult.
		// Failures and rejected payloads only clear the wait screen; unlockcurrent and
		// refill_lives are consumed and provisioned later in mConsumeFinishedListener, while the
		// four permanent products are credited here and followed by a redraw of this dialog and
		// the host.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d(TAG, "New purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) 
			{
				Log.e(TAG, "Error purchasing new purchase: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) 
			{
				Log.e(TAG, "Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			Log.d(TAG, "New purchase successful.");

			// A consumable has to be consumed before the store lets it be bought again; the level
			// is opened only once consumption succeeds.
			if (purchase.getSku().equals("unlockcurrent"))
			{
				Log.d(TAG, "New purchase is Unlock Current Level. Consuming it.");
				try 
				{
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error consuming level. Another async operation in progress.");
				}
			}
			else if (purchase.getSku().equals("refill_lives"))
			{
				Log.d(TAG, "New purchase is Refill Lives. Consuming it.");
				try 
				{
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error consuming lives. Another async operation in progress.");
				}				
			}
			else if (purchase.getSku().equals("unlockall"))
			{
				Log.d(TAG, "New purchase is Unlock All Lives. Applying it");
				
				// Ajout des niveau si l'achat n'a pas déjà été "crédité". Sinon ne rien faire
		        int RefDernierNiveau = 8;
		   	 	int RefDernierTableau = 8;
		        // Needs both the stored last level and the unlockAll flag from the last inventory
		        // query; while the flag is still false the purchase is applied anyway, which
		        // changes nothing already unlocked because unlockAll() writes only keys still
		        // below 0.
		        if (ActivityMenuPrincipal.sharedPrefDefault.getInt( "Niveau_Reussi_" + RefDernierTableau + RefDernierNiveau,-1) >= 0 && unlockAll)
		        {
					Log.e(TAG, "Error: User already has all levels unlocked. Purchase should not have been possible !!");
		        }
		        else
		        {
		        	Log.d(TAG, "Applying new purchase : Unlock all levels");
		        	unlockAll();	        		
		        }
      
				// The redraw runs whether or not the credit was applied, so the tile reflects the
				// stored preferences either way.
				updateFragmentUi();
				monActivity.updateActivityUi();
				setWaitScreen(false);				
			}
			else if (purchase.getSku().equals("maxlives"))
			{
				Log.d(TAG, "New purchase is Double Max Lives. Applying it");

				// Ajout du nombre max de vies
				if (ActivityMenuPrincipal.sharedPrefDefault.getInt( "Nombre_De_Vies_Max", 5) == 10)
				{
					Log.e(TAG, "Error: User already has double max lives. Purchase should not have been possible !!");
				}
				else
				{
					Log.d(TAG, "Applying new purchase : Double Max Lives");
					maxLives();	        		
				} 	   		
   	 	
				updateFragmentUi();
				monActivity.updateActivityUi();
				setWaitScreen(false);
			}
			else if (purchase.getSku().equals("joker"))
			{
				Log.d(TAG, "New purchase is Double Jokers upgrade. Applying it");

				// Ajout des jokers
				if (ActivityMenuPrincipal.sharedPrefDefault.getInt("Jokers_Debut", 1) == 2)
				{
					Log.e(TAG, "Error: User already has Double Jokers upgrade. Purchase should not have been possible !!");
				}
				else
				{
					Log.d(TAG, "Applying new purchase : Double Jokers");
					joker();	        		
				} 	   		
   	 	
				updateFragmentUi();
				monActivity.updateActivityUi();
				setWaitScreen(false);
			}
			else if (purchase.getSku().equals("livesrecovery"))
			{
				Log.d(TAG, "New purchase is Faster Lives Recovery. Applying it");

				// Ajout des vies
				if (ActivityMenuPrincipal.sharedPrefDefault.getLong("Delais_Millis_Entre_Deux_Vies", 1200000) == 600000)
				{
					Log.e(TAG, "Error: User already has faster lives recovery. Purchase should not have been possible !!");
				}
				else
				{
					Log.d(TAG, "Applying new purchase : Faster Lives Recovery");
					livesRecovery();	        		
				} 	   		
   	 	
				updateFragmentUi();
				monActivity.updateActivityUi();
				setWaitScreen(false);
			}

		}			
	};

	/**
	 * Last step of both consumable flows, whether started by a new purchase or by an inventory
	 * query. Provisioning happens only on success and only for the two consumable SKUs; any other
	 * result is logged and nothing is credited, but every result arriving before disposal still
	 * redraws the dialog and host and clears the wait screen.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;
		
			// Success is tested in each branch so a failed consume of a known SKU falls through to
			// the error branch instead of provisioning.
			if (result.isSuccess() && purchase.getSku().equals("refill_lives")) 
			{
				Log.d(TAG, "Consumption of " + purchase.getSku() + " successful. Provisioning.");
				refillLives();
			}
			else if (result.isSuccess() && purchase.getSku().equals("unlockcurrent")) 
			{
				Log.d(TAG, "Consumption of " + purchase.getSku() + " successful. Provisioning.");
				unlockOne();
			}
			else
			{
				Log.e(TAG, "Error while consuming this purchase: " + purchase);
				Log.e(TAG, "Error is the following purchase result: " + result);
			}
   
			updateFragmentUi();
			monActivity.updateActivityUi();
			setWaitScreen(false);
			Log.d(TAG, "End consumption flow.");
		}
	};


	/**
	 * Called by IabBroadcastReceiver when a purchases-updated broadcast arrives; it reruns the
	 * same inventory listener, so the same crediting and consuming rules apply.
	 */
	@Override
	public void receivedBroadcast() 
	{
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // No null check on the helper here; this relies on onDestroy unregistering the
            // receiver before mHelper is set to null.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory in receivedBroadcast. Another async operation in progress.");
        }
    }	
	
	/**
	 * Purchase flows report back through this method; handleActivityResult returns true when the
	 * result belongs to the helper, which then calls mPurchaseFinishedListener. If mHelper is
	 * already null the result is dropped without calling super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper != null)
        {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
            {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                Log.d(TAG, "IabHelper mHelper (IABUtil) of " + TAG + " cannot handle onActivityResult.");
                super.onActivityResult(requestCode, resultCode, data);
            }
            else
            {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
	}
	
	/** Verifies the developer payload of a purchase. Every purchase is currently accepted. */
	boolean verifyDeveloperPayload(Purchase purchase) 
	{
		purchase.getDeveloperPayload();
		return true;
	}
	
	/**
	 * Rebuilds the whole host screen from stored preferences by finishing the activity and
	 * starting the same intent it was launched with.
	 */
	public void updateUi()
	{
		Log.d(TAG, "Mise a jour de l'interface graphique.");
		
		// Redémarrage de l'activité
        final Intent monIntent = monActivity.getIntent();	
        monActivity.finish();
    	monActivity.startActivity(monIntent);	
	}
	
	void setWaitScreen(boolean set) 
	{
	}
	
	
	/* Destruction du fragment */
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// very important:
		if (mBroadcastReceiver != null) {
			// Unregistered before the helper is disposed, so no broadcast reaches
			// receivedBroadcast once mHelper is null.
			monActivity.unregisterReceiver(mBroadcastReceiver);
		}

		
		// very important:
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			// disposeWhenFinished lets a running operation end first; nulling the field makes each
			// listener's mHelper check return early for callbacks still delivered.
			mHelper.disposeWhenFinished();
			mHelper = null;
		}
	}
	
	/* Fonctions d'achats intégrés */
	
	public void refillLives()
	{
		// Remise au nombre de vies maximal
		ActivityMenuPrincipal.viesRestantes = ActivityMenuPrincipal.sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_NOMBRE_VIES_MAX, ClasseConstantes.NOMBRE_VIESMAX_DEFAUT);

		// Enregistrer dans Preferences la recharge des vies
		ActivityMenuPrincipal.tempsMillisDeLaDerniereVie = System.currentTimeMillis();
		// Lives are reset from the stored maximum, not the static nombreViesMax, so a caller
		// changing the maximum must commit it first; the last-life time restarts at the moment of
		// the refill.
		ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE, ActivityMenuPrincipal.tempsMillisDeLaDerniereVie);
		ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, ActivityMenuPrincipal.viesRestantes);
		// commit() writes synchronously, so the values are stored before the redraw that follows
		// in the callbacks reads them.
		ActivityMenuPrincipal.editorDefault.commit();
	}
	/**
	 * Stores the purchased delay between lives, then refills to the maximum, so the buyer starts
	 * the new delay with full lives and a fresh timestamp.
	 */
	public void livesRecovery()
	{
		// Ajout du rechargement des vies
        ActivityMenuPrincipal.editorDefault.putLong(ClasseConstantes.CLE_PREF_DELAIS_MILIS_ENTRE_DEUX_VIES, ClasseConstantes.DELAISMILLISENTREDEUXVIESACHAT);
        ActivityMenuPrincipal.editorDefault.commit();
        refillLives();
	}
	/**
	 * Sets every level still below 0 to 0, in both the static niveauReussi table and preferences,
	 * leaving levels at 0 or above untouched, so a second call changes nothing; e.g. table 2,
	 * level 3 uses key Niveau_Reussi_23. All writes go out in one commit after the loops.
	 */
	public void unlockAll()
	{
		// Ajout des niveau si l'achat n'a pas déjà été "crédité". Sinon ne rien faire
		for (int nb_tableau=0; nb_tableau<ClasseConstantes.NOMBRE_TABLEAUX; nb_tableau++)
		{
			// Si un des etats d'un tableau dans un achat n'a pas été "crédité" alors on applique les modifications à la sharedPref
			for (int nb_niveau=0; nb_niveau<ClasseConstantes.NOMBRE_NIVEAUX; nb_niveau++)
			{
				if (ActivityMenuPrincipal.sharedPrefDefault.getInt("Niveau_Reussi_" + nb_tableau + nb_niveau,-1) < 0)
				{
					ActivityMenuPrincipal.niveauReussi[nb_tableau][nb_niveau] = 0;
					ActivityMenuPrincipal.editorDefault.putInt("Niveau_Reussi_" + nb_tableau + nb_niveau,0);
				}
			}
		}
		ActivityMenuPrincipal.editorDefault.commit();
	}
	/**
	 * Opens one level: tables are scanned in order, and in each the loop skips levels already at 0
	 * or above until it meets the first still below 0. That level is set to 0 and committed, and
	 * the break ends the search; e.g. with table 0 fully open and levels 0 to 2 of table 1 open,
	 * key Niveau_Reussi_13 is written. If every level is open nothing is written.
	 */
	public void unlockOne()
	{
		// Déblocage d'un niveau
		for (int nb_tableau=0; nb_tableau<ClasseConstantes.NOMBRE_TABLEAUX; nb_tableau++)
		{
			int nb_niveau=0;
			
			// The bound is tested first so no key past the last level of a table is read.
			while (nb_niveau<ClasseConstantes.NOMBRE_NIVEAUX && ActivityMenuPrincipal.sharedPrefDefault.getInt("Niveau_Reussi_" + nb_tableau + nb_niveau,-1) >= 0)
			{
				nb_niveau +=1;
			}	
			// Si on a trouvé un niveau encore verrouillé dans le tableau, on le "recharge"
			if (nb_niveau<ClasseConstantes.NOMBRE_NIVEAUX)
			{
				ActivityMenuPrincipal.niveauReussi[nb_tableau][nb_niveau] = 0;
				ActivityMenuPrincipal.editorDefault.putInt("Niveau_Reussi_" + nb_tableau + nb_niveau,0);
				ActivityMenuPrincipal.editorDefault.commit();
				break;
			}
		}
	}
	/**
	 * Writes the purchased joker count from ClasseConstantes and commits it; nothing here refills
	 * lives or redraws.
	 */
	public void joker()
	{
		// Ajout du 2eme lancer de joker
		ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_NOMBRE_JOKERS, ClasseConstantes.NOMBRE_JOKERS_ACHAT);
		ActivityMenuPrincipal.editorDefault.commit();
	}
	/**
	 * The new maximum is committed before refillLives() because that method reads the maximum back
	 * from preferences; e.g. with 5 stored, reversing the order would refill to 5 instead of the
	 * purchased maximum.
	 */
	public void maxLives()
	{
		// Enregistrer dans Preferences le doublage du nombre de vies max
		ActivityMenuPrincipal.nombreViesMax = ClasseConstantes.NOMBRE_VIESMAX_ACHAT;	
		ActivityMenuPrincipal.editorDefault.putInt(ClasseConstantes.CLE_PREF_NOMBRE_VIES_MAX, ActivityMenuPrincipal.nombreViesMax);
		ActivityMenuPrincipal.editorDefault.commit();
		refillLives();
	}

	/**
	 * Dismiss closes the dialog; each product tile launches a purchase flow for its SKU with the
	 * same request code and an empty payload, and the result returns through onActivityResult.
	 * Tiles shown as owned have had their click listener removed by updateFragmentUi.
	 */
	@Override
    public void onClick(View v) 
	{
		monActivity.getIntent();
		// Empty developer payload; see verifyDeveloperPayload()
		String payload = "";
		
	     switch (v.getId()) 
	     {
	     	case R.id.dialog_market_dismiss:
		        dismiss();
		        break; 
		        
	     	case R.id.dialog_market_unlockall:
				Log.d(TAG, "Refill lives button clicked.");
				setWaitScreen(true);
				Log.d(TAG, "Launching purchase flow for unlocking all levels.");
				
				try 
				{
					// Throws IabAsyncInProgressException while another helper operation, such as
					// the startup inventory query or a consume, is still running; the catch clears
					// the wait screen so the user can try again.
					mHelper.launchPurchaseFlow(monActivity, "unlockall", 281, mPurchaseFinishedListener, payload);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
					setWaitScreen(false);
				}			
	        	break;				                      
	        	                      
	     	case R.id.dialog_market_unlockone:
				Log.d(TAG, "Unlock Current Level button clicked.");
				setWaitScreen(true);
				Log.d(TAG, "Launching purchase flow for unlocking the current level.");

				try 
				{
					// unlockcurrent is consumable, so it can be bought repeatedly; each purchase
					// opens one level through unlockOne().
					mHelper.launchPurchaseFlow(monActivity, "unlockcurrent", 281, mPurchaseFinishedListener, payload);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
					setWaitScreen(false);
				}
	        	break;
	        	 
		    case R.id.dialog_market_maxlives:
				Log.d(TAG, "Max Lives x2 button clicked.");
				setWaitScreen(true);
				Log.d(TAG, "Launching purchase flow for doubling the maximum number of lives.");

				try 
				{
					mHelper.launchPurchaseFlow(monActivity, "maxlives", 281, mPurchaseFinishedListener, payload);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
					setWaitScreen(false);
				}			
	        	break;				                      
	        	                      
	     	case R.id.dialog_market_livesrecovery:
				Log.d(TAG, "Faster Lives Recovery button clicked.");
				setWaitScreen(true);
				Log.d(TAG, "Launching purchase flow for unlocking faster lives recovery.");

				try 
				{
					mHelper.launchPurchaseFlow(monActivity, "livesrecovery", 281, mPurchaseFinishedListener, payload);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
					setWaitScreen(false);
				}
	        	break;                                 
	        	                      
	     	case R.id.dialog_market_joker:
				Log.d(TAG, "Enable Second Joker button clicked.");
				setWaitScreen(true);
				Log.d(TAG, "Launching purchase flow for unlocking the second joker.");

				try 
				{
					mHelper.launchPurchaseFlow(monActivity, "joker", 281, mPurchaseFinishedListener, payload);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
					setWaitScreen(false);
				}
	        	break;
	        	           
	     	case R.id.dialog_market_add5lives:
				Log.d(TAG, "Refill lives button clicked.");
				setWaitScreen(true);
				Log.d(TAG, "Launching purchase flow for refilling lives.");

				try 
				{
					// refill_lives is also consumable; its tile is enabled only while remaining
					// lives are below the maximum.
					mHelper.launchPurchaseFlow(monActivity, "refill_lives", 281, mPurchaseFinishedListener, payload);
				} 
				catch (IabHelper.IabAsyncInProgressException e) 
				{
					Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
					setWaitScreen(false);
				}
	        	break;

	        default:
	        	break;
	    }
    }
	
	/**
	 * Starts the idle animation at once, then installs a touch listener that swaps press and
	 * release animations as the finger goes down, leaves or re-enters the button, and lifts. It
	 * runs each time a tile is enabled, replacing any earlier touch listener on that view.
	 */
	public void assignerAnimations(View bouton, int R_anim_boutons_actif_anim, int R_anim_boutons_touch_anim, int R_anim_boutons_relach_anim)
	{
		// The three animations are loaded once per call and shared by every touch event on this
		// button.
		final Animation boutons_actif_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_actif_anim);
		final Animation boutons_touch_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_touch_anim);
		final Animation boutons_relach_anim = AnimationUtils.loadAnimation(monActivity, R_anim_boutons_relach_anim);
		
		bouton.startAnimation(boutons_actif_anim);
		
		bouton.setOnTouchListener(new View.OnTouchListener() { 
			private Rect rect;  
			private boolean estPousse; 

			@Override 
			public boolean onTouch(View view, MotionEvent event) 
			{
				boolean result = false; 
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Bounds are taken in parent coordinates at ACTION_DOWN; MOVE events add
					// getLeft and getTop to the view-local position so both sides are compared in
					// the same space.
					rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()); 
					estPousse = true; 
					view.clearAnimation();
					view.startAnimation(boutons_touch_anim);
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					// Leaving the bounds while pressed plays the release animation once; estPousse
					// stops it from restarting on every further move event.
					if(!rect.contains(view.getLeft() + (int)event.getX(), view.getTop() + (int)event.getY()) && estPousse) 
					{
						view.clearAnimation();
						view.startAnimation(boutons_relach_anim);
						estPousse = false; 
					} 
					// Coming back inside replays the press animation and marks the view pressed,
					// so dragging out and in toggles the visual state.
					if (rect.contains(view.getLeft() + (int)event.getX(), view.getTop() + (int)event.getY()) && !estPousse)
					{
						view.clearAnimation();
						view.startAnimation(boutons_touch_anim);
						view.setPressed(true); 
						estPousse = true;
					}

				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					// Release plays only if the finger is still over the button, since leaving
					// already played it.
					if (estPousse) 
					{
						view.clearAnimation();
						view.startAnimation(boutons_relach_anim);
						estPousse = false;
					}
				}

				// Si result = true, onClick ne s'execute pas; sinon onTouch se termine et onClick s'execute ensuite 
				return result; 
			} 
		}); 
	}

}
