package com.melravan.jewelquest5;

import android.util.SparseArray;

import org.xml.sax.Attributes;

/**
 * Reads an entity tag of level.db: each layer attribute given holds that layer's cells for the
 * level.
 */
class EntityTagHandler implements org.andengine.f.g.a {
	private static final String[] LAYER_NAMES = { "empty", "block", "lock", "ice", "energy", "stone", "tool", "coin" };
	private final JewelQuest5 game;

	EntityTagHandler(JewelQuest5 game) {
		this.game = game;
	}

	/** The eight layers, in the order of LAYER_NAMES. */
	static SparseArray[] layers(JewelQuest5 game) {
		return new SparseArray[] { game.emptyLayer, game.blockLayer, game.lockLayer, game.iceLayer, game.energyLayer,
				game.stoneLayer, game.toolLayer, game.coinLayer };
	}

	@Override
	public void a(String tag, Attributes attributes) {
		int level = Integer.parseInt(attributes.getValue("level"));
		SparseArray[] layers = layers(game);
		for (int i = 0; i < layers.length; i++) {
			String cells = attributes.getValue(LAYER_NAMES[i]);
			if (cells != null) {
				layers[i].put(level, cells);
			}
		}
	}
}
