// Stand-in for the engine's camera scene, a scene shown over another.
package org.andengine.c.c.b;

public class a_2 extends org.andengine.c.c.e {
	public a_2(org.andengine.b.a.a camera) {
	}
}
