/*
 * Turns a completed click on a panel's Menu button, a press released on the sprite, into the
 * game's showMenu call.
 */
package com.melravan.jewelquest5;

/**
 * A panel's Menu button: leaves the level.
 */
class MenuSprite extends com.hud.widget.TouchSprite {
	private final JewelQuest5 game;

	MenuSprite(JewelQuest5 game, float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
		this.game = game;
	}

	@Override
	protected void onClick() {
		game.showMenu();
	}
}
