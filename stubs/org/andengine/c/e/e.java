// Stand-in for the engine's sprite: an entity sized from its texture region, and a touch area that
// takes no touch unless a subclass does.
package org.andengine.c.e;

public class e extends org.andengine.c.a_2 implements org.andengine.c.c.d {
	public e(float x, float y, org.andengine.opengl.c.c.b region, org.andengine.opengl.a vbo) {
		this(x, y, region.g(), region.h(), region, vbo);
	}

	public e(float x, float y, float width, float height, org.andengine.opengl.c.c.b region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height);
	}

	@Override
	public boolean a(org.andengine.d.b.a_2 event, float x, float y) {
		return false;
	}
}
