// Stand-in for the engine's camera.
package org.andengine.b.a;

public class a {
	public a(float x, float y, float width, float height) {
	}

	/** Z clipping: nothing is drawn, so it is kept nowhere. */
	public void b(float near, float far) {
	}
}
