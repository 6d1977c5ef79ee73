package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.BonusEffect;

/**
 * Detaches a finished effect and gives it back to its pool.
 */
class EffectDetachRunnable implements Runnable {
	private final BonusEffect sprite;

	EffectDetachRunnable(BoardScene board, BonusEffect sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		sprite.q();
		sprite.a(false);
	}
}
