package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.BonusEffect;

/**
 * Detaches an effect (bomb ray, fire or blast) when its frames have played.
 */
class BombRayCallback implements org.andengine.c.e.b {
	private final BoardScene board;
	private final BonusEffect effect;

	BombRayCallback(BoardScene board, BonusEffect effect) {
		this.board = board;
		this.effect = effect;
	}

	@Override
	public void a(org.andengine.c.e.a_2 sprite) {
		BoardScene.requestEffectDetach(board, effect);
	}
}
