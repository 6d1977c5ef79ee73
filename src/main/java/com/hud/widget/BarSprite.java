package com.hud.widget;

/**
 * A bar whose visible width can shrink, such as the timer's.
 */
public class BarSprite extends org.andengine.c.e.e {
	public BarSprite(float x, float y, org.andengine.opengl.c.c.b region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	public void setVisibleWidth(float width) {
		a_(width, D());
	}
}
