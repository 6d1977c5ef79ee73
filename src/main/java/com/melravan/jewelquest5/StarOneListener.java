package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.ProgressSprite;

/**
 * A star of the win panel landed: its sound, its burst; after the last star the panel's buttons
 * show.
 */
class StarOneListener implements org.andengine.c.a.f {
	private final BoardScene board;
	private final int star;

	StarOneListener(BoardScene board) {
		this(board, 1);
	}

	protected StarOneListener(BoardScene board, int star) {
		this.board = board;
		this.star = star;
	}

	@Override
	public void a(org.andengine.c.a.g modifier, org.andengine.c.a_2 entity) {
		JewelQuest5 game = board.game;
		if (JewelQuest5.effectEnabled) {
			game.starokSounds[star - 1].d();
		}
		ProgressSprite burst = star == 1 ? game.starBurst0 : star == 2 ? game.starBurst1 : game.starBurst2;
		burst.c(true);
		burst.a(50L, false, null);
		if (star == board.starCount) {
			game.winMenuSprite.c(true);
			game.winResetSprite.c(true);
			game.winNextSprite.c(true);
			game.winShareSprite.c(true);
		}
	}
}
