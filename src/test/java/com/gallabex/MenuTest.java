/*
 * Walks the menus: the main menu's buttons, the free play and time challenge menus with the games
 * they start, the high score board and the home screen widget. openFrom launches the main menu,
 * taps a button and opens the screen it started; assertStartsGame builds on it, checks the mode
 * and type extras of the game intent and hands the opened game to assertDeals, which counts the
 * dealt cards and pictures. Stored times go in through the MyPrefsFile preferences.
 */
package com.gallabex;

import static com.gallabex.Player.next;
import static com.gallabex.Player.press;
import static com.gallabex.Player.release;
import static com.gallabex.Player.shows;
import static com.gallabex.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallabex.activity.FreePlayMenuActivity;
import com.gallabex.activity.HighScores;
import com.gallabex.activity.LuncherWidget;
import com.gallabex.activity.MainActivity;
import com.gallabex.activity.PlayActivity;
import com.gallabex.activity.R;
import com.gallabex.activity.TimeChallengeMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MenuTest {
	private static final int[] BUTTONS = { R.id.freeplay, R.id.timechallenge, R.id.highscores, R.id.leaderboard };

	@Test
	public void mainMenuButtonsOpenTheirScreensUnderTheShadeUntilThePlayerComesBack() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = controller.get();
		// These arrays run in step: index i gives a button, its pressed and normal drawables, and
		// the screen it starts.
		int[] buttons = { R.id.freeplay, R.id.timechallenge, R.id.highscores };
		int[] pressed = { R.drawable.x_free_play, R.drawable.x_timed_challenge, R.drawable.x_high_scores };
		int[] normal = { R.drawable.free_play, R.drawable.timed_challenge, R.drawable.high_scores };
		Class<?>[] screens = { FreePlayMenuActivity.class, TimeChallengeMenuActivity.class, HighScores.class };
		for (int i = 0; i < 3; i++) {
			View button = menu.findViewById(buttons[i]);
			press(button);
			assertTrue(shows(button, pressed[i]));
			assertTrue(Player.played().endsWith("button"));

			release(button);
			assertTrue(shows(button, normal[i]));
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			// While the started screen is up the shade covers the menu and all four buttons, the
			// leaderboard too, are disabled; pause and resume undo both.
			assertEquals(View.VISIBLE, menu.findViewById(R.id.shade).getVisibility());
			for (int id : BUTTONS)
				assertFalse(menu.findViewById(id).isEnabled());

			controller.pause().resume();
			assertEquals(View.GONE, menu.findViewById(R.id.shade).getVisibility());
			for (int id : BUTTONS)
				assertTrue(menu.findViewById(id).isEnabled());
		}
	}

	@Test
	public void freePlayMenuStartsA4x5GameOfItsKindAndCloses() throws Exception {
		int[] kinds = { R.id.flag, R.id.fruits, R.id.totalmix };
		// Resource name patterns per kind: flag games use banner pictures, fruits use food, and
		// total mix either.
		String[] pictures = { "banner", "food", "(banner|food)" };
		for (int i = 0; i < 3; i++)
			assertStartsGame(R.id.freeplay, kinds[i], 100, 1000 + i, 4 * 5, pictures[i]);
		assertBackCloses(R.id.freeplay);
	}

	@Test
	public void timeChallengeMenuStartsItsDifficultyAndCloses() throws Exception {
		int[] difficulties = { R.id.easy, R.id.medium, R.id.hard };
		int[] cards = { 4 * 4, 4 * 5, 6 * 6 };
		// Time challenge is mode 200 with type 10000 plus the index, and the board grows with
		// difficulty, 16, 20 and 36 cards, all mixing both picture sets.
		for (int i = 0; i < 3; i++)
			assertStartsGame(R.id.timechallenge, difficulties[i], 200, 10000 + i, cards[i], "(banner|food)");
		assertBackCloses(R.id.timechallenge);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void highScoresShowTheStoredTimesAndKinds() throws Exception {
		// Times are stored in milliseconds: 754000 is 754 s, shown as 12:34, and 61999 is 61 s
		// once the leftover milliseconds are dropped, shown as 01:01.
		Player.app().getSharedPreferences("MyPrefsFile", 0).edit()
				.putLong("FP1", 754000).putString("FPTP1", "Flag")
				.putLong("FP2", 9000).putString("FPTP2", "Total Mix")
				.putLong("TC2", 61999).putString("TCD2", "Medium").commit();
		Activity scores = openFrom(R.id.highscores);

		// The board's children hold free play kinds at 1 to 3 and their times at 4 to 6, then time
		// challenge difficulties from 7 and their times at 10 to 12; a slot with nothing stored
		// shows empty text or no digits.
		ViewGroup board = scores.findViewById(R.id.highscores);
		assertEquals("Flag", ((TextView) board.getChildAt(1)).getText().toString());
		assertEquals("Total Mix", ((TextView) board.getChildAt(2)).getText().toString());
		assertEquals("", ((TextView) board.getChildAt(3)).getText().toString());
		assertEquals("12:34", Player.digits(board.getChildAt(4), R.drawable.figure1));
		assertEquals("00:09", Player.digits(board.getChildAt(5), R.drawable.figure1));
		assertEquals("", Player.digits(board.getChildAt(6), R.drawable.figure1));
		assertEquals("", ((TextView) board.getChildAt(7)).getText().toString());
		assertEquals("Medium", ((TextView) board.getChildAt(8)).getText().toString());
		assertEquals("", Player.digits(board.getChildAt(10), R.drawable.figure1));
		assertEquals("01:01", Player.digits(board.getChildAt(11), R.drawable.figure1));
		assertEquals("", Player.digits(board.getChildAt(12), R.drawable.figure1));

		tap(scores.findViewById(R.id.back));
		assertTrue(scores.isFinishing());
	}

	@Test
	public void widgetButtonStartsTheGameAsTheLauncherDoes() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(Player.app());
		// A widget added later updates only its own id; the first one keeps working.
		int first = shadowOf(widgets).createWidget(LuncherWidget.class, R.layout.widget);
		int second = shadowOf(widgets).createWidget(LuncherWidget.class, R.layout.widget);
		for (int id : new int[] { first, second }) {
			// Each widget's view is shown in a bare activity so that its button can be tapped like
			// any other view.
			Activity home = Robolectric.buildActivity(Activity.class).setup().get();
			home.setContentView(shadowOf(widgets).getViewFor(id));
			tap(home.findViewById(R.id.btn));

			Intent started = shadowOf(Player.app()).getNextStartedActivity();
			// The started intent must match the launcher's: MainActivity with the MAIN action and
			// LAUNCHER category.
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(Intent.ACTION_MAIN, started.getAction());
			assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		}
	}

	/** Opens the main menu and, by a tap on the button, the screen that it leads to. */
	private static Activity openFrom(int button) throws Exception {
		Activity menu = Player.launch();
		tap(menu.findViewById(button));
		return next(menu);
	}

	/** A tap on the choice closes the menu and starts a game with the mode and type, as dealt. */
	private static void assertStartsGame(int menuButton, int choice, int mode, int type, int cards, String pictures)
			throws Exception {
		Activity menu = openFrom(menuButton);
		tap(menu.findViewById(choice));
		assertTrue(menu.isFinishing());

		// peek leaves the intent queued, so next(menu) can still open it as the game.
		Intent game = shadowOf(menu).peekNextStartedActivity();
		assertEquals(mode, game.getIntExtra("mode", 0));
		assertEquals(type, game.getIntExtra("type", 0));
		assertDeals(next(menu), cards, pictures);
	}

	private static void assertBackCloses(int menuButton) throws Exception {
		Activity menu = openFrom(menuButton);
		tap(menu.findViewById(R.id.back));
		assertTrue(menu.isFinishing());
	}

	private static void assertDeals(Activity game, int cards, String pictures) {
		assertTrue(game instanceof PlayActivity);
		ViewGroup board = game.findViewById(R.id.gameboard);
		// The gameboard's first child holds one view per card.
		assertEquals(cards, ((ViewGroup) board.getChildAt(0)).getChildCount());
		// imageResource holds one picture per pair, so 20 cards need 10 distinct ids, each named
		// by the kind's pattern followed by digits, such as food12.
		List<Integer> drawn = ReflectionHelpers.getField(game, "imageResource");
		assertEquals(cards / 2, drawn.size());
		assertEquals(cards / 2, drawn.stream().distinct().count());
		for (int picture : drawn)
			assertTrue(game.getResources().getResourceEntryName(picture).matches(pictures + "\\d+"));
	}
}
