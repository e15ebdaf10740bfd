package com.altavel.planecrash;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuShowsHighScoreAndStoredSettings() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutMenu).getVisibility());
		assertEquals("High score: 0", ((TextView) activity.findViewById(R.id.scoreMenu)).getText().toString());
		assertEquals(R.drawable.menu_music, shadowOf(((ImageButton) activity.findViewById(R.id.imageMusic)).getDrawable()).getCreatedFromResId());
	}
}
