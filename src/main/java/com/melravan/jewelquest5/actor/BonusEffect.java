package com.melravan.jewelquest5.actor;

/**
 * An effect that plays its frames once over the board: a gem's explosion, a bomb ray, a fire or a
 * blast.
 */
public class BonusEffect extends org.andengine.c.e.a_2 {
	private boolean inUse;

	public BonusEffect(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	public BonusEffect(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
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
