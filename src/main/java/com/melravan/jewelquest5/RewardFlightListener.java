package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.Gem;

/**
 * A reward gem flew off the board: it is removed.
 */
class RewardFlightListener implements org.andengine.c.a.f {
	private final BoardScene board;
	private final Gem gem;

	RewardFlightListener(BoardScene board, Gem gem) {
		this.board = board;
		this.gem = gem;
	}

	@Override
	public void a(org.andengine.c.a.g modifier, org.andengine.c.a_2 entity) {
		if (JewelQuest5.effectEnabled) {
			board.game.coinSound.d();
		}
		BoardScene.requestGemRemoval(board, gem);
	}
}
