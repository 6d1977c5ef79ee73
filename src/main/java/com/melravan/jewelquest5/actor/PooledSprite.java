package com.melravan.jewelquest5.actor;

/**
 * An animated sprite kept in one of the game's pools, taken while in use.
 */
public class PooledSprite extends org.andengine.c.e.a_2 {
	private boolean inUse;

	public PooledSprite(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	public PooledSprite(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
	}

	/** Taken from the pool, or given back. */
	public void a(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean b() {
		return inUse;
	}
}
