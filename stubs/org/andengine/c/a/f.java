// Stand-in for the engine's modifier listener: called once when the modifier finishes.
package org.andengine.c.a;

public interface f {
	void a(g modifier, org.andengine.c.a_2 entity);
}
