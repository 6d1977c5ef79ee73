// Stand-in for the engine's rectangle.
package org.andengine.c.b;

public class b extends org.andengine.c.a_2 {
	public b(float x, float y, float width, float height, org.andengine.opengl.a vbo) {
		super(x, y, width, height);
	}
}
