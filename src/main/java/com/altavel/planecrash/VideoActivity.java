/*
 * Shows a full-screen intro video while the commercial download starts, then opens MainActivity
 * after 3.5 seconds. The commercial counter saved in the "first" preferences is passed to
 * CommercialsDownload before startDownload. If playback fails, a fallback image is revealed
 * instead. The switch is a Runnable posted to a Handler, and onPause removes it, so leaving this
 * screen before the delay cancels the move.
 */
package com.altavel.planecrash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.VideoView;

public class VideoActivity extends Activity {

	Runnable t;
	Handler uiThread;
	private int lastTimeCommercial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView for the title bar to be dropped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video);

		// Retrive last commercial
		SharedPreferences pref = getSharedPreferences("first", 0);
		lastTimeCommercial = pref.getInt("commercials", 0);

		CommercialsDownload.getInstance().setLastCommercial(lastTimeCommercial);

		// Start download of possiblle commercial
		CommercialsDownload.getInstance().startDownload();

		// handler that starts the main activity after a delay
		uiThread = new Handler();

		// show the intro video

		final VideoView mVideoView = (VideoView) findViewById(R.id.videoview1);
		mVideoView.setOnTouchListener(null);
		Uri uri = Uri.parse(getResources().getString(R.string.introVideo)); // Set video file uri
		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();
		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ImageView imageView = (ImageView) findViewById(R.id.imagesync);
				imageView.setVisibility(View.VISIBLE);
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});

		mVideoView.start();

		t = new Runnable() {
			@Override
			public void run() {
				Intent h = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(h);
				// Finishing removes the intro from the back stack, so Back does not return to it.
				finish();
			}
		};

		// The fixed 3500 ms delay runs independently of the video's length.
		uiThread.postDelayed(t, 3500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiThread.removeCallbacks(t);
	}
}
