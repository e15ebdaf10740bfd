package com.altavel.planecrash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.commercials.HouseAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * Starts the app as a device would: the launcher VideoActivity, then the MainActivity it opens,
 * with the house-ad server stand-in, the GL thread and the audio device played by the host.
 * Kept out of the normal test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Kept so the report still prints while the renderer's output is thrown away.
		PrintStream out = System.out;
		HouseAdServer houseAds = new HouseAdServer();
		houseAds.useAsProxy();
		GameHost.knowTheme();
		try {
			VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
			// 3500 ms passes the intro's delay, after which VideoActivity starts MainActivity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
			Intent next = shadowOf(video).getNextStartedActivity();
			out.println("VideoActivity opened " + next.getComponent().getShortClassName()
					+ (video.isFinishing() ? " and finished" : ""));

			// Built from the intent VideoActivity sent, as a device would start it.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// The renderer prints a few lines a frame; they stay out of this report.
			System.setOut(new PrintStream(OutputStream.nullOutputStream()));
			GLRenderer renderer = GameHost.surface(main);
			// Three seconds of real time, at about one frame every 30 ms.
			GameHost.run(renderer, 3000);
			System.setOut(out);

			out.println("Menu shown: " + main.findViewById(R.id.LayoutMenu).isShown());
			out.println("House ad shown: " + main.findViewById(R.id.LayoutCommericals).isShown());
			out.println("Replay shown: " + main.findViewById(R.id.LayoutReplay).isShown());
			printTexts(main.getWindow().getDecorView(), out);

			View screen = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// Relative to the working directory, which is the project root under mvn.
			File png = new File("target/start-screen.png");
			try (FileOutputStream file = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
			}
			out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			// Restores the output even when a step fails.
			System.setOut(out);
			houseAds.stop();
		}
	}

	private static void printTexts(View view, PrintStream out) {
		// Prints only visible text, walking the views depth first.
		if (view instanceof TextView && view.isShown()) {
			out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
