// Stand-in for the engine's music: nothing is heard; it keeps whether it is playing.
package org.andengine.a.b;

public class a {
	private boolean playing;

	public void d() {
		playing = true;
	}

	public void e() {
		playing = false;
	}

	public boolean i() {
		return playing;
	}
}
