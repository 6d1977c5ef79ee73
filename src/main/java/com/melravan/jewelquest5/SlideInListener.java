package com.melravan.jewelquest5;

import com.melravan.jewelquest5.actor.Gem;

/**
 * Ends a gem's slide into its cell: the gem is no longer moving.
 */
class SlideInListener implements org.andengine.c.a.f {
	private final Gem gem;

	SlideInListener(BoardScene board, Gem gem) {
		this.gem = gem;
	}

	@Override
	public void a(org.andengine.c.a.g modifier, org.andengine.c.a_2 entity) {
		gem.setState(Gem.NORMAL);
	}
}
