package com.melravan.jewelquest5.actor;

/**
 * An effect that plays its frames once over the board: a gem's explosion, a bomb ray, a fire or a
 * blast.
 */
public class BonusEffect extends PooledSprite {
	public BonusEffect(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	public BonusEffect(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
	}
}
