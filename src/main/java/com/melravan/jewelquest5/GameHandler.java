/*
 * Runs the game's ad work on the main thread's looper, whichever thread sends the message; any
 * message code other than 0 or 1 does nothing.
 */
package com.melravan.jewelquest5;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 shows the interstitial ad, message 1 requests one.
 */
class GameHandler extends Handler {
	private final JewelQuest5 game;

	GameHandler(JewelQuest5 game) {
		super(Looper.getMainLooper());
		this.game = game;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			game.showInterstitialAd();
		} else if (message.what == 1) {
			game.interstitialAd.a(game.adRequest);
		}
	}
}
