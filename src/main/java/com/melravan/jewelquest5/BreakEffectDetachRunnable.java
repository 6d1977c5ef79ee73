package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.MarkBombSprite;

/**
 * Detaches a finished break effect and gives it back to its pool.
 */
class BreakEffectDetachRunnable implements Runnable {
	private final MarkBombSprite sprite;

	BreakEffectDetachRunnable(BoardScene board, MarkBombSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		sprite.q();
		sprite.a(false);
	}
}
