package com.melravan.jewelquest5;

/**
 * The second star of the win panel landed.
 */
class StarTwoListener extends StarOneListener {
	StarTwoListener(BoardScene board) {
		super(board, 2);
	}
}
