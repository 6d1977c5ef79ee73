package com.melravan.jewelquest5.actor;

/**
 * The break effect of a lock (kind 0) or of ice and stone (kind 1).
 */
public class MarkBombSprite extends org.andengine.c.e.a_2 {
	private int kind;
	private boolean inUse;

	public MarkBombSprite(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	public void a(int kind) {
		this.kind = kind;
	}

	public int c() {
		return kind;
	}

	/** Taken from the pool, or given back. */
	public void a(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean b() {
		return inUse;
	}
}
