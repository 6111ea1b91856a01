package com.talmefen.stressfoot;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.talmefen.stressfoot.util.IabBroadcastReceiver;
import com.talmefen.stressfoot.util.IabHelper;
import com.talmefen.stressfoot.util.IabResult;
import com.talmefen.stressfoot.util.Inventory;
import com.talmefen.stressfoot.util.Purchase;

import java.util.Arrays;

public class ActivityMenuPrincipal extends ActivitySuperMenus implements IabBroadcastReceiver.IabBroadcastListener //gérer le menu principal de l'application
{

	 private static final String TAG = ActivityMenuPrincipal.class.getSimpleName();
	 public static final String CLE_BUNDLE_AVANCEMENT_MUSIQUE = "Avancement_Musique";
	 final String TAG_FB = "Facebook";
	 public static SharedPreferences sharedPrefDefault;
	 public static SharedPreferences.Editor editorDefault;
	 public static Boolean menuOuvert = false, musiqueActive = true, sonActif = true;
	 public static int viesRestantes, nombreViesMax, avancementHistoire = 0, tableauEnCours = 0, niveauEnCours = 0, avancementDefi = 0, sonBouton;
	 public static long tempsMillisDeLaDerniereVie, delaisMillisEntreDeuxVies;
	 public static String database1Name = "coupe2014.db", table1Name = "niveau1";
	 public static int[][] niveauReussi = new int[ClasseConstantes.NOMBRE_TABLEAUX][ClasseConstantes.NOMBRE_NIVEAUX];

	 boolean maxLives, livesRecovery, doubleJokers, unlockAll;
	 public static MediaPlayer mediaplayer = null;
	 public static SoundPool soundpool = null;
	 
	 
    Button boutonHistoire;
    Button boutonLancerPartie = null;

    Button boutonFB;
    Button boutonFBLogout = null;
    
    TextView texte_score_defi;
    
    int avancementMusique = 0;
    
    // Billing
        
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.d(TAG, "Appel onCreate");
		
		boutonHistoire = findViewById(R.id.boutonHistoire);
		boutonLancerPartie = findViewById(R.id.boutonLancerPartie);
		 
		boutonFB = findViewById(R.id.boutonFB);
		boutonFBLogout = findViewById(R.id.boutonFBLogout);
		
		texte_score_defi = findViewById(R.id.texte_score_defi);
		
		assignerAnimations(boutonHistoire,R.anim.super_boutons_actifanim,R.anim.super_boutons_touchanim,R.anim.super_boutons_relachanim);
		
		assignerAnimations(boutonLancerPartie,R.anim.super_boutons_actifanim,R.anim.super_boutons_touchanim,R.anim.super_boutons_relachanim);

