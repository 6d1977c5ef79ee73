package com.melravan.jewelquest5.actor;

/**
 * The break effect of a lock (kind 0) or of ice and stone (kind 1).
 */
public class MarkBombSprite extends PooledSprite {
	private int kind;

	public MarkBombSprite(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	public void a(int kind) {
		this.kind = kind;
	}

	public int c() {
		return kind;
	}
}
