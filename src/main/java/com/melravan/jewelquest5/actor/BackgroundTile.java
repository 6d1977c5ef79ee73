package com.melravan.jewelquest5.actor;

/**
 * A board cell's background: tile 0 or 1 of the checkerboard.
 */
public class BackgroundTile extends PooledSprite {
	public BackgroundTile(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
	}
}
