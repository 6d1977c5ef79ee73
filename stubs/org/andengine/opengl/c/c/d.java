// Stand-in for the engine's texture region.
package org.andengine.opengl.c.c;

public class d extends b {
	public d(float width, float height) {
		super(width, height);
	}

	public d j() {
		return new d(g(), h());
	}
}
