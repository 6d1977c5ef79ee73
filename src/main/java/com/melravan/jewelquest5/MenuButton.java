package com.melravan.jewelquest5;

import android.view.KeyEvent;

/**
 * The HUD's pause button: does what the back key does.
 */
class MenuButton extends com.hud.widget.TouchSprite {
	private final BoardScene board;

	MenuButton(BoardScene board, float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
		this.board = board;
	}

	@Override
	protected void onClick() {
		board.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
