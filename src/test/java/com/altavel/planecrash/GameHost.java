package com.altavel.planecrash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for a MainActivity under Robolectric: stands in for the GL thread, which
 * calls the renderer, and for the audio device, which reports sounds as loaded.
 */
final class GameHost {
	static final int WIDTH = 720;
	static final int HEIGHT = 1280;

	private GameHost() {
	}

	/** MediaPlayer.create of the theme answers null unless the audio device knows the clip. */
	static void knowTheme() {
		// The theme clip is known as 2000 ms long with no preparation delay, so MediaPlayer.create
		// of it gives a player at once.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.altavel.planecrash/" + R.raw.music),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** The settings file the game keeps its scores and settings in. */
	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; "first" is the same file the game reads, so values put
		// here before start() are what it sees.
		return RuntimeEnvironment.getApplication().getSharedPreferences("first", 0);
	}

	static void noNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the game finds no network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/** MainActivity set up with its surface created and the first frames drawn. */
	static MainActivity start() {
		knowTheme();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Frames only after the size is set, so the first frames draw at 720 x 1280.
		frames(surface(activity), 5);
		return activity;
	}

	/** A click on a menu view, then a few frames; random boxes stay out of the way. */
	static GLRenderer click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		GLRenderer renderer = renderer(activity);
		renderer.boxgen.next = Float.MAX_VALUE;
		frames(renderer, 5);
		return renderer;
	}

	/** Puts a box where the plane is, as BoxRandomGen puts the boxes it makes. */
	static void place(GLRenderer renderer, Sprite box) {
		box.translateTo(GLRenderer.player.translation.x, GLRenderer.player.translation.y);
		box.InitRender();
		renderer.AddRenderer(box);
		renderer.physic.AddWorldItem(box);
		renderer.boxgen.Boxes.add(box);
	}

	static void touch(MainActivity activity, float x) {
		// Only x matters for steering; y is the middle of the screen.
		view(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, HEIGHT / 2, 0));
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int image(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static boolean shown(MainActivity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	static BoxView view(MainActivity activity) {
		return (BoxView) ((ViewGroup) activity.findViewById(R.id.surfaceContainer)).getChildAt(0);
	}

	static GLRenderer renderer(MainActivity activity) {
		// There is no getter, so the field is read by name; renaming mRenderer breaks every test.
		return ReflectionHelpers.getField(view(activity), "mRenderer");
	}

	/** What the GL thread does once the window's surface exists. */
	static GLRenderer surface(MainActivity activity) {
		GLRenderer renderer = renderer(activity);
		// The GL arguments are null, so these calls only work while the renderer ignores them.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
		return renderer;
	}

	static void soundsLoaded() {
		for (MusicContainer.SoundPoolItem item : GLRenderer.sound.items) {
			if (!item.Loaded) {
				// Reports each clip not yet marked Loaded, so a sound added during a frame is
				// loaded before the next one.
				shadowOf(GLRenderer.sound.soundpool).notifyResourceLoaded(item.resId, true);
			}
		}
	}

	/** One frame that is stepMillis after the last one, then the UI work it posted. */
	static void frame(GLRenderer renderer, long stepMillis) {
		soundsLoaded();
		// Backdates the last frame time, so onDrawFrame sees exactly stepMillis pass whatever the
		// real clock did; with 30, a frame moves the game 30 ms.
		renderer.mLastTime = System.currentTimeMillis() - stepMillis;
		renderer.onDrawFrame(null);
		// Moves the main looper's clock on by the same step, running UI work posted up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
	}

	/** Frames of 30 ms of game time each, run without waiting. */
	static void frames(GLRenderer renderer, int count) {
		for (int i = 0; i < count; i++) {
			frame(renderer, 30);
		}
	}

	/** Frames of 30 ms until done says so; false when max frames did not get there. */
	static boolean framesUntil(GLRenderer renderer, int max, BooleanSupplier done) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			frame(renderer, 30);
		}
		// Tests once more after the last frame, so a goal reached on frame max still counts; when
		// done holds at once, no frame runs.
		return done.getAsBoolean();
	}

	/** Frames every 30 ms of real time, as the GL thread calls them. */
	static void run(GLRenderer renderer, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			soundsLoaded();
			// mLastTime is left alone here, so the renderer measures real elapsed time.
			renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			Thread.sleep(30);
		}
	}
}
