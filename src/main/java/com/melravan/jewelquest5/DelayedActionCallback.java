package com.melravan.jewelquest5;

/**
 * The pause after a power tool ends: the board refills (state 6).
 */
class DelayedActionCallback implements org.andengine.b.b.b.a {
	private final BoardScene board;

	DelayedActionCallback(BoardScene board) {
		this.board = board;
	}

	@Override
	public void a(org.andengine.b.b.b.b timer) {
		if (JewelQuest5.effectEnabled) {
			board.game.toolOkSound.d();
		}
		board.state = 6;
	}
}
