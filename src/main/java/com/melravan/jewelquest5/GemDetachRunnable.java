package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.Gem;

/**
 * Detaches a finished gem and gives it back to its pool.
 */
class GemDetachRunnable implements Runnable {
	private final Gem sprite;

	GemDetachRunnable(BoardScene board, Gem sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		sprite.q();
		sprite.a(false);
	}
}
