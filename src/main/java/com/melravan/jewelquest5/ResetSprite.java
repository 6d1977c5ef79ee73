package com.melravan.jewelquest5;

/**
 * A panel's Reset button: the level starts again, with the music.
 */
class ResetSprite extends com.hud.widget.TouchSprite {
	private final JewelQuest5 game;

	ResetSprite(JewelQuest5 game, float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
		this.game = game;
	}

	@Override
	protected void onClick() {
		game.board.restartLevel();
		ResumeSprite.resumeMusic();
	}
}
