package com.melravan.jewelquest5;

/**
 * The win panel's Next button: the next level when the level file has it, else the menu.
 */
class NextSprite extends com.hud.widget.TouchSprite {
	private final JewelQuest5 game;

	NextSprite(JewelQuest5 game, float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
		this.game = game;
	}

	@Override
	protected void onClick() {
		if (game.getTimeLimit(game.level + 1) > 0) {
			game.level++;
			game.board.restartLevel();
		} else {
			game.showMenu();
		}
	}
}
