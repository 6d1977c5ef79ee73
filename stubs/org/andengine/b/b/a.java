// Stand-in for the engine's update handler, called once a frame.
package org.andengine.b.b;

public interface a {
	void a(float seconds);
}
