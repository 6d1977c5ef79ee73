package com.melravan.jewelquest5;

/**
 * Shows the interstitial ad when one has been loaded.
 */
class ShowAdAction implements Runnable {
	private final JewelQuest5 game;

	ShowAdAction(JewelQuest5 game) {
		this.game = game;
	}

	@Override
	public void run() {
		if (game.interstitialAd.b()) {
			game.interstitialAd.c();
		}
	}
}
