/*
 * A click resumes the board first, then the music.
 */
package com.melravan.jewelquest5;

/**
 * The pause panel's Resume button: play and music go on.
 */
class ResumeSprite extends com.hud.widget.TouchSprite {
	private final JewelQuest5 game;

	ResumeSprite(JewelQuest5 game, float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
		this.game = game;
	}

	@Override
	protected void onClick() {
		game.board.resumeGame();
		resumeMusic();
	}

	/**
	 * Shared with ResetSprite; plays only when the launcher read music as on from the preferences
	 * and created the music object.
	 */
	static void resumeMusic() {
		if (MainActivity.musicOn && MainActivity.backgroundMusic != null) {
			MainActivity.backgroundMusic.d();
		}
	}
}
