// Stand-in for the engine's math helpers.
package org.andengine.f.h;

import java.util.Random;

public class a {
	private static final Random RANDOM = new Random();

	/** A random whole number from min to max, both included. */
	public static int a(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	public static float a(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}
}
