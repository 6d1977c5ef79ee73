package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.SpecialEffect;

/**
 * Detaches a finished time bonus and gives it back to its pool.
 */
class TimeBonusDetachRunnable implements Runnable {
	private final SpecialEffect sprite;

	TimeBonusDetachRunnable(BoardScene board, SpecialEffect sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		sprite.q();
		sprite.a(false);
	}
}
