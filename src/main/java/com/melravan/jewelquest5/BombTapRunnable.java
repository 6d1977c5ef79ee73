package com.melravan.jewelquest5;

/**
 * Fires the power button's tool at the tapped cell: 1 the cell, 2 the 3×3 around it, 3 its row and
 * column, 4 every gem of its colour. The energy empties and the board refills after a pause.
 */
class BombTapRunnable implements Runnable {
	private final BoardScene board;
	private final int row;
	private final int col;

	BombTapRunnable(BoardScene board, int row, int col) {
		this.board = board;
		this.row = row;
		this.col = col;
	}

	@Override
	public void run() {
		JewelQuest5 game = board.game;
		org.andengine.a.c.a_2 sound;
		switch (board.powerButton.getLevel()) {
		case 1:
			board.explodeSingle(row, col);
			sound = game.hammerSound;
			break;
		case 2:
			board.explodeArea(row, col);
			sound = game.bombSound;
			break;
		case 3:
			board.explodeCross(row, col);
			sound = game.forkSound;
			break;
		default:
			board.explodeColor(row, col);
			sound = game.raySound;
			break;
		}
		if (JewelQuest5.effectEnabled) {
			sound.d();
		}
		board.energyBar.setEnergy(0);
		board.updateEnergyBar();
		board.bombMode = false;
		board.powerGlow.c(false);
		board.delayNextStep();
	}
}
