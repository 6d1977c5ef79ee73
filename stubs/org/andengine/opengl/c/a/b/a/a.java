// Stand-in for the engine's atlas builder.
package org.andengine.opengl.c.a.b.a;

public class a {
	public a(int padding, int spacing, int border) {
	}
}
