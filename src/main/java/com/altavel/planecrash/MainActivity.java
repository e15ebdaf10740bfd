/*
 * Runs a full-screen game screen that puts a BoxView GL surface under a layer of Android menus,
 * and ties it to saved settings, an energy bar, ads, analytics and Facebook sharing. onResume
 * rebuilds the whole layout each time: it restores settings from the "first" preferences, wires
 * every button and adds a fresh BoxView, while onPause saves settings and drops that view. During
 * play the game calls SetTime, SetMessage and GameOver, and each posts its work to the UI thread,
 * where the score, tutorial overlay, energy and high score are updated. Which layer is visible
 * (menu, replay, tutorial or help) is tracked by show_menu, tutorial and TUT, together with the
 * static GLRenderer.isGamePaused flag.
 */
package com.altavel.planecrash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

import java.util.Arrays;
import java.util.List;

/**
 * Receives commercial download results through downloadFinished and downloadFaild; onResume either
 * calls one of them directly or registers this activity with CommercialsDownload to be called
 * later.
 */
public class MainActivity extends Activity implements IDownloadCommercialEvent {	

	/**
	 * Forms part of each high score key, as in "HighScore1v1.01", so scores saved under another
	 * value are not read back.
	 */
	private static final String VERSION = "1.01";

	private InterstitialAd interstitialAd;

	private LoginManager loginManager;
	private CallbackManager callbackManager;

	/**
	 * Publish permission requested by the Facebook login in shareButtonClicked when no access
	 * token exists yet.
	 */
	private List<String> permissionNeeds = Arrays.asList("publish_actions");

	/**
	 * Static, so the tracker built in the latest onResume is the one the commercial click handlers
	 * send their events through.
	 */
	public static Tracker tracker;
	public static GoogleAnalytics analytics;

	private ImageView imgCommercials;
	private ImageButton btnCommercialsExit;
	/**
	 * Set once a commercial has been displayed; later resumes of this activity instance then skip
	 * the download and hide the commercial layer.
	 */
	private boolean commercialShowed;
	private BoxView glSurfaceView = null;
	/**
	 * Score value past which SetTime hides the message image; SetMessage sets it and SetTime sets
	 * it to -1 afterwards, so the hide happens once per message.
	 */
	private int timeToClear = 4;
	private int levelSelect = 1;
	/**
	 * True while the help screen opened by the tutorial button is up; onBackPressed closes that
	 * screen first instead of pausing or leaving.
	 */
	private boolean TUT;
	/**
	 * True while the in-game tutorial overlay is shown; SetTime animates it, and HideTutorial,
	 * showMenu or the 27-second limit in SetTime clear it.
	 */
	private boolean tutorial = false; 
	/**
	 * Set by the first SetTime tick of a tutorial run, so time can only hide the overlay after at
	 * least one frame has been drawn.
	 */
	private boolean tutorialpom = false;



	/**
	 * Tracks whether the main menu layer is visible; GameOver shows the replay layer only when
	 * this is false, and onBackPressed passes the press to the system when it is true.
	 */
	private boolean show_menu = true; 
	private TextView RoadCrost = null;


	private int newScore;
	/**
	 * Last score computed by SetTime; GameOver shows it and compares it with the high score on
	 * screen.
	 */
	private int FINAL_SCORE; 

	protected boolean musicOnOf=true; 
	protected boolean sfxOnOf = true;
	/**
	 * Follows the saved level and the level buttons; the help button pauses the game only when
	 * this is 3 or more.
	 */
	private int game_mod=1;        // defolt level 1
	private int widthScreen;
	private int heightScreen;
	private int OUR_GAMES;

	public GameOverRocket t;

