package com.melravan.jewelquest5;

import android.content.Intent;

/**
 * The win panel's Share button: a chooser for a text that gives the level and the score.
 */
class ShareSprite extends com.hud.widget.TouchSprite {
	private final JewelQuest5 game;

	ShareSprite(JewelQuest5 game, float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
		this.game = game;
	}

	@Override
	protected void onClick() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
				game.getString(R.string.share_text, game.level, game.winScoreCounter.getValue()));
		game.startActivity(Intent.createChooser(send, null));
	}
}
