// Stand-in for the engine's animation listener: called once when a non-looping animation ends.
package org.andengine.c.e;

public interface b {
	void a(a_2 sprite);
}
