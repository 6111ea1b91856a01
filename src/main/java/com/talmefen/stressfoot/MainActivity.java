/*
 * Opens the app with an intro video and hands over to ActivityMenuPrincipal. If other audio is
 * already playing, the menu starts at once and no video is set. Otherwise the video plays from the
 * raw resource, starting in onResume, and either its end or a drag across the screen opens the
 * menu.
 */
package com.talmefen.stressfoot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class MainActivity extends Activity {
	private VideoView video_player_view = null;
	private RelativeLayout layout_activity_main;
	/**
	 * Guards the drag shortcut so that one drag starts the menu only once per instance.
	 */
	private boolean estPousse;
    private static final String TAG = MainActivity.class.getSimpleName();
    
	public MainActivity() {
		
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Log.d(TAG, "Appel onCreate");
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		estPousse = false;
	    
		layout_activity_main = findViewById(R.id.layout_activity_main);
		layout_activity_main.setOnTouchListener(new View.OnTouchListener() {
				
	        @Override
			public boolean onTouch(View view, MotionEvent event) {
				if((event.getAction() == MotionEvent.ACTION_MOVE) && !estPousse) {
					estPousse = true;
					Intent menuPrincipalIntent = new Intent(MainActivity.this, ActivityMenuPrincipal.class);
					startActivity(menuPrincipalIntent);	
				}
	        	// Consuming every event keeps the move events coming to this listener.
	        	return true;
	     	}
		});
		
		final Intent menuPrincipalIntent = new Intent(this, ActivityMenuPrincipal.class);
		
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);	

		// When audio is already playing the video is skipped, and video_player_view stays null.
		if (am.isMusicActive()) {			
			startActivity(menuPrincipalIntent);	
		} 
		else {
			video_player_view = findViewById(R.id.videoIntro); 		
			// An android.resource URI built from the package name points the VideoView at the
			// bundled raw video.
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);		
			video_player_view.setVideoURI(uri); 	
			
			getVersion();

			video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					startActivity(menuPrincipalIntent);	
				}        
			});       
		}	
	}
	
	
	/**
	 * Returns the versionCode, or -1 when the package manager cannot find this package.
	 */
	private int getVersion(){
		int version = -1;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {		
			Log.e(this.getClass().getSimpleName(), "Name not found", e1);			
		}
		
		return version;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers the case where the video was skipped; start also resumes playback
		// after a pause.
		if (video_player_view != null) video_player_view.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (video_player_view != null) video_player_view.pause();
	}
}