		avancementHistoire = sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_AVANCEMENTHISTOIRE, 0);

		avancementDefi = sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_AVANCEMENTDEFI, 0);


		// compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";


        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting IabHelper setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           public void onIabSetupFinished(IabResult result) {
			   Log.d(TAG, "IabHelper setup successfully.");
              if (!result.isSuccess()) { // Oh noes, there was a problem.
                 Log.e(TAG, "Problem setting up in-app billing: " + result);
                 return;
              }

              // Have we been disposed of in the meantime? If so, quit.
              if (mHelper == null) return;

              // Important: Dynamically register for broadcast messages about updated purchases.
              // The receiver must be registered after IabHelper is setup,
              // but before first call to getPurchases().
              mBroadcastReceiver = new IabBroadcastReceiver(ActivityMenuPrincipal.this);
              IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
              ActivityMenuPrincipal.this.registerReceiver(mBroadcastReceiver, broadcastFilter);

              // IAB is fully set up. Now, let's get an inventory of stuff we own.
              Log.d(TAG, "IabHelper querying inventory.");
				 try {
					 mHelper.queryInventoryAsync(mGotInventoryListener);
				 }
				 catch (IabHelper.IabAsyncInProgressException e) {
					 Log.e(TAG, "Error querying inventory. Another async operation in progress.");
				 }
           }
        });

		mediaplayer = MediaPlayer.create(ActivityMenuPrincipal.this, R.raw.menu);
		mediaplayer.seekTo(0);
		mediaplayer.setLooping(true);
		mediaplayer.setVolume(1,1);
		
		//Par défaut, on charge les sons pour 5 streams
		//On charge le son du bouton uniquement
		soundpool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		sonBouton = soundpool.load(this, R.raw.son_bouton, 1);
		
		for(int i = 0 ; i < ClasseConstantes.NOMBRE_TABLEAUX ; i++)
    	{
    		for(int j = 0 ; j < ClasseConstantes.NOMBRE_NIVEAUX ; j++)
    		{
    			niveauReussi[i][j] = sharedPrefDefault.getInt("Niveau_Reussi_" + i + j, -1);//Par défaut, aucun niveau n'a été joué
    		}
    	}
		
		//On débloque le niveau 0 du tableau 0 si besoin
		niveauReussi[0][0] = Math.max(niveauReussi[0][0], 0);
		//et on l'enregistre, sinon unlockOne le prendrait pour le premier niveau bloqué
		editorDefault.putInt("Niveau_Reussi_00", niveauReussi[0][0]).commit();
	}
	 
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
       public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
          Log.d(TAG, "Query inventory finished.");

          // Have we been disposed of in the meantime? If so, quit.
          if (mHelper == null) return;

          // Is it a failure?
          if (result.isFailure()) {
        	  Log.e(TAG, "Failed to query inventory: " + result);
             return;
          }

          Log.d(TAG, "IabHelper.QueryInventoryFinishedListener resulted successfully.");

		  // Do we have the unlock all powerup?
		  Purchase unlockAllPurchase = inventory.getPurchase("unlockall");
		  unlockAll = (unlockAllPurchase != null && verifyDeveloperPayload(unlockAllPurchase));
		  Log.d(TAG, "User " + (unlockAllPurchase != null? "has " : "has not ") + "purchased Unlock All");
		  Log.d(TAG, "Unlock All purchase is " + (unlockAll? "verified " : "not verified ") + "against payload");
		  int RefDernierNiveau = 8;
		  int RefDernierTableau = 8;
		  if(sharedPrefDefault.getInt("Niveau_Reussi_" + RefDernierTableau + RefDernierNiveau, -1) >= 0 && unlockAll)
		  {
			  Log.d(TAG, "User already has all levels unlocked");
		  }
		  else if (unlockAll) {
			  Log.d(TAG, "Applying purchase : Unlock all levels");
			  unlockAll();
		  }

		  // Do we have the max lives upgrade?
		  Purchase maxLivesPurchase = inventory.getPurchase("maxlives");
		  maxLives = (maxLivesPurchase != null && verifyDeveloperPayload(maxLivesPurchase));
		  Log.d(TAG, "User " + (maxLivesPurchase != null? "has " : "has not ") + "purchased Double Max Lives");
		  Log.d(TAG, "Double Max Lives purchase is " + (maxLives? "verified " : "not verified ") + "against payload");
		  if (sharedPrefDefault.getInt("Nombre_De_Vies_Max", 5) == 10) {
			  Log.d(TAG, "User already has double max lives");
		  }
		  else if (maxLives) {
			  Log.d(TAG, "Applying purchase : Double Max Lives");
			  maxLives();
		  }
		  
		  // Do we have the faster lives recovery bonus?
		  Purchase livesRecoveryPurchase = inventory.getPurchase("livesrecovery");
		  livesRecovery = (livesRecoveryPurchase != null && verifyDeveloperPayload(livesRecoveryPurchase));
		  Log.d(TAG, "User " + (livesRecoveryPurchase != null? "has " : "has not ") + "purchased Faster Lives Recovery");
		  Log.d(TAG, "Faster Lives Recovery purchase is " + (livesRecovery? "verified " : "not verified ") + "against payload");
		  if (sharedPrefDefault.getLong("Delais_Millis_Entre_Deux_Vies", 1200000) == 600000) {
			  Log.d(TAG, "User already has faster lives recovery");
		  }
		  else if (livesRecovery) {
			  Log.d(TAG, "Applying purchase : Faster Lives Recovery");
			  livesRecovery();
		  }
		  
		  // Do we have the double jokers upgrade?
		  Purchase doubleJokersPurchase = inventory.getPurchase("joker");
		  doubleJokers = (doubleJokersPurchase != null && verifyDeveloperPayload(doubleJokersPurchase));
		  Log.d(TAG, "User " + (doubleJokersPurchase != null? "has " : "has not ") + "purchased Double Jokers");
		  Log.d(TAG, "Double Jokers purchase is " + (doubleJokers? "verified " : "not verified ") + "against payload");
		  if (sharedPrefDefault.getInt("Jokers_Debut", 1) == 2) {
			  Log.d(TAG, "User already has Double Jokers upgrade");
		  }
		  else if (doubleJokers) {
			  Log.d(TAG, "Applying purchase : Double Jokers");
			  joker();
		  }

          // Check for refill lives purchase stock to be consumed
          Purchase refillLivesPurchase = inventory.getPurchase("refill_lives");
          Log.d(TAG, "User " + (refillLivesPurchase != null? "has " : "has not ") + "a Refill Lives purchase to be consumed");
          Log.d(TAG, "Refill Lives purchase is " + ((refillLivesPurchase != null && verifyDeveloperPayload(refillLivesPurchase))? "verified " : "not verified ") + "against payload");
          if(refillLivesPurchase != null && verifyDeveloperPayload(refillLivesPurchase)) {
             Log.d(TAG, "We have a stock of unconsumed lives. Consuming it.");
             try {
                mHelper.consumeAsync(inventory.getPurchase("refill_lives"), mConsumeFinishedListener);
             } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error consuming lives. Another async operation in progress.");
             }
             return;
          }
	
		// Check for unlock current level purchase stock to be consumed
          Purchase unlockCurrentPurchase = inventory.getPurchase("unlockcurrent");
          Log.d(TAG, "User " + (unlockCurrentPurchase != null ? "has " : "has not ") + "an Unlock Current Level purchase to be consumed");
          Log.d(TAG, "Unlock Current Level purchase is " + ((unlockCurrentPurchase != null && verifyDeveloperPayload(unlockCurrentPurchase)) ? "verified " : "not verified ") + "against payload");
          if(unlockCurrentPurchase != null && verifyDeveloperPayload(unlockCurrentPurchase)) {
             Log.d(TAG, "We have a stock of unconsumed level. Consuming it.");
             try {
                mHelper.consumeAsync(inventory.getPurchase("unlockcurrent"), mConsumeFinishedListener);
             } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error consuming level. Another async operation in progress.");
             }
             return;
          }

		setWaitScreen(false);
		Log.d(TAG, "Requete initiale de l'inventaire terminée. enabling main UI.");
			}
    };

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
       public void onConsumeFinished(Purchase purchase, IabResult result) {
          Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

          // if we were disposed of in the meantime, quit.
          if (mHelper == null) return;

          if (result.isSuccess() && purchase.getSku().equals("refill_lives")) {
             // successfully consumed, so we apply the effects of the item in our
             // game world's logic, which in our case means refilling the lives
             Log.d(TAG, "Consumption of " + purchase.getSku() + " successful. Provisioning.");
             refillLives();
          }
          else if (result.isSuccess() && purchase.getSku().equals("unlockcurrent")) {
                Log.d(TAG, "Consumption of " + purchase.getSku() + " successful. Provisioning.");
                unlockOne();
          }
          else {
             Log.e(TAG, "Error while consuming this purchase: " + purchase);
             Log.e(TAG, "Error is the following purchase result: " + result);
          }
          updateUi();
          setWaitScreen(false);
          Log.d(TAG, "End consumption flow.");
       }
    };

	public void updateUi() { }

	void setWaitScreen(boolean set) { }

	boolean verifyDeveloperPayload(Purchase p) {
		/*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         */
		p.getDeveloperPayload();
		return true;
    }
	
	
	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_menu_principal;
	}
	
	public void lancerHistoire(View v)
	{
		if(sonActif == true)
    	{
    		soundpool.play(sonBouton, 1, 1, 0, 0, 1);
    	}
		
		Intent activityTableauIntent= new Intent(this, ActivityMenuTableau.class);
		startActivity(activityTableauIntent);
	}
	
	public void lancerDefi(View v)
	{
		if(sonActif == true)
    	{
    		soundpool.play(sonBouton, 1, 1, 0, 0, 1);
    	}
		
		database1Name = "last_lvl.db";
		table1Name = "niveau1";
		
		Intent activityQuestions= new Intent(this, ActivityQuestions.class);
		activityQuestions.putExtra("identifiant_partie", 2);
		
    	//On décrémente le compteur de vie
    	if(viesRestantes > 0)
    	{
    		viesRestantes--;
    		if(viesRestantes+1 >= nombreViesMax)
    		{
        		tempsMillisDeLaDerniereVie = System.currentTimeMillis();
    		}
    		editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE,tempsMillisDeLaDerniereVie);
        	
		
			editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, viesRestantes);
			editorDefault.commit();
			
			startActivity(activityQuestions);
    	}	
	}
	
	public void lancerFB(View v)
	{
		if(sonActif == true)
    	{
    		soundpool.play(sonBouton, 1, 1, 0, 0, 1);
    	}
		
		//do FB login
		if(isOnline()){
			LoginManager.getInstance().logInWithReadPermissions(this,
			Arrays.asList("public_profile", "email", "user_friends"));
			
			//manager d'interfaces utilisateurs
			android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
			
			//dialog fragment englobant un contenu texte et les deux boutons options
			DialogFragmentAide dialog = new DialogFragmentAide();		
		
			//lancement de comportement associé
			dialog.show(fm, ClasseConstantes.TAG_DIALOGCHARGEMENTFB);			
        }else{
			//manager d'interfaces utilisateurs
			android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
			
			//dialog fragment englobant un contenu texte et les deux boutons options
			DialogFragmentAide dialog = new DialogFragmentAide();		
		
			//lancement de comportement associé, tout de suite pour le retrouver ci-dessous
			dialog.showNow(fm, ClasseConstantes.TAG_DIALOGCHARGEMENTFB);
			
			//On indique qu'il faut générer la vue modèle numéro 3
			//Recherche de l'identifiant du dialogue ouvert par le fragment ci-dessus
			android.support.v4.app.Fragment dialogFragment = fm.findFragmentByTag(ClasseConstantes.TAG_DIALOGCHARGEMENTFB);
		
			//Modification du contenu de la boite de dialogue
			if(dialogFragment != null){
				//Modification de la vue par celle de son choix
				((DialogFragmentAide)dialogFragment).miseAJourAffichage(3);
			}			
		}
				
	}

	//do FB logout
	public void logoutFB(View v)
	{
		if(sonActif == true)
    	{
    		soundpool.play(sonBouton, 1, 1, 0, 0, 1);
    	}
		LoginManager.getInstance().logOut();
		
		//manager d'interfaces utilisateurs
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		
		//dialog fragment englobant un contenu texte et les deux boutons options
		DialogFragmentAide dialog = new DialogFragmentAide();		
	
		//lancement de comportement associé, tout de suite pour le retrouver ci-dessous
		dialog.showNow(fm, ClasseConstantes.TAG_DIALOGCHARGEMENTFB);
		
		//On indique qu'il faut générer la vue modèle numéro 3
		//Recherche de l'identifiant du dialogue ouvert par le fragment ci-dessus
		android.support.v4.app.Fragment dialogFragment = fm.findFragmentByTag(ClasseConstantes.TAG_DIALOGCHARGEMENTFB);
	
		//Modification du contenu de la boite de dialogue
		if(dialogFragment != null){
			//Modification de la vue par celle de son choix
			((DialogFragmentAide)dialogFragment).miseAJourAffichage(3);
		}
		updateUi();	
	}
	
	public void refillLives() {//recharge les vies
		viesRestantes = sharedPrefDefault.getInt(ClasseConstantes.CLE_PREF_NOMBRE_VIES_MAX, ClasseConstantes.NOMBRE_VIESMAX_DEFAUT);

		tempsMillisDeLaDerniereVie = System.currentTimeMillis();
	    editorDefault.putLong(ClasseConstantes.CLE_PREF_TEMPS_MILIS_DERNIERE_VIE,tempsMillisDeLaDerniereVie);
		
		editorDefault.putInt(ClasseConstantes.CLE_PREF_VIES_RESTANTES, viesRestantes);
		editorDefault.commit();
		
		timerHandler.removeCallbacks(timerRunnable);
		bouton_temps.setText("/");
		bouton_vies.setText(String.valueOf(viesRestantes));
	}
	
	public void livesRecovery() {//réduit le délai entre deux vies
		editorDefault.putLong(ClasseConstantes.CLE_PREF_DELAIS_MILIS_ENTRE_DEUX_VIES, ClasseConstantes.DELAISMILLISENTREDEUXVIESACHAT);
		editorDefault.commit();
		refillLives();
	}
	
	public void unlockAll() {//débloque tous les niveaux
		for(int i = 0 ; i < ClasseConstantes.NOMBRE_TABLEAUX ; i++)
    	{
    		for(int j = 0 ; j < ClasseConstantes.NOMBRE_NIVEAUX ; j++)
    		{
    			if(sharedPrefDefault.getInt("Niveau_Reussi_" + i + j, -1)<0){
    				niveauReussi[i][j] = 0;//niveau débloqué mais pas encore réussi
    				editorDefault.putInt("Niveau_Reussi_" + i + j, 0);
    			}
    		}
    	}
		
		editorDefault.commit();
	}
	
	public void unlockOne() {//débloque le premier niveau encore bloqué
		for(int i = 0 ; i < ClasseConstantes.NOMBRE_TABLEAUX ; i++)
    	{
    		int j = 0;
			boolean trouve = false;
			while(j < ClasseConstantes.NOMBRE_NIVEAUX && trouve == false)
			{
    			if(sharedPrefDefault.getInt("Niveau_Reussi_" + i + j, -1)<0){
    				trouve = true;
    			}else{
					j++;
				}
    		}
			if(j < ClasseConstantes.NOMBRE_NIVEAUX){
				niveauReussi[i][j] = 0;//niveau débloqué mais pas encore réussi
				editorDefault.putInt("Niveau_Reussi_" + i + j, 0);
				editorDefault.commit();
				break;
			}
    	}
	}
	
	public void joker() {//ajoute une joker au début
		editorDefault.putInt(ClasseConstantes.CLE_PREF_NOMBRE_JOKERS, ClasseConstantes.NOMBRE_JOKERS_ACHAT);
		editorDefault.commit();
	}
	
	public void maxLives() {//double le nombre de vies max
		nombreViesMax = ClasseConstantes.NOMBRE_VIESMAX_ACHAT;
		editorDefault.putInt(ClasseConstantes.CLE_PREF_NOMBRE_VIES_MAX, nombreViesMax);
		editorDefault.commit();
		refillLives();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	}

	@Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG, "Appel onPause");
		if (!hasWindowFocus())
		{
			Log.d(TAG, "onPause - ON A PERDU LE FOCUS");
		}else{
			Log.d(TAG, "onPause - ON A TOUJOURS LE FOCUS");
		}
    }

    @Override
    public void onResume()
    {
		Log.d(TAG, "Appel onResume");
 		
        super.onResume();
		
		//On met à jour l'affichage
		updateUi();
		
		//Support de la police d'écriture
    	Typeface coolville = Typeface.createFromAsset(getAssets(), "fonts/Coolville.ttf");
    	
    	boutonHistoire.setTypeface(coolville);
    	boutonLancerPartie.setTypeface(coolville);
    	boutonFB.setTypeface(coolville);
		
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d(TAG, "Appel onStop");
		
        if (!hasWindowFocus())
		{
			Log.d(TAG, "onStop - ON A PERDU LE FOCUS");
		}else{
			Log.d(TAG, "onStop - ON A TOUJOURS LE FOCUS");
		}
    }
    
    @Override
    public void onDestroy() {
        	Log.d(TAG, "Appel onDestroy");
	
    		super.onDestroy();
    		
    		// very important:
    		if (mBroadcastReceiver != null) {
    		    unregisterReceiver(mBroadcastReceiver);
    		}

       // very important:
       Log.d(TAG, "Destruction du IAB helper.");
       if (mHelper != null) {
		   mHelper.disposeWhenFinished();
		   mHelper = null;
       }

    }
    
	/** Called when broadcast is received to us. */
	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has changed
		Log.d(TAG, "Reception d'une notification de broadcast. On query l'inventaire.");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
		catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG, "Erreur de la query de l'inventaire. Une autre opération async est en cours.");
		}
	}
}
