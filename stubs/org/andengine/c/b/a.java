// Stand-in for the engine's line: two end points and a width.
package org.andengine.c.b;

public class a extends org.andengine.c.a_2 {
	private float x1, y1, x2, y2, lineWidth = 1;

	public a(float x1, float y1, float x2, float y2, org.andengine.opengl.a vbo) {
		a(x1, y1, x2, y2);
	}

	public void a(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public void g(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
