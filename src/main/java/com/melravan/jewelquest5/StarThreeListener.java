package com.melravan.jewelquest5;

/**
 * The third star of the win panel landed.
 */
class StarThreeListener extends StarOneListener {
	StarThreeListener(BoardScene board) {
		super(board, 3);
	}
}
