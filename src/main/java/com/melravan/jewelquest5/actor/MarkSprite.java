package com.melravan.jewelquest5.actor;

/**
 * A lock (levels 1 and 2) or ice (levels 3 and 4) over a cell, shown as tile level - 1.
 */
public class MarkSprite extends PooledSprite {
	private int level;

	public MarkSprite(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
	}

	public void setLevel(int level) {
		this.level = level;
		e(level - 1);
	}

	public int getLevel() {
		return level;
	}
}
