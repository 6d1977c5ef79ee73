package com.melravan.jewelquest5.actor;

/**
 * The time bonus that flies from its cell to the timer.
 */
public class SpecialEffect extends org.andengine.c.e.a_2 {
	private boolean inUse;

	public SpecialEffect(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	/** Taken from the pool, or given back. */
	public void a(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean b() {
		return inUse;
	}
}
