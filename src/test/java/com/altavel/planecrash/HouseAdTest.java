/*
 * Checks the house ad that CommercialsDownload fetches from a local HouseAdServer, which serve
 * makes the JVM's HTTP proxy before each test so the game's own URL reaches it. download starts
 * the fetch on the CommercialsDownload singleton, waits for its finished flag and then runs the
 * main-looper work it posted, so the ad's views are updated by the time the test checks them. stop
 * shuts the server down and clears the singleton's flag so the next test fetches again. Tracker
 * hits record the user's answer to the ad.
 */
package com.altavel.planecrash;

import static com.altavel.planecrash.GameHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.example.commercials.HouseAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The house ad that CommercialsDownload fetches from the house-ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
	private HouseAdServer server;

	@Before
	public void serve() throws Exception {
		// A new process starts in mode 0; an earlier test in this JVM may have left a game on.
		new GLRenderer().setGameMode(0);
		server = new HouseAdServer();
		server.useAsProxy();
	}

	@After
	public void stop() {
		server.stop();
		// The singleton lives on across tests, and a flag left true would end the next test's wait
		// at once.
		CommercialsDownload.getInstance().isDownloadFinished = false;
	}

	private static void download() throws InterruptedException {
		CommercialsDownload.getInstance().startDownload();
		// 200 polls of 50 ms cap the wait at 10 seconds; a failed fetch never sets the flag, so
		// such tests wait the full time and go on.
		for (int i = 0; i < 200 && !CommercialsDownload.getInstance().isDownloadFinished; i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map<String, String> lastHit() {
		// The newest tracker hit; the list must not be empty.
		return MainActivity.tracker.getHits().get(MainActivity.tracker.getHits().size() - 1);
	}

	@Test
	public void theAdShowsOverTheMenuAndATapOpensItsLink() throws Exception {
		MainActivity activity = GameHost.start();
		download();
		CommercialsDownload ad = CommercialsDownload.getInstance();
		assertTrue(shown(activity, R.id.LayoutCommericals));
		assertSame(ad.d, ((ImageView) activity.findViewById(R.id.imgCommericals)).getDrawable());
		// Never the game's own number 2; the chosen number is also kept under "commercials" in the
		// settings.
		assertNotEquals(2, ad.getLastCommercial());
		assertEquals(HouseAdServer.link(ad.getLastCommercial()), ad.finalLink);
		assertEquals(ad.getLastCommercial(), GameHost.prefs().getInt("commercials", -1));

		// Play is ignored while the ad covers the menu.
		activity.findViewById(R.id.imagePlay).performClick();
		assertTrue(shown(activity, R.id.LayoutMenu));

		// A tap on the ad hides it, opens its link in a browser and logs a "YES" hit with that
		// link.
		activity.findViewById(R.id.imgCommericals).performClick();
		assertFalse(shown(activity, R.id.LayoutCommericals));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ad.finalLink, browser.getDataString());
		assertEquals("Commercials", lastHit().get("&ec"));
		assertEquals("YES", lastHit().get("&ea"));
		assertEquals(ad.finalLink, lastHit().get("&el"));
	}

	@Test
	public void aFinishedDownloadShowsOnStartAndCloseHidesIt() throws Exception {
		// The fetch ends before the activity exists, so the activity must show the ad as it
		// starts; closing it logs "NO".
		download();
		MainActivity activity = GameHost.start();
		assertTrue(shown(activity, R.id.LayoutCommericals));
		activity.findViewById(R.id.exitCommericals).performClick();
		assertFalse(shown(activity, R.id.LayoutCommericals));
		assertEquals("NO", lastHit().get("&ea"));
		assertEquals(CommercialsDownload.getInstance().finalLink, lastHit().get("&el"));
	}

	@Test
	public void withoutNetworkOrDownloadTheMenuWorks() throws Exception {
		// With the server down the fetch fails and no ad shows; with a finished fetch but no
		// network at start the ad stays hidden too, and Play still works.
		server.stop();
		MainActivity activity = GameHost.start();
		download();
		assertFalse(shown(activity, R.id.LayoutCommericals));

		server = new HouseAdServer();
		server.useAsProxy();
		download();
		GameHost.noNetwork();
		activity = GameHost.start();
		assertFalse(shown(activity, R.id.LayoutCommericals));
		GameHost.click(activity, R.id.imagePlay);
		assertFalse(shown(activity, R.id.LayoutMenu));
	}
}
