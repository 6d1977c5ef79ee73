package com.melravan.jewelquest5.actor;

/**
 * The goal icon of the HUD, a coin that now and then plays its frames.
 */
public class GoalIcon extends org.andengine.c.e.a_2 {
	public GoalIcon(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
	}

	/** Back to the first frame, stopped. */
	public void reset() {
		g();
		e(0);
	}
}
