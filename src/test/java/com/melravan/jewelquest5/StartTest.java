/*
 * Tests how the game starts and how levels are read. The first test launches MainActivity, follows
 * the activity it starts, and checks level 1's state, that rows slide in in turn, the final gem
 * positions and the clock. The second test reads time limits and the block and overlay grids that
 * JewelQuest5 builds for levels 1 to 4.
 */
package com.melravan.jewelquest5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void theLauncherStartsLevelOneFilledRowByRowAndTheClockRuns() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// MainActivity finishes itself once it has started the game activity.
		assertTrue(main.isFinishing());
		JewelQuest5 game = Robolectric.buildActivity(JewelQuest5.class, shadowOf(main).getNextStartedActivity()).setup()
				.get();
		assertEquals(1, game.level);
		BoardScene board = game.board;
		// After 150 ms the board is still in state 1, with gems still arriving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(1, board.state);
		Player player = new Player(game);
		// the first rows slide in while the last still wait off the screen
		assertTrue(player.gems()[0][0].d_() < 480 && player.gems()[7][0].d_() >= 480);
		player.run(5);
		assertEquals(3, board.state);
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				// Settled gems sit at 10 + col·58, so column 7 sits at 416.
				assertEquals(10 + col * 58, player.gems()[row][col].d_(), 0.01);
			}
		}
		float elapsed = board.elapsed;
		assertTrue(elapsed > 3);
		player.run(1);
		// Idling 1 s adds 1 s to elapsed, within 0.1 s.
		assertEquals(elapsed + 1, board.elapsed, 0.1);
	}

	@Test
	public void theLevelFileGivesEachLevelItsCells() {
		// Level 0 adds no extra, and the first test shows that the game then starts at level 1.
		JewelQuest5 game = new Player(0).game;
		assertEquals(90, game.getTimeLimit(1));
		assertEquals(120, game.getTimeLimit(2));
		// Level 4 has no time limit of its own, so 0 is returned.
		assertEquals(0, game.getTimeLimit(4));

		int[][] blocks = game.buildBlockGrid(2);
		assertArrayEquals(new int[] { 0, 1, 1, 1, 1, 1, 1, 0 }, blocks[0]);
		assertEquals(8, blocks[1][1]);
		assertEquals(7, blocks[2][5]);
		assertEquals(9, blocks[4][1]);
		int[][] overlay = game.buildOverlayGrid(2);
		assertEquals(2, overlay[2][4]);
		assertEquals(1, overlay[5][3]);
		assertEquals(4, overlay[3][2]);
		assertEquals(3, overlay[6][3]);
		assertEquals(0, overlay[0][1]);

		blocks = game.buildBlockGrid(3);
		assertEquals(13, blocks[2][3]);
		assertEquals(11, blocks[5][4]);
		assertEquals(10, blocks[3][5]);
		assertEquals(7, blocks[6][2]);
		assertEquals(1, blocks[0][0]);
		assertEquals(0, game.buildOverlayGrid(3)[3][2]);
	}
}