	public Energy energy = null; 
	private ProgressBar energyBar;
	/**
	 * Game overs since the last interstitial attempt; GameOver calls showAds each time this passes
	 * 3.
	 */
	private int numberOfDeaths;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{   
		// The window feature has to be requested before any content view exists; the layout itself
		// is inflated only later, in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//Hide the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The layout is inflated on every resume, so every view reference, listener and the GL
		// surface below are created again; onPause releases the old surface to match.
		setContentView(R.layout.activity_main);
		// The commercial layer is handled only when online and not yet shown. If the download has
		// already finished, its result is applied now; otherwise this activity waits as the
		// listener.
		if(isNetworkAvailable(MainActivity.this) && !commercialShowed){
			imgCommercials = (ImageView) findViewById(R.id.imgCommericals);
			btnCommercialsExit = (ImageButton) findViewById(R.id.exitCommericals);
			if(CommercialsDownload.getInstance().isDownloadFinished){
				downloadFinished(CommercialsDownload.getInstance().d,CommercialsDownload.getInstance().finalLink,CommercialsDownload.getInstance().getLastCommercial());
			} else {
				CommercialsDownload.getInstance().setDownloadListener(MainActivity.this);
			}
		} else {
			downloadFaild();
		}


		// The ad SDK is initialised before the interstitial is created. If creation throws,
		// interstitialAd stays null, and requestNewInterstitial and showAds check for that.
		MMSDK.initialize(this);
		AppInfo appInfo = new AppInfo();
		MMSDK.setAppInfo(appInfo);
		try {
			// Initialize ad instance.
			interstitialAd = InterstitialAd.createInstance(getResources().getString(R.string.banner_ad_unit_id));

			// The interstitial ad listener is optional but useful for reporting ad events.
			InterstitialAd.InterstitialListener interstitialListener = new InterstitialAd.InterstitialListener() {
				@Override
				public void onLoaded(InterstitialAd ad) {
					Log.i("Ads", "Interstitial Ad loaded.");
				}

				@Override
				public void onLoadFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus errorStatus) {
					Log.i("Ads", "Interstitial Ad load failed.");
				}

				@Override
				public void onShown(InterstitialAd ad) {
					Log.i("Ads", "Interstitial Ad shown.");
				}

				@Override
				public void onShowFailed(InterstitialAd ad, InterstitialAd.InterstitialErrorStatus errorStatus) {
					Log.i("Ads", "Interstitial Ad show failed.");
				}

				@Override
				public void onClosed(InterstitialAd ad) {
					Log.i("Ads", "Interstitial Ad closed.");
				}

				@Override
				public void onClicked(InterstitialAd ad) {
					Log.i("Ads", "Interstitial Ad clicked.");
				}

				@Override
				public void onAdLeftApplication(InterstitialAd ad) {
					Log.i("Ads", "Interstitial Ad left application.");
				}

				@Override
				public void onExpired(InterstitialAd ad) {
					Log.i("Ads", "Interstitial Ad expired.");
				}
			};
			interstitialAd.setListener(interstitialListener);
		} catch (MMException e) {
			// Log any exceptions encountered during creation.
			Log.e("Ads", "Error creating interstitial ad", e);
		}
		// Starts loading the first interstitial so that showAds can find one ready by the fourth
		// game over.
		requestNewInterstitial();





		FacebookSdk.sdkInitialize(getApplicationContext());

		analytics = GoogleAnalytics.getInstance(this);
		// Analytics hits are held locally and dispatched every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker(getResources().getString(R.string.banner_analytics_id));

		tracker.setScreenName("Our commercials");

		energyBar = (ProgressBar) (findViewById(R.id.progressEnergyBar));
		// Energy drives the bar found here; replay, the level buttons, SetMessage, GameOver and
		// onPause reset it or take hits from it.
		energy = new Energy(energyBar);
		Drawable customProgress = getResources().getDrawable(R.drawable.custom_progressbar);

		energyBar.setProgressDrawable(customProgress);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();

		// The bar is sized from the screen: on 1080x1920 it is 1080/6 = 180 wide and 1920/22 = 87
		// tall, using integer division.
		energyBar.getLayoutParams().width = width/6;
		energyBar.getLayoutParams().height = height/22;




		//if activity minimize we need to clear all the previous
		//references to our old context
		GLHelper.getInstance().setContext(this);


		// Every resume starts unpaused, so the play button starts a new game rather than resuming
		// one.
		GLRenderer.isGamePaused = false;

		final RelativeLayout blackMenu = (RelativeLayout)(findViewById(R.id.blackmenu));	
		// The black layer starts opaque and fades to transparent over 3.3 seconds at the end of
		// onResume.
		blackMenu.setAlpha(1.0f);



		//inicializing and connecting with some handlers to our xml
		SharedPreferences sharedPref = getSharedPreferences("first",0);
		// On first run the defaults apply: music on, sound on, level 1.
		musicOnOf = sharedPref.getBoolean("MUSIC", true);
		sfxOnOf = sharedPref.getBoolean("SOUND", true);
		game_mod = sharedPref.getInt("LevelSelect", 1);


		levelSelect = game_mod; 

		final String highscore  = sharedPref.getString("HighScore"+levelSelect+"v"+VERSION, "0");
		// Read with default 0 and shown in the time text until the first SetTime tick; SetMessage
		// later parses this text as an integer.
		final int score  = sharedPref.getInt("LevelSelect", 0); 

		RoadCrost = (TextView) findViewById(R.id.timeElapsed);
		RoadCrost.setText(String.valueOf(score));


