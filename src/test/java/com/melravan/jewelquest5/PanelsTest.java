/*
 * Drives whole levels under Robolectric through a Player that is built at a level and fed taps,
 * keys and seconds of frames, and checks the pause, win and lose panels, the music and sound
 * switches, the ads on a tall screen and the win score's count-up. Tests share the "data"
 * preferences the game reads, so a value written in one step, such as music and effect off, holds
 * for players built after it. Panel buttons are hit by tapping at offsets from a panel's corner,
 * so moving a button on its panel means changing those offsets.
 */
package com.melravan.jewelquest5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hud.widget.Counter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
	/**
	 * The same file and private mode MainActivity reads "music" from, so asserts see what the game
	 * stored: toplevel, best1, music and effect.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	static void back(Player player) {
		// Sent through dispatchKeyEvent so it takes the activity's normal key route; in a running
		// level it opens the pause panel, while a shown panel ignores it.
		player.game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Taps a button of the pause panel, given by its place on the panel. */
	static void tapOnPausePanel(Player player, float x, float y) {
		// Child 1 of the pause scene is the panel; its d_() and o() are added to the given offset
		// to make the screen point.
		org.andengine.c.a_2 panel = player.game.pauseScene.c(1);
		player.tap(panel.d_() + x, panel.o() + y);
	}

	@Test
	public void pauseStopsTheBoardAndTheMusicUntilResumeAndResetStartsAgain() {
		Player player = new Player(1);
		back(player);
		assertTrue(player.board.paused && player.board.scene.b());
		// The music must stop with the pause and come back on Resume, checked through i().
		assertFalse(MainActivity.backgroundMusic.i());
		float elapsed = player.board.elapsed;
		// A second of frames while paused must leave elapsed exactly as it was.
		player.run(1);
		assertEquals(elapsed, player.board.elapsed, 0);
		// Offset 10, 180 on the pause panel is Resume: the paused flag and the shown panel both
		// clear.
		tapOnPausePanel(player, 10, 180);
		assertFalse(player.board.paused || player.board.scene.b());
		assertTrue(MainActivity.backgroundMusic.i());
		player.run(1);
		assertTrue(player.board.elapsed > elapsed);

		// a gem selected, the HUD's pause button, then Reset: the selection is gone
		player.tapCell(3, 3);
		// Screen point 62, 84 is the HUD's pause button, which acts as the back key.
		player.tap(62, 84);
		assertTrue(player.board.paused);
		// Offset 66, 284 is Reset: elapsed and score go back to zero before the board refills.
		tapOnPausePanel(player, 66, 284);
		assertEquals(0, player.board.elapsed, 0);
		assertEquals(0, player.score());
		// The refill takes frames, so the test waits up to 10 seconds for state 3, the wait for
		// the player.
		player.runUntil(() -> player.board.state == 3, 10);
		assertFalse(player.board.scene.b());
		// The earlier selection at 3,3 must be gone: a tap at 3,4 becomes the first gem instead of
		// starting a swap, and the state stays 3.
		player.tapCell(3, 4);
		assertEquals(3, player.board.state);
		assertEquals(player.gems()[3][4], player.board.firstGem);
	}

	@Test
	public void menuOnThePausePanelLeavesTheLevel() {
		Player player = new Player(1);
		back(player);
		// Offset 66, 84 on the pause panel is Menu; the activity is finishing after a tenth of a
		// second of frames.
		tapOnPausePanel(player, 66, 84);
		player.run(0.1);
		assertTrue(player.game.isFinishing());
	}

	@Test
	public void reachingTheGoalShowsTheWinPanelWithStarsAndItsButtonsWork() {
		// With PlayTest.ONE_MOVE and these rows, swapping cells 0,2 and 1,2 is enough to win level
		// 1.
		Player player = new Player(1, PlayTest.ONE_MOVE);
		player.setBoard("........", "7...3...", "........", "........", "........", "7.....1.");
		player.tapCell(0, 2);
		player.tapCell(1, 2);
		player.runUntil(() -> player.board.scene.b(), 10);
		// Winning level 1 unlocks level 2 in toplevel once the panel shows.
		assertEquals(2, prefs().getInt("toplevel", 1));
		// The Next button shows only after the last star lands, so this waits for the whole
		// count-up.
		player.runUntil(() -> player.game.winNextSprite.h(), 10);
		int won = player.game.winScoreCounter.getValue();
		// A loose range for the final score; the checks below fix the win at one star.
		assertTrue(won > 8000 && won < 20000);
		assertEquals(won, prefs().getInt("best1", 0));
		assertTrue(player.game.countSound.b() > 0);
		// Exactly one star-landing sound and only the first star sprite shown confirm a one-star
		// win.
		assertEquals(1, player.game.starokSounds[0].b());
		assertTrue(player.game.starSprite0.h());
		assertFalse(player.game.starSprite1.h());

		// Share must start a chooser whose inner intent's text names the level and the won score.
		player.tapSprite(player.game.winShareSprite, player.game.winPanel);
		Intent chooser = shadowOf(player.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("level 1") && text.contains(String.valueOf(won)));

		// Level 2 exists in the level file, so Next stays in the game and hides the panel, and the
		// new board, once ready, has -1 at 0,0.
		player.tapSprite(player.game.winNextSprite, player.game.winPanel);
		assertEquals(2, player.game.level);
		assertFalse(player.board.scene.b());
		player.runUntil(() -> player.board.state == 3, 10);
		assertEquals(-1, player.types()[0][0]);
	}

	@Test
	public void theLosePanelsResetAndMenuWork() {
		Player player = new Player(1);
		// Setting elapsed to the total runs the clock out at once, so the lose panel shows within
		// three seconds.
		player.board.elapsed = player.board.totalTime;
		player.runUntil(() -> player.board.scene.b(), 3);
		org.andengine.c.a_2 panel = player.game.loseBgSprite;
		// back is ignored while a panel is up
		back(player);
		assertFalse(player.board.paused);
		// Offset 56, 270 on the lose panel is Reset: the panel goes and elapsed is back to zero.
		player.tap(panel.d_() + 56, panel.o() + 270);
		assertFalse(player.board.scene.b());
		assertEquals(0, player.board.elapsed, 0);
		player.runUntil(() -> player.board.state == 3, 10);

		player.board.elapsed = player.board.totalTime;
		player.runUntil(() -> player.board.scene.b(), 3);
		// Offset 56, 98 on the lose panel is Menu, which finishes the activity.
		player.tap(panel.d_() + 56, panel.o() + 98);
		player.run(0.1);
		assertTrue(player.game.isFinishing());
	}

	@Test
	public void theLifecyclePausesTheMusicAndMusicOrEffectsOffStaySilent() {
		Player player = new Player(1);
		// The activity's pause stops the music and its resume plays it again.
		player.controller.pause();
		assertFalse(MainActivity.backgroundMusic.i());
		player.controller.resume();
		assertTrue(MainActivity.backgroundMusic.i());

		// commit writes at once, so the player built next reads music and effect off.
		prefs().edit().putBoolean("music", false).putBoolean("effect", false).commit();
		player = new Player(1, PlayTest.ONE_MOVE);
		player.controller.pause();
		player.controller.resume();
		assertFalse(MainActivity.backgroundMusic.i());
		player.tapCell(0, 2);
		player.tapCell(1, 2);
		player.run(2);
		// With effects off the swap, first jewel and start sounds must each have played zero
		// times, so their b() values sum to 0.
		assertEquals(0, player.game.swapSound.b() + player.game.jewelSounds[0].b() + player.game.gameStartSound.b());
	}

	@Test
	@Config(qualifiers = "w480dp-h854dp")
	public void aTallScreenShowsTheBannerUnderTheBoardAndTheInterstitialIsAskedFor() {
		Player player = new Player(1);
		assertEquals(215, player.board.boardOffsetY);
		ViewGroup content = player.game.findViewById(android.R.id.content);
		com.google.android.gms.ads.f banner = null;
		// The banner is found among the content view's children by its ad view type; the last
		// match is kept.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof com.google.android.gms.ads.f) {
				banner = (com.google.android.gms.ads.f) content.getChildAt(i);
			}
		}
		assertNotNull(banner);
		assertEquals(Gravity.CENTER | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		player.controller.pause();
		// The banner follows the lifecycle, checked through b() after pause and resume and e()
		// after destroy.
		assertTrue(banner.b());
		player.controller.resume();
		assertFalse(banner.b());
		assertTrue(player.game.interstitialAd.d() >= 1);
		back(player);
		player.run(0.1);
		player.controller.destroy();
		assertTrue(banner.e());
	}

	@Test
	public void starsFollowTheWinScoreTheBestIsKeptOnlyWhenBeatenAndTimeDrainsInSteps() {
		Player player = new Player(1);
		// The win scene is set by hand so updateWinAfter can be called directly without playing a
		// level.
		player.board.scene.a((org.andengine.c.c.e) player.game.winScene);
		Counter won = player.game.winScoreCounter;
		// Each call turns up to 2 seconds into 200 points: 5 seconds give 200, 400, then 500 for
		// the last second, with a count sound each call.
		player.set("remainingTime", 5f);
		won.setValue(0);
		int[] steps = new int[3];
		for (int i = 0; i < 3; i++) {
			player.call("updateWinAfter");
			steps[i] = won.getValue();
		}
		assertArrayEquals(new int[] { 200, 400, 500 }, steps);
		assertEquals(3, player.game.countSound.b());

		// Each pair is a score before one 100-point step and the stars expected: 19899 becomes
		// 19999, one star; 19900 becomes 20000, two; 39900 becomes 40000, three.
		int[][] cases = { { 19899, 1 }, { 19900, 2 }, { 39899, 2 }, { 39900, 3 } };
		for (int[] c : cases) {
			player.set("remainingTime", 1f);
			won.setValue(c[0]);
			player.call("updateWinAfter");
			assertEquals(c[0] + 100, won.getValue());
			assertEquals(c[1], player.board.starCount);
		}
		// The stored best for level 1 is the highest win so far, 40000, from the last case.
		assertEquals(40000, prefs().getInt("best1", 0));
		// With a best of 50000 set, a win of 200 must leave the stored 40000 alone.
		player.set("bestScore", 50000);
		player.set("remainingTime", 1f);
		won.setValue(100);
		player.call("updateWinAfter");
		assertEquals(40000, prefs().getInt("best1", 0));
	}

	@Test
	public void nextGoesToTheNextLevelOnlyWhenTheLevelFileHasIt() {
		// Level 3 is taken as the last in the level file, so Next keeps level 3 and the activity
		// finishes.
		Player player = new Player(3);
		player.board.scene.a((org.andengine.c.c.e) player.game.winScene);
		player.game.winNextSprite.c(true);
		player.tapSprite(player.game.winNextSprite, player.game.winPanel);
		assertEquals(3, player.game.level);
		player.run(0.1);
		assertTrue(player.game.isFinishing());
	}
}
