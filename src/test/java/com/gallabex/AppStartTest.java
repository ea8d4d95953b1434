/*
 * Starts the app through its launcher on a 720x1280 screen and checks the first screen: the main
 * menu activity, all 42 card bitmaps loaded, the four menu buttons sized and placed for that
 * screen, the shade hidden, and sound ids 1 to 5 bound to their five samples.
 */
package com.gallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallabex.activity.MainActivity;
import com.gallabex.activity.Myapp;
import com.gallabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class AppStartTest {
	@Test
	public void launcherOpensTheMainMenuScaledToTheScreenWithCardsAndSounds() throws Exception {
		Activity menu = Player.launch();

		assertTrue(menu instanceof MainActivity);
		for (int i = 0; i < 42; i++)
			assertNotNull("card picture " + i, Myapp.bmp[i]);
		// 480x800 reference scaled by 1.5 and 1.6, rounded down
		assertPlaced(menu, R.id.freeplay, 451, 110, 100, 412);
		assertPlaced(menu, R.id.timechallenge, 622, 113, 45, 563);
		assertPlaced(menu, R.id.highscores, 502, 99, 73, 745);
		assertPlaced(menu, R.id.leaderboard, 502, 99, 45, 902);
		assertEquals(View.GONE, menu.findViewById(R.id.shade).getVisibility());
		for (int id = 1; id <= 5; id++)
			assertEquals(new String[] { "click", "success", "fail", "button", "gone" }[id - 1], Player.file(id));
	}

	/**
	 * Checks the layout params and also the view's laid-out left and top, so the margins must have
	 * taken effect in a layout pass and not only been set.
	 */
	private static void assertPlaced(Activity activity, int id, int width, int height, int x, int y) {
		View view = activity.findViewById(id);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(width, p.width);
		assertEquals(height, p.height);
		assertEquals(x, p.leftMargin);
		assertEquals(y, p.topMargin);
		assertEquals(x, view.getLeft());
		assertEquals(y, view.getTop());
	}
}
