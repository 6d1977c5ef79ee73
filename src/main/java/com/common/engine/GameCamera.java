package com.common.engine;

/**
 * The game's camera over the whole screen.
 */
public class GameCamera extends org.andengine.b.a.a {
	public GameCamera(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
}
