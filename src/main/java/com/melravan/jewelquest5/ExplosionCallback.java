package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.BonusEffect;

/**
 * When a cleared gem's explosion has played: it is detached and the energy grows.
 */
class ExplosionCallback implements org.andengine.c.e.b {
	private final BoardScene board;
	private final BonusEffect explosion;

	ExplosionCallback(BoardScene board, BonusEffect explosion) {
		this.board = board;
		this.explosion = explosion;
	}

	@Override
	public void a(org.andengine.c.e.a_2 sprite) {
		BoardScene.requestEffectDetach(board, explosion);
		board.updateEnergyBar();
		if (JewelQuest5.effectEnabled) {
			board.game.takeEnergySound.d();
		}
	}
}
