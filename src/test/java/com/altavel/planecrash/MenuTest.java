/*
 * Checks the menu of MainActivity: high scores, level choice, music and sound, links, Facebook
 * sharing, the help screen, and settings that outlive the activity. Settings go through the shared
 * preferences read by GameHost.prefs, so values a test writes before building an activity are what
 * that activity shows, and a second activity started in the same test reads what the first one
 * stored. The Facebook token is static, so signOut clears it after each test.
 */
package com.altavel.planecrash;

import static com.altavel.planecrash.GameHost.click;
import static com.altavel.planecrash.GameHost.image;
import static com.altavel.planecrash.GameHost.noNetwork;
import static com.altavel.planecrash.GameHost.prefs;
import static com.altavel.planecrash.GameHost.shown;
import static com.altavel.planecrash.GameHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The menu's jobs in MainActivity, with the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private static float themeVolume() {
		// The theme's volume as its MediaPlayer holds it; only the left channel is read.
		return shadowOf(GLRenderer.sound.bgsound.player).getLeftVolume();
	}

	@After
	public void signOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	@Test
	public void menuShowsHighScoreAndStoredSettings() {
		// Sound is stored off before the activity is built; music, never stored, shows on.
		prefs().edit().putBoolean("SOUND", false).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(activity, R.id.LayoutMenu));
		assertEquals("High score: 0", text(activity, R.id.scoreMenu));
		assertEquals(R.drawable.menu_music, image(activity, R.id.imageMusic));
		assertEquals(R.drawable.menu_sound_mute, image(activity, R.id.imageSound));
	}

	@Test
	public void levelSelectEndsTheGameAndShowsThatLevelsHighScore() {
		// Level 2's high score is kept under "HighScore2v1.01", level 1's under "HighScore1v1.01".
		prefs().edit().putString("HighScore2v1.01", "42").commit();
		MainActivity activity = GameHost.start();
		click(activity, R.id.imagePlay);
		activity.onBackPressed();
		click(activity, R.id.imageLevelNormal);
		// Choosing a level ends the paused game, resets Play's icon and makes only the other level
		// clickable.
		assertEquals(0, GLRenderer.getGameMod());
		assertEquals(R.drawable.normal_picked, image(activity, R.id.imageLevelNormal));
		assertEquals(R.drawable.easy, image(activity, R.id.imageLevelEasy));
		assertEquals(R.drawable._play_game_img, image(activity, R.id.imagePlay));
		assertFalse(activity.findViewById(R.id.imageLevelNormal).isClickable());
		assertTrue(activity.findViewById(R.id.imageLevelEasy).isClickable());
		assertEquals("High score: 42", text(activity, R.id.scoreMenu));
		assertEquals(2, prefs().getInt("LevelSelect", 0));

		click(activity, R.id.imageLevelEasy);
		assertEquals(R.drawable.easy_picked, image(activity, R.id.imageLevelEasy));
		assertFalse(activity.findViewById(R.id.imageLevelEasy).isClickable());
		// Easy has no stored score, so the high score reads "0"; the choice is saved as 1 under
		// "LevelSelect".
		assertEquals("0", text(activity, R.id.highScore));
		assertEquals(1, prefs().getInt("LevelSelect", 0));

		click(activity, R.id.imageLevelNormal);
		// A new activity must remember level 2, play it as mode 2 and show its score of 42.
		MainActivity restarted = GameHost.start();
		click(restarted, R.id.imagePlay);
		assertEquals(2, GLRenderer.getGameMod());
		assertEquals("42", text(restarted, R.id.highScore));
	}

	@Test
	public void musicAndSoundToggleTheirIconsSettingsAndVolume() {
		MainActivity activity = GameHost.start();
		// The theme starts at volume 0.3, muting sets 0, and turning music back on sets 0.5, not
		// 0.3.
		assertEquals(0.3f, themeVolume(), 0.001f);
		click(activity, R.id.imageMusic);
		assertEquals(R.drawable.menu_music_mute, image(activity, R.id.imageMusic));
		assertFalse(prefs().getBoolean("MUSIC", true));
		assertEquals(0f, themeVolume(), 0.001f);
		click(activity, R.id.imageMusic);
		assertEquals(R.drawable.menu_music, image(activity, R.id.imageMusic));
		assertEquals(0.5f, themeVolume(), 0.001f);

		click(activity, R.id.imageSound);
		assertEquals(R.drawable.menu_sound_mute, image(activity, R.id.imageSound));
		assertFalse(prefs().getBoolean("SOUND", true));
		// With sound off, AddSound must not play the clip; once sound is on again it must.
		GLRenderer.sound.AddSound(R.raw.die, false);
		assertFalse(shadowOf(GLRenderer.sound.soundpool).wasResourcePlayed(R.raw.die));
		click(activity, R.id.imageSound);
		GLRenderer.sound.AddSound(R.raw.die, false);
		assertTrue(shadowOf(GLRenderer.sound.soundpool).wasResourcePlayed(R.raw.die));

		click(activity, R.id.imageMusic);
		// Music is turned off again; a new activity must read music off and sound on from the
		// settings.
		MainActivity next = GameHost.start();
		assertEquals(R.drawable.menu_music_mute, image(next, R.id.imageMusic));
		assertEquals(R.drawable.menu_sound, image(next, R.id.imageSound));
	}

	@Test
	public void linksOpenInTheBrowser() {
		MainActivity activity = GameHost.start();
		// Each pair is a view and the string of the address its click must open;
		// getNextStartedActivity takes each intent off the queue, so every click is checked alone.
		int[][] links = { { R.id.imageFace, R.string.facebookPage }, { R.id.imageRFace, R.string.facebookPage },
				{ R.id.imageSyncIt, R.string.webSite }, { R.id.imageRSyncIt, R.string.webSite },
				{ R.id.imageMoreGames, R.string.googlePlayMoreGames },
				{ R.id.imageGooglePlayGames, R.string.googlePlayMoreGames } };
		for (int[] link : links) {
			activity.findViewById(link[0]).performClick();
			Intent browser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(activity.getString(link[1]), browser.getDataString());
		}
	}

	@Test
	public void facebookShareLogsInThenPostsTheStoreLink() {
		MainActivity activity = GameHost.start();
		View share = activity.findViewById(R.id.imageShareFB);
		// Without a token, sharing first asks for a login with publish_actions; a cancelled login
		// shows a toast.
		share.performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
		assertTrue(login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).contains("publish_actions"));
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals("Loggin in canceled", ShadowToast.getTextOfLatestToast());

		// With a token, sharing posts the store link, hides the button and shows a toast; the next
		// game over brings the button back.
		AccessToken.setCurrentAccessToken(new AccessToken());
		share.performClick();
		assertEquals(activity.getString(R.string.googlePlay),
				ShareApi.getPosted().get(ShareApi.getPosted().size() - 1).getContentUrl().toString());
		assertEquals(View.GONE, share.getVisibility());
		assertEquals("Successfully shared on your timeline", ShadowToast.getTextOfLatestToast());
		activity.GameOver(0);
		assertEquals(View.VISIBLE, share.getVisibility());

		// Without a network, sharing only shows a toast.
		noNetwork();
		share.performClick();
		assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpScreenReplacesTheMenuUntilExitOrBack() {
		MainActivity activity = GameHost.start();
		// Closes the help screen once with its exit button and once with back, marked by 0; either
		// way the menu and music row return.
		for (int close : new int[] { R.id.imageExit, 0 }) {
			click(activity, R.id.imageTutorial);
			assertTrue(shown(activity, R.id.layoutTutorial));
			assertFalse(shown(activity, R.id.LayoutMenu));
			assertFalse(shown(activity, R.id.LeyoutMusic));
			assertFalse(shown(activity, R.id.timeElapsed));
			if (close == 0) {
				activity.onBackPressed();
			} else {
				click(activity, close);
			}
			assertFalse(shown(activity, R.id.layoutTutorial));
			assertTrue(shown(activity, R.id.LayoutMenu));
			assertTrue(shown(activity, R.id.LeyoutMusic));
			assertTrue(shown(activity, R.id.highScore));
		}
		// Back on the help screen closes it without leaving the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void leavingStoresTheSettingsThatComingBackShows() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The flags are set directly, so only pause and resume can carry them to the icons:
		// leaving stores them and coming back shows them, along with the default level 1.
		activity.musicOnOf = false;
		activity.sfxOnOf = false;
		controller.pause().resume();
		assertEquals(R.drawable.menu_music_mute, image(activity, R.id.imageMusic));
		assertEquals(R.drawable.menu_sound_mute, image(activity, R.id.imageSound));
		assertEquals(1, prefs().getInt("LevelSelect", 0));
		assertTrue(shown(activity, R.id.LayoutMenu));
	}
}
