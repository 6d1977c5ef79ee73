/*
 * Holds the power button's tool level and shows it as the tile of the same index.
 */
package com.melravan.jewelquest5.actor;

import com.melravan.jewelquest5.JewelQuest5;

/**
 * The power button; its level, 0 to 4, is its tile.
 */
public class PowerButton extends org.andengine.c.e.a_2 {
	private int level;

	public PowerButton(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
	}

	public void setLevel(int level) {
		// The full-energy sound plays only on the change into level 4, so setting 4 again while at
		// 4 stays silent.
		if (level == 4 && this.level != 4 && JewelQuest5.effectEnabled) {
			JewelQuest5.sEnergyFullSound.d();
		}
		this.level = level;
		e(level);
	}

	public int getLevel() {
		return level;
	}
}
