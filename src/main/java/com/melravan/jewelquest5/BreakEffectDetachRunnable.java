package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.MarkBombSprite;

/**
 * Detaches a finished break effect and gives it back to its pool.
 */
class BreakEffectDetachRunnable extends EffectDetachRunnable {
	BreakEffectDetachRunnable(BoardScene board, MarkBombSprite sprite) {
		super(board, sprite);
	}
}
