/*
 * Plays whole games through the menus and checks the card rules, the clocks, the end dialogs and
 * the stored best times. Game opens a game the way a player would and maps the board: cards[i] is
 * the view with id i and pictures[i] its index into the activity's bmp array, which partner,
 * other, faceUp and win rely on. Time passes only through elapse, so each check of a card turning
 * back, a pair vanishing or the clock reading happens at a known game time, and after play again
 * the tests call deal to map the new board.
 */
package com.gallabex;

import static com.gallabex.Player.tap;
import static com.gallabex.Player.elapse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallabex.activity.PlayActivity;
import com.gallabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	/** A game as the menus start it, with its cards in their places. */
	static class Game {
		final ActivityController<? extends Activity> controller;
		final PlayActivity activity;
		ImageView[] cards;
		int[] pictures;

		Game(int menuButton, int choice) throws Exception {
			Activity main = Player.launch();
			tap(main.findViewById(menuButton));
			Activity menu = Player.next(main);
			tap(menu.findViewById(choice));
			// The game intent is opened here instead of through Player.next so that its controller
			// is kept for pausing, resuming and destroying the game.
			controller = Player.open(shadowOf(menu).getNextStartedActivity());
			activity = (PlayActivity) controller.get();
			deal();
		}

		void deal() {
			ViewGroup board = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gameboard)).getChildAt(0);
			cards = new ImageView[board.getChildCount()];
			for (int i = 0; i < cards.length; i++)
				cards[i] = board.findViewById(i);
			// imageId on the board gives each card's picture as an index into the activity's bmp
			// array.
			pictures = ReflectionHelpers.getField(board, "imageId");
		}

		/** The card that shows the same picture as card i. */
		int partner(int i) {
			for (int j = 0; j < cards.length; j++)
				if (j != i && pictures[j] == pictures[i])
					return j;
			throw new AssertionError();
		}

		/** The first card on the board whose picture differs from those of the given cards. */
		int other(int... given) {
			// Skips cards already gone and every card sharing a picture with any given card, the
			// given cards included; other(0) on a fresh board returns the first card whose picture
			// differs from card 0's.
			next: for (int j = 0; j < cards.length; j++) {
				for (int i : given)
					if (gone(j) || pictures[j] == pictures[i])
						continue next;
				return j;
			}
			throw new AssertionError();
		}

		Bitmap face(int i) {
			return ((BitmapDrawable) cards[i].getDrawable()).getBitmap();
		}

		boolean faceUp(int i) {
			// Compared by identity: a face-up card shows the very bitmap held for its picture.
			return face(i) == activity.bmp[pictures[i]];
		}

		boolean faceDown(int i) {
			return face(i) == activity.bmpbg;
		}

		boolean gone(int i) {
			return cards[i].getParent() == null;
		}

		String clock() {
			ViewGroup main = activity.findViewById(R.id.mainboard);
			// The clock is the last child of the main board, read as digits drawn from the figure
			// images.
			return Player.digits(main.getChildAt(main.getChildCount() - 1), R.drawable.figure);
		}

		/** Finds every pair, two seconds a pair. */
		void win() {
			for (int i = 0; i < cards.length; i++) {
				if (!gone(i)) {
					tap(cards[i]);
					tap(cards[partner(i)]);
					// Two seconds per pair let it settle before the next tap; with 10 pairs on a
					// 20-card board the win takes 20 s of game time.
					elapse(2000);
				}
			}
		}

		boolean shown(int id) {
			return activity.findViewById(id).getVisibility() == View.VISIBLE;
		}
	}

	private static SharedPreferences scores() {
		return Player.app().getSharedPreferences("MyPrefsFile", 0);
	}

	@Test
	public void aTapTurnsACardAndPairsVanishWhileOthersTurnBack() throws Exception {
		Game game = new Game(R.id.freeplay, R.id.flag);
		int first = 0, other = game.other(0), partner = game.partner(0);

		tap(game.cards[first]);
		assertTrue(game.faceUp(first));
		assertTrue(Player.played().endsWith("click"));

		tap(game.cards[other]);
		assertTrue(game.faceUp(other));
		elapse(600);
		assertTrue(game.faceDown(first));
		assertTrue(game.faceDown(other));

		tap(game.cards[first]);
		tap(game.cards[partner]);
		// A found pair stays on the board until 600 ms have passed, then both cards vanish with
		// the gone sound.
		assertFalse(game.gone(first));
		elapse(600);
		assertTrue(game.gone(first));
		assertTrue(game.gone(partner));
		assertTrue(Player.played().endsWith("gone"));
	}

	@Test
	public void anyCardMayBeDealtAnyPicture() throws Exception {
		Set<Integer> lastCards = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			// Card 35 is the last of 36 on a hard board; more than one picture there over three
			// deals means pictures are not tied to positions.
			lastCards.add(new Game(R.id.timechallenge, R.id.hard).pictures[35]);
			elapse(1000);
		}
		assertTrue(lastCards.size() > 1);
	}

	@Test
	public void aThirdTapSettlesThePendingTurnAtOnce() throws Exception {
		Game game = new Game(R.id.freeplay, R.id.fruits);
		int first = 0, partner = game.partner(0), next = game.other(0);

		tap(game.cards[first]);
		tap(game.cards[partner]);
		// A third tap before the 600 ms are up settles the pending pair at once: the matched pair
		// vanishes and the new card turns up.
		tap(game.cards[next]);
		assertTrue(game.gone(first));
		assertTrue(game.gone(partner));
		assertTrue(game.faceUp(next));

		int miss = game.other(next), third = game.other(next, miss);
		tap(game.cards[miss]);
		// Here the pending pair differs, so the third tap turns both back at once and shows only
		// the new card.
		tap(game.cards[third]);
		assertTrue(game.faceDown(next));
		assertTrue(game.faceDown(miss));
		assertTrue(game.faceUp(third));
	}

	@Test
	public void freePlayClockCountsUpButNotWhileTheGameIsAway() throws Exception {
		Game game = new Game(R.id.freeplay, R.id.totalmix);
		assertEquals("00:00", game.clock());
		// 5.5 s shows 00:05, so only whole seconds are displayed.
		elapse(5500);
		assertEquals("00:05", game.clock());

		// The 60 s spent paused are not counted: 5.5 plus 2 makes 7.5 s, shown as 00:07.
		game.controller.pause();
		elapse(60000);
		game.controller.resume();
		elapse(2000);
		assertEquals("00:07", game.clock());
	}

	@Test
	public void timeChallengeClockCountsDownFromItsDifficulty() throws Exception {
		int[] difficulties = { R.id.easy, R.id.medium, R.id.hard };
		String[] starts = { "00:40", "01:00", "02:00" };
		for (int i = 0; i < 3; i++) {
			Game game = new Game(R.id.timechallenge, difficulties[i]);
			assertEquals(starts[i], game.clock());
		}
		Game game = new Game(R.id.timechallenge, R.id.hard);
		// 75.5 s off two minutes leaves 44.5 s, shown as 00:45.
		elapse(75500);
		assertEquals("00:45", game.clock());
	}

	@Test
	public void backButtonAndBackKeyLeaveTheGame() throws Exception {
		Game game = new Game(R.id.freeplay, R.id.flag);
		tap(game.activity.findViewById(R.id.back));
		assertTrue(game.activity.isFinishing());
		game.controller.pause().stop().destroy();

		game = new Game(R.id.timechallenge, R.id.easy);
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void winningStopsTheClockRecordsTheTimeFirstAndPlaysAgain() throws Exception {
		// Two older, slower times are stored so that the new one, about 20 s, goes in first and
		// pushes them down.
		scores().edit().putLong("FP1", 30000).putString("FPTP1", "Fruits")
				.putLong("FP2", 40000).putString("FPTP2", "Total Mix").commit();
		Game game = new Game(R.id.freeplay, R.id.flag);
		game.win();

		assertTrue(game.shown(R.id.success));
		assertTrue(game.shown(R.id.shade));
		assertTrue(Player.played().endsWith("success"));
		String time = game.clock();
		// The clock stays put after the win, and the success dialog's last child shows the same
		// time.
		elapse(3000);
		assertEquals(time, game.clock());
		ViewGroup dialog = game.activity.findViewById(R.id.success);
		assertEquals(time, Player.digits(dialog.getChildAt(dialog.getChildCount() - 1), R.drawable.figure));

		long used = scores().getLong("FP1", 0);
		// The stored milliseconds give the displayed time: 20000 becomes 00:20.
		assertEquals(time, String.format("%02d:%02d", used / 60000, used / 1000 % 60));
		assertEquals("Flag", scores().getString("FPTP1", ""));
		assertEquals(30000, scores().getLong("FP2", 0));
		assertEquals("Fruits", scores().getString("FPTP2", ""));
		assertEquals(40000, scores().getLong("FP3", 0));
		assertEquals("Total Mix", scores().getString("FPTP3", ""));
		// The score is 2000000 over the whole seconds used; 20000 ms would give 100000.
		assertEquals(2000000 / (used / 1000), (int) ReflectionHelpers.getField(game.activity, "highScore"));

		Bitmap[] before = game.activity.bmp.clone();
		tap(game.activity.findViewById(R.id.success_playagain));
		assertFalse(game.shown(R.id.success));
		assertFalse(game.shown(R.id.shade));
		game.deal();
		assertEquals(20, game.cards.length);
		// Play again builds new card bitmaps, so the first entry is a different object from the
		// one before the tap.
		assertNotSame(before[0], game.activity.bmp[0]);
		assertTrue(game.faceDown(0));
		assertEquals("00:00", game.clock());
		elapse(3500);
		assertEquals("00:03", game.clock());
	}

	@Test
	public void freePlayTimesBelowTheBestShiftTheSlowerOnesDown() throws Exception {
		// FP1 to FP3 are ordered fastest first, each with its kind in the matching FPTP key.
		scores().edit().putLong("FP1", 10000).putString("FPTP1", "Fruits")
				.putLong("FP2", 50000).putString("FPTP2", "Total Mix")
				.putLong("FP3", 60000).putString("FPTP3", "Flag").commit();
		Game game = new Game(R.id.freeplay, R.id.totalmix);
		game.win();
		// The new time falls between 10 s and 50 s, so it takes slot 2, 50 s and Total Mix move to
		// slot 3, and the 60 s Flag entry drops out.
		long used = scores().getLong("FP2", 0);
		assertTrue(used > 10000 && used < 50000);
		assertEquals(10000, scores().getLong("FP1", 0));
		assertEquals("Total Mix", scores().getString("FPTP2", ""));
		assertEquals(50000, scores().getLong("FP3", 0));
		assertEquals("Total Mix", scores().getString("FPTP3", ""));

		// With 11 s now in slot 2, the next win, slower than that but under 60 s, replaces only
		// slot 3.
		scores().edit().putLong("FP3", 60000).putString("FPTP3", "Flag").putLong("FP2", 11000).commit();
		game = new Game(R.id.freeplay, R.id.fruits);
		game.win();
		assertEquals(11000, scores().getLong("FP2", 0));
		assertTrue(scores().getLong("FP3", 0) < 60000);
		assertEquals("Fruits", scores().getString("FPTP3", ""));

		tap(game.activity.findViewById(R.id.success_back));
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void timeChallengeKeepsTheBestTimeUsedPerDifficulty() throws Exception {
		// 5 s is faster than an easy win can be here, eight pairs at two seconds each, so the easy
		// slot keeps it and its empty name.
		scores().edit().putLong("TC1", 5000).commit();
		int[] difficulties = { R.id.easy, R.id.medium, R.id.hard };
		// Points per difficulty, divided by whole seconds used as in free play.
		int[] points = { 1000000, 2000000, 3000000 };
		String[] names = { "", "Medium", "Hard" };
		for (int i = 0; i < 3; i++) {
			Game game = new Game(R.id.timechallenge, difficulties[i]);
			game.win();
			assertTrue(game.shown(R.id.success));
			long used = (long) ReflectionHelpers.getField(game.activity, "usedTime");
			assertEquals(points[i] / (used / 1000), (int) ReflectionHelpers.getField(game.activity, "highScore"));
			assertEquals(i == 0 ? 5000 : used, scores().getLong("TC" + (i + 1), 0));
			assertEquals(names[i], scores().getString("TCD" + (i + 1), ""));
		}
	}

	@Test
	public void theCountdownsEndLosesTheGameUntilPlayAgain() throws Exception {
		Game game = new Game(R.id.timechallenge, R.id.easy);
		// The easy countdown is 40 s: still running at 39 s, lost by 41.5 s.
		elapse(39000);
		assertFalse(game.shown(R.id.fail));
		elapse(2500);

		assertTrue(game.shown(R.id.fail));
		assertTrue(game.shown(R.id.shade));
		assertTrue(Player.played().endsWith("fail"));
		assertEquals("00:00", game.clock());
		// After the loss every card and the back button are disabled.
		for (ImageView card : game.cards)
			assertFalse(card.isEnabled());
		assertFalse(game.activity.findViewById(R.id.back).isEnabled());

		tap(game.activity.findViewById(R.id.fail_playagain));
		assertFalse(game.shown(R.id.fail));
		assertFalse(game.shown(R.id.shade));
		game.deal();
		assertEquals(16, game.cards.length);
		assertTrue(game.cards[0].isEnabled());
		assertEquals("00:40", game.clock());
		// 5.5 s into the new countdown shows 00:35, counting whole seconds gone.
		elapse(5500);
		assertEquals("00:35", game.clock());

		// A further 40 s takes the restarted countdown past its end before the fail dialog's back
		// button is tapped.
		elapse(40000);
		tap(game.activity.findViewById(R.id.fail_back));
		assertTrue(game.activity.isFinishing());
	}
}
