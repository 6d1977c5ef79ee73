package com.melravan.jewelquest5;

/**
 * After the gems left a board with no move: they come back re-rolled and the runs are checked.
 */
class OutOfMovesTimerCallback implements org.andengine.b.b.b.a {
	private final BoardScene board;

	OutOfMovesTimerCallback(BoardScene board) {
		this.board = board;
	}

	@Override
	public void a(org.andengine.b.b.b.b timer) {
		board.reshuffleGems();
		board.state = 2;
	}
}
