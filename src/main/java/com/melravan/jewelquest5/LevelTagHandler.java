package com.melravan.jewelquest5;

import android.util.SparseArray;

import org.xml.sax.Attributes;

/**
 * Reads a level tag of level.db: the level's time, and empty layers until its entity tag fills them.
 */
class LevelTagHandler implements org.andengine.f.g.a {
	private final JewelQuest5 game;

	LevelTagHandler(JewelQuest5 game) {
		this.game = game;
	}

	@Override
	public void a(String tag, Attributes attributes) {
		int level = Integer.parseInt(attributes.getValue("id"));
		game.levelTargets.put(level, Integer.parseInt(attributes.getValue("target")));
		for (SparseArray layer : EntityTagHandler.layers(game)) {
			layer.put(level, "");
		}
	}
}
