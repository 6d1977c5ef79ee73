/*
 * Tests for special cells and tools on levels 1 to 3: goal, reward and time-bonus gems, locks,
 * ice, stones, the energy bar and the power button. Most tests deal a fixed board through
 * Player(level, gems). They trigger a case either with taps or by calling BoardScene's private
 * methods directly. They then check cell types, cell effects, score and the counters returned by
 * the game's sound fields.
 */
package com.melravan.jewelquest5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.hud.widget.Counter;
import com.melravan.jewelquest5.actor.MarkSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialsTest {
	/** Level 1; (1, 2) with (2, 2) clears the front of row 1. */
	static final String[] LEVEL_1 = { "12341234", "55257123", "12541234", "34123412", "12341234", "34123412",
			"12341234", "34123412" };
	/** Level 2; (3, 0) with (3, 1) clears column 0 in front of the reward and time-bonus gems, (0, 4) with
	 * (0, 5) makes a run through the lock at (2, 4). */
	static final String[] LEVEL_2 = { ".123142.", "5.344234", "54124.12", "35412341", "5.234123", "341234.2",
			"12341234", ".341234." };
	/** Level 3; (0, 3) with (1, 3) makes a run above the stone at (2, 3). */
	static final String[] LEVEL_3 = { "12351234", "3551.412", "123.1234", "34123.12", "12341234", "3412.412",
			"12.41234", "34123412" };

	@Test
	public void goalGemsAtTheFrontFlyToTheGoalAndWinTheLevel() {
		Player player = new Player(1, LEVEL_1);
		// the second goal gem already stands at the front of its row
		player.setBoard("........", "........", "........", "........", "........", "7.....1.");
		int wins = player.game.winSound.b(), arrivals = player.game.coinOkSound.b();
		player.tapCell(1, 2);
		player.tapCell(2, 2);
		Counter collected = player.field("collectedCounter");
		// The collected counter reaches 2, one for the gem freed by the swap and one for the gem
		// placed at (5, 0).
		player.runUntil(() -> collected.getValue() == 2, 3);
		assertNotNull(player.board.flyingGem);
		assertEquals(0, player.types()[1][0]);
		player.runUntil(() -> player.board.state >= 11 || player.board.state == -1 && player.board.scene.b(), 5);
		assertEquals(wins + 1, player.game.winSound.b());
		player.runUntil(() -> player.board.flyingGem == null, 3);
		// The count rises by two, one for each goal gem.
		assertEquals(arrivals + 2, player.game.coinOkSound.b());
	}

	@Test
	public void rewardAndTimeBonusGemsAtTheFrontScoreAndGiveTimeBack() {
		Player player = new Player(2, LEVEL_2);
		// Setting elapsed to 50 lets the test see time given back without the clock running out.
		player.board.elapsed = 50;
		int score = player.score(), rewards = player.game.coinSound.b(), bonuses = player.game.timeBonusSound.b();
		player.tapCell(3, 0);
		player.tapCell(3, 1);
		player.runUntil(() -> player.game.timeBonusSound.b() == bonuses + 1, 5);
		assertEquals(rewards + 1, player.game.coinSound.b());
		// 20 is the run of four at 5 a gem. The 15 and 30 come on top once the special gems reach
		// the front.
		assertTrue(player.score() >= score + 20 + 15 + 30);
		// More than 5 s must come off the elapsed time set above.
		assertTrue(player.board.elapsed < 45);
	}

	@Test
	public void aMatchThroughALockWeakensItAndLockedGemsCannotBeSelected() {
		Player player = new Player(2, LEVEL_2);
		int locks = player.game.lockSound.b();
		player.tapCell(2, 4);
		// Tapping a locked gem leaves nothing selected.
		assertNull(player.board.firstGem);
		player.tapCell(0, 4);
		player.tapCell(0, 5);
		player.runUntil(() -> player.board.state == 3, 5);
		// The lock starts at level 2 (see StartTest's overlay for level 2) and drops to 1 after
		// one match through it.
		assertEquals(1, player.effects()[2][4]);
		assertEquals(1, ((MarkSprite[][]) player.field("marks"))[2][4].getLevel());
		assertEquals(locks + 1, player.game.lockSound.b());
	}

	@Test
	public void aMatchBesideAStoneCracksIt() {
		Player player = new Player(3, LEVEL_3);
		player.tapCell(0, 3);
		player.tapCell(1, 3);
		player.runUntil(() -> player.board.state == 3, 5);
		assertEquals(12, player.types()[2][3]);
		assertEquals(12, player.gems()[2][3].getType());
		assertTrue(player.game.stoneSound.b() > 0);
	}

	@Test
	public void clearedGemsFillTheEnergyAndLightTheRing() {
		Player player = new Player(1, PlayTest.ONE_MOVE);
		// Three cleared gems at 4 energy each bring 86 to 98, past 88, the point where the button
		// reaches level 1.
		player.board.energyBar.setEnergy(86);
		player.tapCell(0, 2);
		player.tapCell(1, 2);
		player.run(1);
		assertTrue(player.board.energyBar.getEnergy() >= 98);
		assertEquals(1, player.board.powerButton.getLevel());
		assertTrue(BoardScene.ringSprite.h());
		assertTrue(player.game.takeEnergySound.b() >= 3);
	}

	@Test
	public void thePowerButtonFiresItsToolAtTheNextTappedGem() {
		Player player = new Player(2, LEVEL_2);
		player.board.energyBar.setEnergy(300);
		player.board.updateEnergyBar();
		// Energy 300 lies beyond three steps of 88, so the button has a level to spend before this
		// tap.
		player.tap(154, 69);
		assertTrue(player.board.bombMode);
		assertTrue(player.board.powerGlow.h());
		// the cross hits the locked gem's row and column
		player.tapCell(2, 4);
		player.run(0.1);
		assertEquals(1, player.game.forkSound.b());
		assertEquals(1, player.game.toolSound.b());
		assertFalse(player.board.powerGlow.h());
		assertEquals(0, player.board.powerButton.getLevel());
		// The cross lowers the lock at (2, 4) from 2 to 1 and clears (0, 4) in its column and (2,
		// 1) in its row. The goal gem at (2, 5) keeps type 7.
		assertEquals(1, player.effects()[2][4]);
		assertEquals(0, player.types()[0][4]);
		assertEquals(0, player.types()[2][1]);
		assertEquals(7, player.types()[2][5]);
		player.runUntil(() -> player.board.state == 3, 5);
		assertEquals(1, player.game.toolOkSound.b());
	}

	@Test
	public void theGoalIconPlaysEveryFifteenToTwentyFiveSeconds() {
		// The start time is taken before launch, so the 14.5 s counts from before the board was
		// built.
		long start = SystemClock.uptimeMillis();
		Player player = new Player(1);
		player.run(14.5 - (SystemClock.uptimeMillis() - start) / 1000.0);
		assertEquals(0, player.board.goal.E());
		player.run(11);
		assertTrue(player.board.goal.E() > 0);
	}

	@Test
	public void locksAndIceBreakALevelAtATime() {
		Player player = new Player(2, LEVEL_2);
		int score = player.score(), locks = player.game.lockSound.b(), ice = player.game.iceSound.b();
		int[][] effects = player.effects();
		// Each call lowers an effect by one step. The lock goes 2, 1, 0, and its mark is dropped
		// at 0.
		player.call("breakCellEffect", 2, 4);
		assertEquals(1, effects[2][4]);
		player.call("breakCellEffect", 2, 4);
		assertEquals(0, effects[2][4]);
		assertNull(((MarkSprite[][]) player.field("marks"))[2][4]);
		// The ice effect goes from 4 to 3 to 0.
		player.call("breakCellEffect", 3, 2);
		assertEquals(3, effects[3][2]);
		player.call("breakCellEffect", 3, 2);
		assertEquals(0, effects[3][2]);
		// Four breaks at 35 each add 140 to the score.
		assertEquals(score + 4 * 35, player.score());
		assertEquals(locks + 2, player.game.lockSound.b());
		assertEquals(ice + 2, player.game.iceSound.b());
	}

	@Test
	public void explosionsCrackStonesAndLeaveGoalRewardTimeAndEnergyCells() {
		Player player = new Player(3, LEVEL_3);
		int score = player.score();
		player.call("triggerCell", 2, 3);
		assertEquals(12, player.types()[2][3]);
		player.call("triggerCell", 5, 4);
		assertEquals(0, player.types()[5][4]);
		assertNull(player.gems()[5][4]);
		// Types 7 to 10 must survive a trigger on their cell unchanged.
		for (int type = 7; type <= 10; type++) {
			player.types()[3][5] = type;
			player.call("triggerCell", 3, 5);
			assertEquals(type, player.types()[3][5]);
		}
		// This out-of-range cell must return without error. Across all the calls, the score rises
		// by 2·20 = 40.
		player.call("triggerCell", -1, 8);
		assertEquals(score + 2 * 20, player.score());
	}

	@Test
	public void theColourToolOnASpecialGemClearsOnePlainColour() {
		Player player = new Player(1, PlayTest.ONE_MOVE);
		int[][] before = new int[8][];
		for (int row = 0; row < 8; row++) {
			before[row] = player.types()[row].clone();
		}
		player.board.explodeColor(1, 4);
		int cleared = -1;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (player.types()[row][col] == 0) {
					// Every cell cleared to 0 must have held the same earlier type, so only one
					// colour is removed.
					assertTrue(cleared == -1 || cleared == before[row][col]);
					cleared = before[row][col];
				}
			}
		}
		assertTrue(cleared >= 1 && cleared <= 5);
		for (int[] row : player.types()) {
			for (int type : row) {
				assertTrue(type != cleared);
			}
		}
		assertEquals(7, player.types()[1][4]);
	}

	@Test
	public void energyRaisesThePowerButtonEvery88() {
		Player player = new Player(1);
		// 89, 177, 265 and 353 are each one more than 88, 2·88, 3·88 and 4·88, so each should
		// reach the next level. 88 itself stays at 0, and 400 shows the cap at 4.
		float[] energies = { 88, 89, 177, 265, 353, 400 };
		int[] levels = { 0, 1, 2, 3, 4, 4 };
		for (int i = 0; i < energies.length; i++) {
			player.board.energyBar.setEnergy(energies[i]);
			player.board.updateEnergyBar();
			assertEquals(levels[i], player.board.powerButton.getLevel());
			// Each update also adds 4 to the energy.
			assertEquals(energies[i] + 4, player.board.energyBar.getEnergy(), 0.01);
			assertEquals(levels[i] > 0, BoardScene.ringSprite.h());
		}
		// Across all six updates the sound plays only once.
		assertEquals(1, JewelQuest5.sEnergyFullSound.b());
	}
}
