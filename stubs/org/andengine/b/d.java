// Stand-in for the engine: it holds the texture manager.
package org.andengine.b;

public class d {
	private final org.andengine.opengl.c.e textures = new org.andengine.opengl.c.e();

	public org.andengine.opengl.c.e h() {
		return textures;
	}
}
