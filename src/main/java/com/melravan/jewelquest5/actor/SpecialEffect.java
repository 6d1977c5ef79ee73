package com.melravan.jewelquest5.actor;

/**
 * The time bonus that flies from its cell to the timer.
 */
public class SpecialEffect extends PooledSprite {
	public SpecialEffect(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}
}
