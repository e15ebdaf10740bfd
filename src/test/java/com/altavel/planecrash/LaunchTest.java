/*
 * Starts the launcher VideoActivity and checks its three jobs: it plays the intro video, starts
 * the house-ad download and opens MainActivity after a delay. A listener on the
 * CommercialsDownload singleton counts the download's failure, which the test waits for before
 * checking that the stored ad number survived. Main-looper time is then moved on to pin when
 * MainActivity starts.
 */
package com.altavel.planecrash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void introPlaysTheDownloadStartsAndMainActivityFollows() throws Exception {
		// A stored number of 3 gives the failed download something to keep.
		GameHost.prefs().edit().putInt("commercials", 3).commit();
		CountDownLatch failed = new CountDownLatch(1);
		CommercialsDownload.getInstance().setDownloadListener(new IDownloadCommercialEvent() {
			@Override
			public void downloadFinished(Drawable icon, String clickUri, int lastCommercial) {
			}

			@Override
			public void downloadFaild() {
				failed.countDown();
			}
		});

		// Only the failure is counted; a finished download would leave the latch at 1 and fail the
		// wait.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		ShadowVideoView intro = shadowOf((VideoView) video.findViewById(R.id.videoview1));
		assertEquals(video.getString(R.string.introVideo), intro.getVideoURIString());
		assertEquals(ShadowVideoView.START, intro.getCurrentVideoState());
		// No house-ad server is reachable here, so the download that started fails and keeps the
		// stored number.
		assertTrue(failed.await(30, TimeUnit.SECONDS));
		assertEquals(3, CommercialsDownload.getInstance().getLastCommercial());

		// Nothing starts after 3400 ms, but MainActivity must be started by 3500 ms, and
		// VideoActivity must finish itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
		assertNull(shadowOf(video).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent main = shadowOf(video).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(video.isFinishing());
		assertFalse(CommercialsDownload.getInstance().isDownloadFinished);
	}
}
