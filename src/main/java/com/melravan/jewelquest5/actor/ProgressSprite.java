package com.melravan.jewelquest5.actor;

/**
 * The burst behind a star of the win panel.
 */
public class ProgressSprite extends org.andengine.c.e.a_2 {
	public ProgressSprite(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}
}
