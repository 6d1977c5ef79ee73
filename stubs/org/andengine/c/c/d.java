// Stand-in for the engine's touch area.
package org.andengine.c.c;

public interface d {
	boolean a(float x, float y);

	boolean a(org.andengine.d.b.a_2 event, float x, float y);
}
