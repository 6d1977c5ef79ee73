package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.SpecialEffect;

/**
 * Detaches a finished time bonus and gives it back to its pool.
 */
class TimeBonusDetachRunnable extends EffectDetachRunnable {
	TimeBonusDetachRunnable(BoardScene board, SpecialEffect sprite) {
		super(board, sprite);
	}
}
