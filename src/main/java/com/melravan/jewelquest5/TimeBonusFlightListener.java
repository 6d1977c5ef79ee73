/*
 * Runs when the time bonus's flight ends: the board's elapsed time drops by ten, its sound plays
 * if effects are on, and the sprite's detach is requested.
 */
package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.SpecialEffect;

/**
 * The time bonus reached the timer: 10 seconds back, never below none used.
 */
class TimeBonusFlightListener implements org.andengine.c.a.f {
	private final BoardScene board;
	private final SpecialEffect timeBonus;

	TimeBonusFlightListener(BoardScene board, SpecialEffect timeBonus) {
		this.board = board;
		this.timeBonus = timeBonus;
	}

	@Override
	public void a(org.andengine.c.a.g modifier, org.andengine.c.a_2 entity) {
		// Clamped at zero: with 4 seconds elapsed, max(0, 4 - 10) is 0, so a bonus never banks
		// extra time.
		board.elapsed = Math.max(0, board.elapsed - 10);
		if (JewelQuest5.effectEnabled) {
			board.game.timeBonusSound.d();
		}
		BoardScene.requestTimeBonusDetach(board, timeBonus);
	}
}
