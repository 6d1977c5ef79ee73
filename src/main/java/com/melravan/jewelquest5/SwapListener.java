package com.melravan.jewelquest5;

/**
 * Ends a swap's move: the two gems change cells. After the player's swap the runs are checked
 * (state 7); after a swap back the board waits for the player (state 3) with nothing selected.
 */
class SwapListener implements org.andengine.c.a.f {
	private final BoardScene board;
	private final boolean initial;

	SwapListener(BoardScene board, boolean initial) {
		this.board = board;
		this.initial = initial;
	}

	@Override
	public void a(org.andengine.c.a.g modifier, org.andengine.c.a_2 entity) {
		board.swapSelected();
		if (initial) {
			board.state = 7;
		} else {
			board.state = 3;
			board.firstGem = null;
			board.secondGem = null;
		}
	}
}
