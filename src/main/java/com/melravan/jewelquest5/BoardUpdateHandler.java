package com.melravan.jewelquest5;

/**
 * The scene's update handler: runs the board each frame.
 */
class BoardUpdateHandler implements org.andengine.b.b.a {
	private final JewelQuest5 game;

	BoardUpdateHandler(JewelQuest5 game) {
		this.game = game;
	}

	@Override
	public void a(float seconds) {
		game.board.update(seconds);
	}
}
