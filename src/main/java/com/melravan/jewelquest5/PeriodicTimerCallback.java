package com.melravan.jewelquest5;

/**
 * Every 15 to 25 seconds the goal icon plays its frames once.
 */
class PeriodicTimerCallback implements org.andengine.b.b.b.a {
	private final BoardScene board;

	PeriodicTimerCallback(BoardScene board) {
		this.board = board;
	}

	@Override
	public void a(org.andengine.b.b.b.b timer) {
		board.goal.a(50L, false, null);
		timer.b(org.andengine.f.h.a.a(15, 25));
	}
}
