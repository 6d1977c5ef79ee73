package com.melravan.jewelquest5;

/**
 * Leaves the level for the menu.
 */
class ShowMenuAction implements Runnable {
	private final JewelQuest5 game;

	ShowMenuAction(JewelQuest5 game) {
		this.game = game;
	}

	@Override
	public void run() {
		game.finish();
	}
}