		// The listeners and the high score text both need the views just inflated by
		// setContentView.
		initClickListeners();

		setHighSocre(highscore); //hive me highscore


		FrameLayout glContainer = (FrameLayout) findViewById(R.id.surfaceContainer);
		FrameLayout.LayoutParams glSurfaceLayoutParams =
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

		// A new surface is created on each resume. setIcons must come after this line, because it
		// forwards the sound and music flags to glSurfaceView.
		glSurfaceView = new BoxView(this);
		glContainer.addView(glSurfaceView , glSurfaceLayoutParams);

		setIcons();

		showMenu();
		if (glSurfaceView != null)
			glSurfaceView.onResume();	


		blackMenu.animate().alpha(0.0f).setDuration(3300).start();

	}



	private void hideSoundMenu() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.LeyoutMusic);
		layout.setVisibility(View.GONE);
	}
	private void showSoundMenu() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.LeyoutMusic);
		layout.setVisibility(View.VISIBLE);
	}


	/**
	 * Every handler except the share button first checks that the commercial layer is not showing,
	 * so taps do nothing while the commercial covers the screen.
	 */
	private void initClickListeners(){	


		final RelativeLayout commericals = (RelativeLayout) findViewById(R.id.LayoutCommericals);

		ImageButton play = (ImageButton) (findViewById(R.id.imagePlay));
		play.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// When the game is not paused, a new game starts at levelSelect, with the tutorial
				// overlay while the "Tutorial" preference is still true. It stays true until
				// GameOver, onPause or a level change writes false. When the game is paused, the
				// menu is only hidden and the flag cleared, so the GL loop carries on.
				if(!commericals.isShown()){
					if(!GLRenderer.isGamePaused){
						hideMenu();
						SharedPreferences sharedPref = getSharedPreferences("first",0);
						boolean will_tut = sharedPref.getBoolean("Tutorial", true); 
						if(will_tut){
							tutorial = true; 
							tutorialpom = false; 
							RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutTutorial);
							layout.setVisibility(View.VISIBLE);
						}
						glSurfaceView.StartGame(levelSelect);
					}
					else{
						hideMenu();
						GLRenderer.isGamePaused = false;
					}


				}
			}
		});

		ImageButton replay = (ImageButton) (findViewById(R.id.imageReplay));
		replay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					// Energy is refilled before StartGame so that the new run begins full.
					energy.Reset();
					hideReplay();
					SharedPreferences sharedPref = getSharedPreferences("first",0);
					boolean will_tut = sharedPref.getBoolean("Tutorial", true); 
					if(will_tut){
						tutorial = true; 
						tutorialpom = false; 
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutTutorial);
						layout.setVisibility(View.VISIBLE);
					}
					glSurfaceView.StartGame(levelSelect);
				}

			}
		});


		ImageButton btn1 = (ImageButton) (findViewById(R.id.imageLevelEasy));
		btn1.setClickable(true);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!commericals.isShown()){
					// Changing level ends the current game and clears the pause, so the next play
					// press starts fresh at the new level instead of resuming.
					GLRenderer.player.resetTextures(); 
					energy.Reset();
					glSurfaceView.EndGame();

					GLRenderer.isGamePaused = false;
					levelSelect = 1;
					// levelScore commits the new level and loads that level's saved high score
					// before game_mod follows it.
					levelScore();
					game_mod = levelSelect; 


					ImageButton b1 = (ImageButton) (findViewById(R.id.imageLevelEasy));
					ImageButton b2 = (ImageButton) (findViewById(R.id.imageLevelNormal));
					ImageButton play = (ImageButton) (findViewById(R.id.imagePlay)); 


					// The play icon is set back from resume to play, since the old game has just
					// been ended.
					play.setImageResource(R.drawable._play_game_img);
					b1.setImageResource(R.drawable.easy_picked);
					b2.setImageResource(R.drawable.normal);

					// The picked button is disabled so that pressing it again cannot end the game
					// a second time; the other level button is enabled again.
					b1.setClickable(false);
					b2.setClickable(true);
				}

			}
		});


		ImageButton btn2 = (ImageButton) (findViewById(R.id.imageLevelNormal));
		btn2.setClickable(true);
		btn2.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){

					GLRenderer.player.resetTextures(); 
					energy.Reset();
					glSurfaceView.EndGame();

					GLRenderer.isGamePaused = false;
					levelSelect = 2;
					levelScore();
					game_mod = levelSelect; 



					// In this handler b1 is the Normal button and b2 the Easy one, the reverse of
					// the easy handler.
					ImageButton b1 = (ImageButton) (findViewById(R.id.imageLevelNormal));
					ImageButton b2 = (ImageButton) (findViewById(R.id.imageLevelEasy));
					ImageButton play = (ImageButton) (findViewById(R.id.imagePlay)); 

					play.setImageResource(R.drawable._play_game_img);
					b1.setImageResource(R.drawable.normal_picked);
					b2.setImageResource(R.drawable.easy);

					b1.setClickable(false);
					b2.setClickable(true);
				}

			}
		});






		ImageButton facebook = (ImageButton) (findViewById(R.id.imageFace));
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!commericals.isShown()){
					OpenLink(getResources().getString(R.string.facebookPage));
				}
			}
		});


		ImageButton site = (ImageButton) (findViewById(R.id.imageSyncIt));
		site.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!commericals.isShown()){
					OpenLink(getResources().getString(R.string.webSite));
				}
			}
		});

		ImageButton facebookr = (ImageButton) (findViewById(R.id.imageRFace));
		facebookr.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					OpenLink(getResources().getString(R.string.facebookPage));
				}

			}
		});


		ImageButton siter = (ImageButton) (findViewById(R.id.imageRSyncIt));
		siter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!commericals.isShown()){
					OpenLink(getResources().getString(R.string.webSite));
				}
			}
		});


		ImageButton music = (ImageButton) (findViewById(R.id.imageMusic));
		music.setOnClickListener(new View.OnClickListener() 
		{



			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					// Each toggle flips the flag, commits it at once, then lets setIcons redraw
					// the icon and pass the new state to the surface.
					musicOnOf =! musicOnOf; 

					SharedPreferences sharedPref =  getSharedPreferences("first",0);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("MUSIC", musicOnOf);
					editor.commit(); // Very important
					setIcons();
				}

			}
		});

		ImageButton sfx = (ImageButton) (findViewById(R.id.imageSound));
		sfx.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					sfxOnOf =! sfxOnOf; 

					SharedPreferences sharedPref =  getSharedPreferences("first",0);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("SOUND", sfxOnOf);
					editor.commit(); // Very important
					setIcons();
				}

			}
		});


		ImageButton more_games = (ImageButton) (findViewById(R.id.imageMoreGames));
		more_games.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					OpenLink(getResources().getString(R.string.googlePlayMoreGames));
				}
			}
		});


		ImageButton google_play_games = (ImageButton) (findViewById(R.id.imageGooglePlayGames));
		google_play_games.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					OpenLink(getResources().getString(R.string.googlePlayMoreGames));
				}
			}
		});




		facebookShare = (ImageButton)findViewById(R.id.imageShareFB);
		facebookShare.setClickable(true);
		facebookShare.setVisibility(View.VISIBLE);
		facebookShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Exceptions from the share flow are caught and printed, so a failure there cannot
				// take down the activity.
				try {
					shareButtonClicked();
				} catch (Exception e) {
					e.printStackTrace();
				}



			}
		});





		ImageButton tutorial = (ImageButton) (findViewById(R.id.imageTutorial));
		tutorial.setOnClickListener(new View.OnClickListener() 
		{



			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					hideMenu();
					hideSoundMenu();
					hideScoreMenu();
					showHelpTutorialMenu();
					// The game is paused only in modes 3 and above; in lower modes the help screen
					// shows while play continues.
					if(game_mod >=3){
					GLRenderer.isGamePaused = true; 
				}
				// Marks the help screen as open so that a back press closes it.
				TUT=true; 
				}
			}
		});

		ImageButton esc_tut = (ImageButton) (findViewById(R.id.imageExit));
		esc_tut.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if(!commericals.isShown()){
					hideHelpTutorialMenu();
					showSoundMenu();
					showScoreMenu();
					showMenu();

					// Cleared so that back presses return to pausing or leaving.
					TUT = false; 
				}
			}
		});
	}

	private void showScoreMenu() {
		TextView layout = (TextView)findViewById(R.id.timeElapsed);
		TextView layout2 = (TextView)findViewById(R.id.highScore);
		TextView layout3 = (TextView)findViewById(R.id.timeElapsedLabel);
		TextView layout4 = (TextView)findViewById(R.id.highScoreLabel);



		layout.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
	}

	private void hideScoreMenu() {
		TextView layout = (TextView)findViewById(R.id.timeElapsed);
		TextView layout2 = (TextView)findViewById(R.id.highScore);
		TextView layout3 = (TextView)findViewById(R.id.timeElapsedLabel);
		TextView layout4 = (TextView)findViewById(R.id.highScoreLabel);


		layout.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
	}

	/**
	 * Chooses each icon from its flag and pushes the same flag into glSurfaceView, so
	 * glSurfaceView must already exist; the calls come after onResume creates it.
	 */
	protected void setIcons() {

		ImageButton soundBtn = (ImageButton) (findViewById(R.id.imageSound));
		if(sfxOnOf){
			soundBtn.setImageResource(R.drawable.menu_sound);
		} else {
			soundBtn.setImageResource(R.drawable.menu_sound_mute);
		}
		glSurfaceView.Sfx(sfxOnOf);



		ImageButton musicBtn = (ImageButton) (findViewById(R.id.imageMusic));
		if(musicOnOf){
			musicBtn.setImageResource(R.drawable.menu_music);
		} else {
			musicBtn.setImageResource(R.drawable.menu_music_mute);
		}
		glSurfaceView.Music(musicOnOf);
		glSurfaceView.Music(musicOnOf);

	}

	/**
	 * Takes a View, which matches the signature Android uses for layout click handlers; it hides
	 * the in-game tutorial overlay at once.
	 */
	public void HideTutorial(View v)          // ovo iskljucuje tutorial
	{
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutTutorial);
		layout.setVisibility(View.GONE);
		tutorial = false;
	}

	/**
	 * Hands the parsed URI to the system as a view action, so whichever app handles that link
	 * opens it.
	 */
	public void OpenLink(String link) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		startActivity(browserIntent);
		return; 
	}

	/**
	 * Called with the elapsed game time; the work is posted to the UI thread because only that
	 * thread may change views.
	 */
	public void SetTime(final float time)
	{

		runOnUiThread(new Runnable() 	// ovo proverava vreme 
		{
			@Override
			public void run() 
			{
				if (MainActivity.this.RoadCrost == null)
					MainActivity.this.RoadCrost  = (TextView)findViewById(R.id.timeElapsed);

				newScore = GLRenderer.getRedPlanesFollow();
				// Score is time plus 1.5 per followed red plane, truncated: time 20.4 with 4
				// planes gives 20.4 + 6.0 = 26.4, shown as 26.
				FINAL_SCORE = (int)(time + newScore*1.5f);	//TIMER
				MainActivity.this.RoadCrost.setText(String.valueOf(FINAL_SCORE));		//global timer
				// timeToClear set by SetMessage, in score units, hides the message image once the
				// score passes it; -1 then stops further checks.
				if (timeToClear > 0 && timeToClear < FINAL_SCORE)
				{
					ImageView img = (ImageView)findViewById(R.id.message);
					img.setAlpha(0.0f);
					timeToClear = -1;
				}

				// Once past 27 seconds, and after at least one frame, the overlay is hidden and
				// the flag cleared; until then each tick picks an animation frame.
				if (tutorial)
				{
					if (time > 27 && tutorialpom)
					{
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutTutorial);
						layout.setVisibility(View.GONE);
						tutorial = false;
					}
					else
					{
						tutorialpom = true; 
						ImageButton anim1 = (ImageButton)findViewById(R.id.imageLeftTumb);
						ImageButton anim2 = (ImageButton)findViewById(R.id.imageRightTumb);
						ImageButton anim3 = (ImageButton)findViewById(R.id.imageCubeAnim);	
						// The frame changes every 3 seconds: time 7.5 gives 2. Cases 0 to 7 cover
						// times below 24, and larger values match no case and leave the images as
						// they are.
						int anim = (int)(time/3);
						switch (anim)
						{
						case 0:
							anim1.setImageResource(R.drawable.menu_finger1a);
							anim2.setImageResource(R.drawable.menu_finger1b);
							anim3.setImageResource(R.drawable.menu_plane);
							break;
						case 1:
							anim1.setImageResource(R.drawable.menu_finger2a);
							anim3.setImageResource(R.drawable.menu_plane_left);
							break;
						case 2:
							anim1.setImageResource(R.drawable.menu_finger1a);
							anim2.setImageResource(R.drawable.menu_finger2b);
							anim3.setImageResource(R.drawable.menu_plane);
							break;
						case 3:
							anim2.setImageResource(R.drawable.menu_finger1b);
							break;
						case 4:
							anim2.setImageResource(R.drawable.menu_finger2b);
							anim3.setImageResource(R.drawable.menu_plane_right);
							break;
						case 5:
							anim2.setImageResource(R.drawable.menu_finger1b);
							break;
						case 6:
							anim1.setImageResource(R.drawable.menu_finger2a);
							anim3.setImageResource(R.drawable.menu_plane);
							break;
						case 7:
							anim1.setImageResource(R.drawable.menu_finger1a);
							break;
						}
					}

				}
			}
		});



	}

	/**
	 * Shows the message image and schedules it to hide: timeToClear is the given time plus the
	 * displayed score, so with 40 shown and time 5 the first SetTime score above 45 hides it.
	 */
	public void SetMessage(final String message, final int time)
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (MainActivity.this.RoadCrost == null)
					MainActivity.this.RoadCrost  = (TextView)findViewById(R.id.timeElapsed);

				timeToClear = time + Integer.parseInt(MainActivity.this.RoadCrost.getText().toString());                     

				ImageView t = (ImageView)findViewById(R.id.message);
				t.setImageResource(R.drawable.word_message);
				t.setAlpha(1.0f);

				// Only messages containing "3" cost energy, 20 per hit. When the bar runs empty
				// the player dies and a game over is raised with the score currently displayed.
				if (message.contains("3"))
				{
					energy.Hit(20);
					energy.Update();
					if(energy.isEmpty()){
						// When Die returns true, the die sound is queued before the game-over
						// screen is built.
						Player.setDieing(false);
						if(GLRenderer.player.Die()){
							GLRenderer.sound.AddSound(R.raw.die, false);
						}
						GameOver(Integer.parseInt((String)MainActivity.this.RoadCrost.getText()));
					}
				}

			}
		});

	}



	/**
	 * Posts the game-over work to the UI thread; the score shown and saved is FINAL_SCORE as last
	 * set by SetTime.
	 */
	public void GameOver(final float time)		//game over
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{	
				energy.Reset();
				// Brings back the share button that postToFacebook hid, allowing one share per
				// game over.
				if (facebookShare != null){
					facebookShare.setClickable(true);
					facebookShare.setVisibility(View.VISIBLE);
				}
				// Counts game overs 1, 2, 3, 4; on the fourth the count resets to 0 and an
				// interstitial is shown if one is loaded.
				numberOfDeaths++;
				if(numberOfDeaths > 3){
					numberOfDeaths = 0;
					showAds();
				}				
				ImageView mes = (ImageView)findViewById(R.id.message);
				// Resource 0 clears the message image.
				mes.setImageResource(0);

				if (!show_menu)
					showReplay();

				TextView ttime = (TextView)findViewById(R.id.highScore);		//high timer
				TextView ttimer = (TextView)findViewById(R.id.scoreReplay);

				TextView ttimeLabel= (TextView)findViewById(R.id.scoreReplayLabel);		//txt on "los" menu
				ttimeLabel.setText("Your Score");

				ttimer.setText(String.valueOf(FINAL_SCORE)); 		//txt global timer on menu"los"

				// The high score text holds "0" or a saved score, both written through
				// setHighSocre, and is parsed as base 10.
				int last = Integer.parseInt(ttime.getText().toString(), 10); 			//int from the high score text

				if (last < FINAL_SCORE)
				{
					ttime.setText(String.valueOf(FINAL_SCORE));					//set high timer to best time

					TextView ttimem = (TextView)findViewById(R.id.scoreMenu);

					ttimem.setText("High score: " + String.valueOf(FINAL_SCORE));  //on menu postavljam highscor
					SharedPreferences sharedPref =  getSharedPreferences("first",0);
					SharedPreferences.Editor editor = sharedPref.edit();     //saving high time score

					// getHighSocre reads back the text just set, so FINAL_SCORE is saved under the
					// current level's key; Tutorial is set to false so that later games skip the
					// overlay.
					editor.putString("HighScore" + levelSelect + "v" + VERSION, getHighSocre());	
					editor.putInt("LevelSelect", levelSelect);    
					editor.putBoolean("Tutorial", false);
					editor.commit(); // Very important
				}

			}			
		});	
		return; 
	}



	private void hideReplay() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.LayoutReplay);
		layout.setVisibility(View.GONE);
	}
	private void showReplay() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.LayoutReplay);
		layout.setVisibility(View.VISIBLE);
	}



	@Override
	protected void onPause() 
	{
		// Energy is reset and the GL helper's context is cleared before settings are committed, so
		// a paused activity keeps no stale game state.
		energy.Reset();             //my energy menadzer 
		super.onPause();

		GLHelper.getInstance().clearContext();

		SharedPreferences sharedPref =  getSharedPreferences("first",0);

		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("MUSIC", musicOnOf);
		editor.putBoolean("SOUND", sfxOnOf);
		editor.putBoolean("Tutorial", false);
		editor.commit(); // Very important
		// Also commits the current level and the tutorial flag.
		levelScoreSave();


		if (glSurfaceView != null)
			glSurfaceView.onPause();	

		// The view is dropped after pausing it; onResume builds and adds a new one.
		glSurfaceView = null; 

	}



	/**
	 * Commits the level and then reads that level's high score, default "0", into both score
	 * texts; for levelSelect 2 the key is "HighScore2v1.01".
	 */
	protected void levelScore(){

		TextView ttime = (TextView)findViewById(R.id.highScore);
		SharedPreferences sharedPref =  getSharedPreferences("first",0);
		SharedPreferences.Editor editor = sharedPref.edit(); 
		editor.putInt("LevelSelect", levelSelect);
		editor.putBoolean("Tutorial", false);
		editor.commit(); // Very important



		sharedPref =  getSharedPreferences("first",0);
		String highscore  = sharedPref.getString("HighScore"+levelSelect+"v"+VERSION, "0");

		setHighSocre(highscore);



	}





	/**
	 * The same write as levelScore, without loading a high score afterwards.
	 */
	private void levelScoreSave(){

		TextView ttime = (TextView)findViewById(R.id.highScore);
		SharedPreferences sharedPref =  getSharedPreferences("first",0);
		SharedPreferences.Editor editor = sharedPref.edit(); 
		editor.putInt("LevelSelect", levelSelect);
		editor.putBoolean("Tutorial", false);
		editor.commit(); // Very important
	}

	private void showHelpTutorialMenu() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layoutTutorial);
		layout.setVisibility(View.VISIBLE);
	}
	private void hideHelpTutorialMenu() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layoutTutorial);
		layout.setVisibility(View.GONE);
	}



	/**
	 * An open help screen is closed first. Otherwise, with the menu visible, the press goes to the
	 * system's default back handling. If the game is not paused, it is paused and the menu is
	 * shown.
	 */
	@Override
	public void onBackPressed() {
		if( TUT)
		{
			hideHelpTutorialMenu();
			showSoundMenu();
			showScoreMenu();
			showMenu();	
			TUT = false; 
		}
		else
		{	
			if( show_menu)
				super.onBackPressed();           //exit clik
			if (!GLRenderer.isGamePaused)
			{
				GLRenderer.GamePaused();

				showMenu();
			}

		}
	}



	/**
	 * Returns the high score shown on screen rather than reading preferences; GameOver relies on
	 * this after updating the text.
	 */
	public String getHighSocre(){
		TextView ttime = (TextView)findViewById(R.id.highScore);
		return ttime.getText().toString();
	}


	/**
	 * Writes the same value into the plain score text and the "High score:" menu label so the two
	 * stay in step.
	 */
	public void setHighSocre(String high){
		TextView ttime = (TextView)findViewById(R.id.highScore);
		TextView scereMenu = (TextView)findViewById(R.id.scoreMenu);

		ttime.setText(high);


		scereMenu.setText("High score: " + high);
	}


	/**
	 * Clearing show_menu lets the next GameOver show the replay layer.
	 */
	public void hideMenu()
	{
		show_menu = false; 

		RelativeLayout layout = (RelativeLayout)findViewById(R.id.LayoutMenu);
		layout.setVisibility(View.GONE);
	}

	/**
	 * Showing the menu also closes the replay layer and any in-game tutorial overlay, so only one
	 * layer is up.
	 */
	public void showMenu()
	{
		show_menu = true; 
		hideReplay();
		if(tutorial)
		{
			RelativeLayout layout2 = (RelativeLayout)findViewById(R.id.LayoutTutorial);
			layout2.setVisibility(View.GONE);
			tutorial=false;
		}


		RelativeLayout layout = (RelativeLayout)findViewById(R.id.LayoutMenu);


		// While paused, the play button becomes a resume button; the level buttons set the play
		// icon back.
		if(GLRenderer.isGamePaused)
		{
			ImageButton anim1 = (ImageButton)findViewById(R.id.imagePlay);
			anim1.setImageResource(R.drawable.resume);
		}

		layout.setVisibility(View.VISIBLE);


	}


	/**
	 * Posts to the UI thread. The index of the last commercial is always saved under
	 * "commercials", but the layer is shown only when GLRenderer.getGameMod() is 0.
	 */
	@Override
	public void downloadFinished(final Drawable d, final String ulrWeb, final int lastCommercial) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sharedPref =  getSharedPreferences("first",0);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt("commercials", lastCommercial);
				editor.commit(); 

				if(GLRenderer.getGameMod() == 0){
					// Marked shown before the layer appears, so later resumes of this instance do
					// not show it again.
					commercialShowed = true;
					imgCommercials.setImageDrawable(d);
					if(GLRenderer.getGameMod() ==  0){
						RelativeLayout commercials = (RelativeLayout) findViewById(R.id.LayoutCommericals);
						commercials.setVisibility(View.VISIBLE);
						commercials.bringToFront();
					}
					imgCommercials.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Taps on the commercial send a "YES" event labelled with its link,
							// clear the screen name, hide the layer and open the link.
							tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Commercials")
							.setAction("YES")
							.setLabel(ulrWeb)
							.build());
							tracker.setScreenName(null);

							RelativeLayout commercials = (RelativeLayout) findViewById(R.id.LayoutCommericals);
							commercials.setVisibility(View.GONE);

							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ulrWeb));
							startActivity(browserIntent);
							return; 
						}
					});
					btnCommercialsExit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The close button sends a "NO" event with the same label and just
							// hides the layer.
							tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Commercials")
							.setAction("NO")
							.setLabel(ulrWeb)
							.build());

							RelativeLayout commercials = (RelativeLayout) findViewById(R.id.LayoutCommericals);
							commercials.setVisibility(View.GONE);
						}
					});
				}

			}
		});
	}

	@Override
	public void downloadFaild() {
		RelativeLayout commercials = (RelativeLayout) findViewById(R.id.LayoutCommericals);
		commercials.setVisibility(View.GONE);
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
		= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
	}


	/**
	 * Assigned in initClickListeners; postToFacebook hides it and GameOver shows it again.
	 */
	private ImageButton facebookShare;


	/**
	 * Posts to the UI thread. Online with an existing token, it shares at once; online without
	 * one, it starts a publish login and shares on success; offline, it only shows a toast.
	 */
	private void shareButtonClicked() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isNetworkAvailable(MainActivity.this)){
					if(AccessToken.getCurrentAccessToken() != null){
						postToFacebook();
					} else {
						// A new callback manager for each login; onActivityResult forwards the
						// login result to it so the callback below runs.
						callbackManager = CallbackManager.Factory.create();
						loginManager = LoginManager.getInstance();

						loginManager.logInWithPublishPermissions(MainActivity.this, permissionNeeds);

						loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult loginResult) {
								postToFacebook();
								// After a successful login a token exists, so the next tap goes
								// straight to postToFacebook.
								loginManager = null;
							}

							@Override
							public void onCancel() {
								Toast.makeText(MainActivity.this, "Loggin in canceled", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(FacebookException exception) {
								// An authorization error while a token exists logs out, so the
								// next tap starts a fresh login; the generic toast below appears
								// for every error, so this case shows two.
								if (exception instanceof FacebookAuthorizationException) {
									if (AccessToken.getCurrentAccessToken() != null){
										Toast.makeText(MainActivity.this, "Error occurred", Toast.LENGTH_SHORT).show();
										LoginManager.getInstance().logOut();
									}
								}
								Toast.makeText(MainActivity.this, "Error occurred", Toast.LENGTH_SHORT).show();


							}
						});
					}

				} else {
					Toast.makeText(MainActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}



	/**
	 * Shares a link built from the googlePlay string resource. The share button is hidden before
	 * sending and comes back only at the next game over.
	 */
	private void postToFacebook(){
		ShareLinkContent content = new ShareLinkContent.Builder()
		.setContentUrl(Uri.parse(getResources().getString(R.string.googlePlay)))
		.build();

		facebookShare.setClickable(false); 
		facebookShare.setVisibility(View.GONE);




		ShareApi.share(content, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				Toast.makeText(MainActivity.this, "Successfully shared on your timeline", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancel() {
				Toast.makeText(MainActivity.this,"Share canceled;",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException e) {
				Toast.makeText(MainActivity.this,"Error occurred",Toast.LENGTH_SHORT).show();    
			}
		});
		return; 
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Facebook callback manager so that the login started in
		// shareButtonClicked can finish.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}


	private void requestNewInterstitial() {
		// Does nothing when creating the interstitial failed.
		if(interstitialAd != null) {
			interstitialAd.load(MainActivity.this, null);
		}
	}



	/**
	 * Shows a ready interstitial in immersive mode and at once starts loading the next one. When
	 * none is ready, it only starts a load and logs, so a later game over can show it.
	 */
	public void showAds(){

		if (interstitialAd != null && interstitialAd.isReady()) {
			try {
				InterstitialAd.DisplayOptions displayOptions = new InterstitialAd.DisplayOptions()
				.setImmersive(true);
				interstitialAd.show(MainActivity.this, displayOptions);
				requestNewInterstitial();
			} catch (MMException e) {
				Log.i("Ads","Unable to show interstitial ad content, exception occurred");
				e.printStackTrace();
			}		
		} else {
			requestNewInterstitial();

			Log.w("Ads", "Unable to show interstitial. Ad not loaded.");        
		}

	}

}
