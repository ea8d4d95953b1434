/*
 * Follows score submission to the game center from a won game and from the main menu's leaderboard
 * button under different network states. AsyncTasks run in the calling thread, so each tap's
 * toast, dialog and started activity can be checked as soon as the tap returns. gameCenter opens
 * the started screen and reads its text, and assertMenuUsable checks that a failed or finished
 * submission leaves the shade hidden and the buttons enabled.
 */
package com.gallabex;

import static com.gallabex.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doodlemobile.gamecenter.GameCenterActivity;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;
import com.gallabex.activity.MainActivity;
import com.gallabex.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameCenterTest {
	private static final int[] BUTTONS = { R.id.freeplay, R.id.timechallenge, R.id.highscores, R.id.leaderboard };

	@Before
	public void submitInTurn() {
		// overrideExecutor makes each AsyncTask run its work in place on the caller's thread;
		// without it the submit tasks would still be pending when the asserts run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static ShadowConnectivityManager network() {
		return shadowOf((ConnectivityManager) Player.app().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/** Opens the game center screen that the activity started, and returns what it shows. */
	private static String gameCenter(Activity from, String screen) throws Exception {
		Activity center = Player.next(from);
		assertTrue(center instanceof GameCenterActivity);
		ViewGroup content = center.findViewById(android.R.id.content);
		// The screen is expected to show a TextView as its first content child, whose text begins
		// with the screen's name.
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(shown, shown.startsWith(screen));
		return shown;
	}

	@Test
	public void submitScoreSendsTheWonGamesScoreToTheGameCenter() throws Exception {
		PlayTest.Game game = new PlayTest.Game(R.id.freeplay, R.id.flag);
		game.win();
		int score = ReflectionHelpers.getField(game.activity, "highScore");
		View submit = game.activity.findViewById(R.id.submit_score);

		tap(submit);
		// The progress dialog was created for the submission and is already dismissed, since the
		// task ran to its end inside the tap.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
		assertEquals("ProfileActivity\nBest score: " + score, gameCenter(game.activity, "ProfileActivity"));
		// The first successful submission opens the profile screen and clears the first-open flag;
		// the next submission opens the leaderboard instead.
		assertFalse(GameCenterPrefences.getIsFirstOpen());

		tap(submit);
		assertEquals("LeaderBoardActivity\nBest score: " + score, gameCenter(game.activity, "LeaderBoardActivity"));

		// With no active network the submission fails before any screen starts.
		network().setActiveNetworkInfo(null);
		tap(submit);
		assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}

	@Test
	public void leaderBoardSubmitsTheBestFreePlayScoreWhenThereIsANetwork() throws Exception {
		ActivityController<? extends Activity> controller = Player.start();
		Activity menu = controller.get();
		View leaderBoard = menu.findViewById(R.id.leaderboard);

		tap(leaderBoard);
		// Background data is not yet enabled here, so the tap fails with the check-network message
		// and leaves the menu as it was.
		assertEquals("Submit Score Failed..Please Check the Network Connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertMenuUsable(menu);

		network().setBackgroundDataSetting(true);
		tap(leaderBoard);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("Submit Score Success.", ShadowToast.getTextOfLatestToast());
		// No free play time is stored yet, so the submitted best score is 0; the shade stays over
		// the menu until pause and resume.
		assertEquals("ProfileActivity\nBest score: 0", gameCenter(menu, "ProfileActivity"));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.shade).getVisibility());
		controller.pause().resume();

		// 40999 ms counts as 40 whole seconds, and 2000000 / 40 = 50000, the formula PlayTest
		// checks after a won free play game.
		Player.app().getSharedPreferences("MyPrefsFile", 0).edit().putLong("FP1", 40999).commit();
		tap(leaderBoard);
		assertEquals("LeaderBoardActivity\nBest score: 50000", gameCenter(menu, "LeaderBoardActivity"));
	}

	@Test
	public void aFailedLeaderBoardSubmissionLeavesTheMenuUsable() throws Exception {
		Activity menu = Player.launch();
		network().setBackgroundDataSetting(true);
		// Background data is allowed but the active network is a disconnected Wi-Fi, which gives
		// the Not Available Network failure instead.
		network().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		tap(menu.findViewById(R.id.leaderboard));
		assertEquals("Submit Score Failed(Not Available Network)", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertMenuUsable(menu);
	}

	@Test
	public void mainMenuRunsItsServiceCallsThroughItsLife() {
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();

		// With no submission through the menu's whole lifecycle, the first-open flag is still set,
		// unlike after a successful submission.
		assertTrue(GameCenterPrefences.getIsFirstOpen());
	}

	private static void assertMenuUsable(Activity menu) {
		assertEquals(View.GONE, menu.findViewById(R.id.shade).getVisibility());
		for (int id : BUTTONS)
			assertTrue(menu.findViewById(id).isEnabled());
	}
}
