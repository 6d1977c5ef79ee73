package com.melravan.jewelquest5;

import android.view.MotionEvent;

/**
 * The power button on the board: while the board waits for the player and the button has a level,
 * a tap turns bomb mode on.
 */
class BoardPowerButton extends com.melravan.jewelquest5.actor.PowerButton {
	private final BoardScene board;

	BoardPowerButton(BoardScene board, float x, float y, float width, float height,
			org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
		this.board = board;
	}

	@Override
	public boolean a(org.andengine.d.b.a_2 event, float x, float y) {
		if (event.e() != MotionEvent.ACTION_DOWN || board.state != 3 || getLevel() < 1) {
			return false;
		}
		board.bombMode = true;
		board.powerGlow.c(true);
		if (JewelQuest5.effectEnabled) {
			board.game.toolSound.d();
		}
		return true;
	}
}
