package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.PooledSprite;

/**
 * Detaches a finished effect and gives it back to its pool.
 */
class EffectDetachRunnable implements Runnable {
	private final PooledSprite sprite;

	EffectDetachRunnable(BoardScene board, PooledSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		sprite.q();
		sprite.a(false);
	}
}
