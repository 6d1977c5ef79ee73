package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.MarkBombSprite;

/**
 * Detaches a lock's, ice's or stone's break effect when its frames have played.
 */
class BreakEffectCallback implements org.andengine.c.e.b {
	private final BoardScene board;
	private final MarkBombSprite effect;

	BreakEffectCallback(BoardScene board, MarkBombSprite effect) {
		this.board = board;
		this.effect = effect;
	}

	@Override
	public void a(org.andengine.c.e.a_2 sprite) {
		BoardScene.requestBreakEffectDetach(board, effect);
	}
}
