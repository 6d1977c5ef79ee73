/*
 * Robolectric tests that play a launched game through Player and check how swaps, drags, timeouts
 * and reshuffles change the board's private state. Each test deals gems from digit strings, then
 * taps, drags or forces a state. It advances the main looper, often until state 3, the state the
 * Player constructor also waits for. It then reads types, gems, score and state back by
 * reflection.
 */
package com.melravan.jewelquest5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/** No run and no move: rows of 1 2 3 4 and 3 4 1 2. */
	static final String[] STILL = { "12341234", "34123412", "12341234", "34123412", "12341234", "34123412",
			"12341234", "34123412" };
	/** One move: (0, 2) with (1, 2) makes a run of three 5s. */
	static final String[] ONE_MOVE = { "55341234", "34523412", "12341234", "34123412", "12341234", "34123412",
			"12341234", "34123412" };

	@Test
	public void aSwapThatMakesARunClearsItScoresAndTheRowCompacts() {
		// No gems are passed to this Player, so the level is dealt at random. setBoard then
		// overwrites every cell that has a gem.
		Player player = new Player(1);
		player.setBoard(ONE_MOVE);
		int score = player.score();
		player.tapCell(0, 2);
		assertTrue(player.board.highlight.h());
		assertSame(player.gems()[0][2], player.board.firstGem);
		player.tapCell(1, 2);
		player.runUntil(() -> player.board.state == 3, 10);
		// Three cleared gems at 10 each give 30. The test uses >= so that any further points
		// scored while it waits still pass.
		assertTrue(player.score() >= score + 30);
		// the gems behind the run moved to the front of the row
		assertArrayEquals(new int[] { 4, 1, 2 }, new int[] { player.types()[0][0], player.types()[0][1], player.types()[0][2] });
		assertEquals(3, player.types()[1][2]);
		assertTrue(player.game.jewelSounds[0].b() > 0);
		// The instanceof check returns false while the field is null, so the cast never runs on a
		// missing counter.
		player.runUntil(() -> player.field("scoreCounter") instanceof com.hud.widget.Counter
				&& ((com.hud.widget.Counter) player.field("scoreCounter")).getValue() == player.score(), 5);
	}

	@Test
	public void aSwapWithoutARunSwapsBackAndAFarTapMovesTheSelection() {
		Player player = new Player(1);
		player.setBoard(ONE_MOVE);
		int score = player.score();
		// Swapping 4 and 1 in row 0 makes no run in that row or in columns 3 or 4, so the board
		// must undo the swap.
		player.tapCell(0, 3);
		player.tapCell(0, 4);
		player.runUntil(() -> player.board.state == 3, 2);
		assertEquals(4, player.types()[0][3]);
		assertEquals(1, player.types()[0][4]);
		// The expected 242 is 10 + 4·58, the same formula StartTest expects for every settled gem,
		// so the gem has returned to its own cell.
		assertEquals(player.gems()[0][4].d_(), 10 + 4 * 58, 0.01);
		assertNull(player.board.firstGem);
		assertEquals(score, player.score());
		assertEquals(1, player.game.swapBackSound.b());

		// The first tap selects (0, 3). (5, 6) is not next to it, so the second tap moves the
		// selection instead of swapping.
		player.tapCell(0, 3);
		player.tapCell(5, 6);
		assertSame(player.gems()[5][6], player.board.firstGem);
		assertTrue(player.board.highlight.h());
	}

	@Test
	public void aDragOfMoreThanTenPixelsSwapsAndAShorterOneDoesNothing() {
		Player player = new Player(1);
		player.setBoard(ONE_MOVE);
		int score = player.score();
		float x = player.cellX(2), y = player.cellY(0);
		player.touch(MotionEvent.ACTION_DOWN, x, y);
		// The drag starts at the centre of (0, 2) and goes down, toward (1, 2). A 10-pixel move
		// leaves the board in state 3, while 11 pixels starts the swap (state 4).
		player.touch(MotionEvent.ACTION_MOVE, x + 3, y + 10);
		assertEquals(3, player.board.state);
		player.touch(MotionEvent.ACTION_MOVE, x + 3, y + 11);
		assertEquals(4, player.board.state);
		player.runUntil(() -> player.board.state == 3, 10);
		assertTrue(player.score() >= score + 30);
	}

	@Test
	public void theTimerBarShrinksAndTheBoardIsSweptToTheLosePanelWhenTimeRunsOut() {
		Player player = new Player(1);
		com.hud.widget.BarSprite bar = player.field("timerBar");
		float width = bar.n();
		player.run(1);
		assertTrue(bar.n() < width);
		// This leaves 0.1 s on the clock, so running 0.2 s is enough to pass the limit.
		player.board.elapsed = player.board.totalTime - 0.1f;
		player.run(0.2);
		assertEquals(15, player.board.state);
		assertEquals(1, player.game.loseSound.b());
		player.run(0.35);
		// After 0.35 s, gem (0, 0) has left its resting value of 10 while (0, 7) still sits at 10
		// + 7·58 = 416, so the sweep does not move the whole row at once.
		assertTrue(player.gems()[0][0].d_() < 10 && player.gems()[0][7].d_() == 10 + 7 * 58);
		player.runUntil(() -> player.board.scene.b(), 2);
		assertEquals(-1, player.board.state);
		assertEquals(0, bar.n(), 0.01);
	}

	@Test
	public void withNoMoveTheGemsLeaveAndComeBackReRolled() {
		Player player = new Player(1);
		player.setBoard(STILL);
		int sounds = player.game.noMoveSound.b();
		// STILL has no possible move (see the last test), so forcing state 2 sends the board into
		// its no-move handling.
		player.board.state = 2;
		player.run(0.1);
		assertEquals(sounds + 1, player.game.noMoveSound.b());
		player.run(1.0);
		// After 1 s, the middle gem has a negative d_(), below every resting value from 10 upward.
		assertTrue(player.gems()[3][3].d_() < 0);
		player.runUntil(() -> player.board.state == 3, 10);
		assertTrue((Boolean) player.call("hasPossibleMove"));
	}

	@Test
	public void runsAreOfPlainGemsOnlyAndFourOrAnLOrTMakeBonusGems() {
		// Level 3 is used because its layout holds the special cell types tested here.
		Player player = new Player(3);
		player.setBoard(STILL);
		ArrayList<?> run = player.field("horizontalRun");
		// holes, goal, reward, time-bonus, energy and stone cells never form runs
		for (int type : new int[] { -1, 7, 8, 9, 10, 11 }) {
			// The same three cells get each non-plain type in turn, so any run found would have to
			// come from that type.
			player.types()[0][0] = player.types()[0][1] = player.types()[0][2] = type;
			player.call("collectHorizontalRun", 0, 1);
			assertEquals("type " + type, 0, run.size());
		}
		player.setBoard("22213412");
		player.call("collectHorizontalRun", 0, 1);
		assertEquals(3, run.size());

		// a run of three scores 10 a gem, a run of four and an L 5 a gem as bonus gems
		int[] scores = new int[3];
		// Scores: a run of three gives 3·10 = 30, a run of four gives 4·5 = 20, and the L (row 0
		// cols 0–2 plus column 0 rows 0–2, five gems) gives 5·5 = 25.
		String[][] boards = { { "22234123" }, { "22224123" }, { "22241234", "24123412", "21341234" } };
		for (int i = 0; i < boards.length; i++) {
			// setBoard only writes the rows it is given, so STILL first resets the rows that the
			// next board leaves out.
			player.setBoard(STILL);
			player.setBoard(boards[i]);
			int before = player.score();
			player.call("findMatches");
			scores[i] = player.score() - before;
			// rebuildGrid runs after scoring, so one case's cleared cells do not carry into the
			// next case.
			player.call("rebuildGrid");
		}
		assertArrayEquals(new int[] { 30, 20, 25 }, scores);
	}

	@Test
	public void rowsCompactPastHolesAndStopAtWalls() {
		Player player = new Player(2);
		int[][] types = player.types();
		types[0] = new int[] { -1, 1, 0, 2, 3, 4, 1, -1 };
		// The 0 at column 2 moves back until the hole at column 7, so it ends at column 6, and
		// 2,3,4,1 each shift one place toward the front.
		player.call("compactRow", 0, 2);
		assertArrayEquals(new int[] { -1, 1, 2, 3, 4, 1, 0, -1 }, types[0]);
		// ice is a wall
		types[3][0] = 0;
		player.effects()[3][2] = 3;
		player.call("compactRow", 3, 0);
		// The gap at column 0 is filled by the gem from column 1, then stops before the ice at
		// column 2, leaving 0 at column 1.
		assertEquals(0, types[3][1]);

		player = new Player(3);
		types = player.types();
		// a stone is a wall
		types[2][2] = 0;
		types[2][3] = 13;
		player.call("compactRow", 2, 2);
		assertEquals(0, types[2][2]);
		assertEquals(13, types[2][3]);
	}

	@Test
	public void aMoveIsFoundOnlyWhereASwapMakesARunOfFreeGems() {
		Player player = new Player(1);
		player.setBoard(STILL);
		assertFalse((Boolean) player.call("hasPossibleMove"));
		player.setBoard(ONE_MOVE);
		assertTrue((Boolean) player.call("hasPossibleMove"));
		// a locked gem can't be swapped
		player.effects()[1][2] = 1;
		// (1, 2) is the only cell whose swap makes the run, so locking it leaves no move.
		assertFalse((Boolean) player.call("hasPossibleMove"));
	}
}
