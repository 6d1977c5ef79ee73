package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.Gem;

/**
 * Detaches a finished gem and gives it back to its pool.
 */
class GemDetachRunnable extends EffectDetachRunnable {
	GemDetachRunnable(BoardScene board, Gem sprite) {
		super(board, sprite);
	}
}
