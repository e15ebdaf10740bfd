/*
 * Drives whole games through a started MainActivity the way a device would: GameHost.start builds
 * the activity, creates the surface and draws five frames, then each test clicks, touches and
 * steps frames of 30 ms of game time while checking views, the renderer and the static state in
 * GLRenderer. GameHost.click pushes the box generator's next box out to Float.MAX_VALUE, so the
 * only boxes that reach the plane are those a test puts on it with place. GLRenderer.getGameMod
 * reads 0 on the menu or after a game over, and the level number while that level is played.
 * framesUntil caps each wait, so a game that never gets there fails the test instead of hanging
 * it.
 */
package com.altavel.planecrash;

import static com.altavel.planecrash.GameHost.click;
import static com.altavel.planecrash.GameHost.frames;
import static com.altavel.planecrash.GameHost.framesUntil;
import static com.altavel.planecrash.GameHost.image;
import static com.altavel.planecrash.GameHost.place;
import static com.altavel.planecrash.GameHost.prefs;
import static com.altavel.planecrash.GameHost.shown;
import static com.altavel.planecrash.GameHost.text;
import static com.altavel.planecrash.GameHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of a game, driven through MainActivity and BoxView as on a device. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Counts every line logged so far under the "Ads" tag whose message is exactly the given text;
	 * tests compare counts before and after a call.
	 */
	private static long adLogs(String message) {
		return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.equals(message)).count();
	}

	/** Steers hard to the right until the plane has hit the bank, fallen and the game is over. */
	private static void crash(MainActivity activity, GLRenderer renderer) {
		// A touch 10 px from the right edge steers right; the cap of 300 frames of 30 ms gives
		// about 9 seconds of game time to hit the bank, fall and reach mode 0.
		frames(renderer, 5);
		touch(activity, GameHost.WIDTH - 10);
		touch(activity, GameHost.WIDTH - 10);
		assertTrue(framesUntil(renderer, 300, () -> GLRenderer.getGameMod() == 0));
	}

	@Test
	public void playStartsTheChosenLevelWithTheTutorial() {
		// With no level stored the easy level is picked, so Play starts mode 1 and opens the
		// tutorial over the game.
		MainActivity activity = GameHost.start();
		GLRenderer renderer = click(activity, R.id.imagePlay);
		assertFalse(shown(activity, R.id.LayoutMenu));
		assertEquals(1, GLRenderer.getGameMod());
		assertTrue(shown(activity, R.id.LayoutTutorial));
		assertEquals(R.drawable.menu_plane, image(activity, R.id.imageCubeAnim));

		// The tutorial's pictures follow the road lines shown: by 3 lines the left finger and the
		// plane turning left, by 6 both fingers.
		assertTrue(framesUntil(renderer, 200, () -> renderer.lines.lastshown >= 3));
		assertEquals(R.drawable.menu_finger2a, image(activity, R.id.imageLeftTumb));
		assertEquals(R.drawable.menu_plane_left, image(activity, R.id.imageCubeAnim));
		assertTrue(framesUntil(renderer, 400, () -> renderer.lines.lastshown >= 6));
		assertEquals(R.drawable.menu_finger1a, image(activity, R.id.imageLeftTumb));
		assertEquals(R.drawable.menu_finger2b, image(activity, R.id.imageRightTumb));
		assertTrue(framesUntil(renderer, 2000, () -> !shown(activity, R.id.LayoutTutorial)));
		assertTrue(renderer.lines.lastshown > 27);
		// Every cloud added while the tutorial ran must have a finite position, not NaN or
		// infinity.
		assertTrue(renderer.renders.stream().filter(item -> item instanceof CloudBox)
				.allMatch(cloud -> Float.isFinite(((CloudBox) cloud).GetPosition(0))));

		// Picking the normal level ends the running game, as MenuTest shows, so Play then starts
		// level 2 and mode 2.
		activity.findViewById(R.id.imageLevelNormal).performClick();
		click(activity, R.id.imagePlay);
		assertEquals(2, GLRenderer.getGameMod());
	}

	@Test
	public void aTapClosesTheTutorial() {
		MainActivity activity = GameHost.start();
		click(activity, R.id.imagePlay);
		// A tap anywhere on the tutorial layout is enough to close it.
		activity.findViewById(R.id.LayoutTutorial).performClick();
		assertFalse(shown(activity, R.id.LayoutTutorial));
	}

	@Test
	public void touchesSteerAndTheScoreCountsFollowers() {
		MainActivity activity = GameHost.start();
		GLRenderer renderer = click(activity, R.id.imagePlay);
		// A touch right of centre (540 of 720 px) must turn the plane to a negative angle and move
		// it right; a touch at 180 px turns it positive and moves it left.
		float x = GLRenderer.player.translation.x;
		touch(activity, GameHost.WIDTH * 3 / 4);
		frames(renderer, 3);
		assertTrue(GLRenderer.player.angle < 0);
		assertTrue(GLRenderer.player.translation.x > x);
		touch(activity, GameHost.WIDTH / 4);
		touch(activity, GameHost.WIDTH / 4);
		x = GLRenderer.player.translation.x;
		frames(renderer, 3);
		assertTrue(GLRenderer.player.angle > 0);
		assertTrue(GLRenderer.player.translation.x < x);

		// A red plane put on the player is hit on the next frame and becomes its one follower.
		place(renderer, new BoxAttachPool(1).Get());
		assertTrue(framesUntil(renderer, 100, () -> renderer.lines.lastshown >= 4));
		int score = Integer.parseInt(text(activity, R.id.timeElapsed));
		assertEquals(1, GLRenderer.getRedPlanesFollow());
		// The score text is read off lastshown: with lastshown at 4, for example, it must read
		// (int) 5.5 = 5.
		assertEquals((int) (renderer.lines.lastshown + 1.5f), score);
	}

	@Test
	public void redPlanesFollowUpToFiveAndCloudsLetThemGo() {
		MainActivity activity = GameHost.start();
		GLRenderer renderer = click(activity, R.id.imagePlay);
		BoxAttachPool pool = new BoxAttachPool(8);
		// Followers stop at five: after the placed planes 1 to 6 the counts must be 1, 2, 3, 4, 5,
		// 5.
		for (int i = 1; i <= 6; i++) {
			place(renderer, pool.Get());
			frames(renderer, 1);
			assertEquals(Math.min(i, 5), GLRenderer.player.GetModifiers().size());
		}
		ActionBoxPool actions = new ActionBoxPool(4);
		// The action box of type 3 lets every follower go and plays the cloud sound once.
		place(renderer, actions.GetType(3));
		frames(renderer, 2);
		assertEquals(0, GLRenderer.player.GetModifiers().size());
		assertEquals(1, shadowOf(GLRenderer.sound.soundpool).getResourcePlaybacks(R.raw.cloud).size());

		place(renderer, pool.Get());
		frames(renderer, 1);
		place(renderer, pool.Get());
		frames(renderer, 1);
		// The action box of type 2 is hit with two followers and must leave exactly one.
		place(renderer, actions.GetType(2));
		frames(renderer, 2);
		assertEquals(1, GLRenderer.player.GetModifiers().size());
	}

	@Test
	public void nitroSpeedsUpAndRocketsDrainEnergyUntilThePlaneDies() {
		MainActivity activity = GameHost.start();
		GLRenderer renderer = click(activity, R.id.imagePlay);
		ActionBoxPool actions = new ActionBoxPool(20);
		float speed = GLRenderer.player.speed;
		place(renderer, actions.GetType(0));
		frames(renderer, 1);
		// Nitro (type 0) must add at least 70 to the speed within one frame.
		assertTrue(GLRenderer.player.speed >= speed + 70);
		// The placed box is type 0, so a type-1 box in the list has to be one the nitro put there.
		assertTrue(renderer.boxgen.Boxes.stream().anyMatch(box -> ((ActionBox) box).GetType() == 1));

		ProgressBar bar = activity.findViewById(R.id.progressEnergyBar);
		// Each type-1 hit takes 20 from the energy of 100: 80, 60, 40, 20.
		for (int hit = 1; hit <= 4; hit++) {
			place(renderer, actions.GetType(1));
			frames(renderer, 1);
			assertEquals(100 - 20 * hit, bar.getProgress());
		}
		// The fifth hit kills the plane: the replay screen shows and the bar is already back to
		// 100, while the fall still has to end in mode 0.
		place(renderer, actions.GetType(1));
		frames(renderer, 1);
		assertTrue(shown(activity, R.id.LayoutReplay));
		assertEquals(100, bar.getProgress());
		assertTrue(framesUntil(renderer, 300, () -> GLRenderer.getGameMod() == 0));
	}

	@Test
	public void hittingTheBankEndsTheGameAndKeepsTheHighScore() {
		MainActivity activity = GameHost.start();
		GLRenderer renderer = click(activity, R.id.imagePlay);
		// 100 frames, 3 seconds of game time, earn a score above 0 before the crash.
		frames(renderer, 100);
		crash(activity, renderer);
		assertTrue(shown(activity, R.id.LayoutReplay));
		assertEquals("Your Score", text(activity, R.id.scoreReplayLabel));
		String score = text(activity, R.id.scoreReplay);
		assertTrue(Integer.parseInt(score) > 0);
		assertEquals(score, text(activity, R.id.highScore));
		assertEquals("High score: " + score, text(activity, R.id.scoreMenu));
		// The high score of level 1 is stored as a string under "HighScore1v1.01".
		assertEquals(score, prefs().getString("HighScore1v1.01", null));

		activity.findViewById(R.id.imageReplay).performClick();
		assertFalse(shown(activity, R.id.LayoutReplay));
		assertEquals(1, GLRenderer.getGameMod());
		// The second crash comes after only five frames, so its score must be lower and the stored
		// high score must stay.
		crash(activity, renderer);
		assertTrue(Integer.parseInt(text(activity, R.id.scoreReplay)) < Integer.parseInt(score));
		assertEquals(score, text(activity, R.id.highScore));
		assertEquals(score, prefs().getString("HighScore1v1.01", null));
	}

	@Test
	public void backPausesPlayResumesAndBackOnTheMenuLeaves() {
		MainActivity activity = GameHost.start();
		GLRenderer renderer = click(activity, R.id.imagePlay);
		// Back while playing shows the menu with the resume icon and freezes the road: 20 frames
		// must not move it.
		activity.onBackPressed();
		assertTrue(shown(activity, R.id.LayoutMenu));
		assertEquals(R.drawable.resume, image(activity, R.id.imagePlay));
		float road = renderer.lines.yposition;
		frames(renderer, 20);
		assertEquals(road, renderer.lines.yposition, 0);

		click(activity, R.id.imagePlay);
		assertFalse(shown(activity, R.id.LayoutMenu));
		assertEquals(1, GLRenderer.getGameMod());
		assertTrue(renderer.lines.yposition > road);

		// Back in a game only pauses; the second back, now on the menu, finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everyFourthGameOverAsksForAnInterstitial() {
		MainActivity activity = GameHost.start();
		String none = "Unable to show interstitial. Ad not loaded.";
		// The surface's first road counted as one game over already: count from the next ad.
		for (long before = adLogs(none); adLogs(none) == before; ) {
			activity.GameOver(0);
		}
		// Once the loop has stopped, the "not loaded" count is 1; every fourth game over after
		// that adds one line and starts a new load, which fails here.
		long loads = adLogs("Interstitial Ad load failed.");
		for (int i = 0; i < 3; i++) {
			activity.GameOver(0);
		}
		assertEquals(1, adLogs(none));
		activity.GameOver(0);
		assertEquals(2, adLogs(none));
		assertEquals(loads + 1, adLogs("Interstitial Ad load failed."));

		// With no interstitial object at all, four more game overs must still log the same "not
		// loaded" line once.
		ReflectionHelpers.setField(activity, "interstitialAd", null);
		for (int i = 0; i < 4; i++) {
			activity.GameOver(0);
		}
		assertEquals(3, adLogs(none));
	}
}
