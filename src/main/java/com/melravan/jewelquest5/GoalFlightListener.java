package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.Gem;

/**
 * A goal gem reached the goal icon: it is removed and no gem is flying.
 */
class GoalFlightListener implements org.andengine.c.a.f {
	private final BoardScene board;
	private final Gem gem;

	GoalFlightListener(BoardScene board, Gem gem) {
		this.board = board;
		this.gem = gem;
	}

	@Override
	public void a(org.andengine.c.a.g modifier, org.andengine.c.a_2 entity) {
		if (JewelQuest5.effectEnabled) {
			board.game.coinOkSound.d();
		}
		BoardScene.requestGemRemoval(board, gem);
		board.flyingGem = null;
	}
}
