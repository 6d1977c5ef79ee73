// Stand-in for the engine's texture region: the size of one frame.
package org.andengine.opengl.c.c;

public abstract class b {
	private final float width, height;

	protected b(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float g() {
		return width;
	}

	public float h() {
		return height;
	}
}
