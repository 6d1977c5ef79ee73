// Stand-in for the engine options; the audio options are set on the same object.
package org.andengine.b.c;

public class b {
	public b(boolean fullScreen, e orientation, org.andengine.b.c.a.b resolutionPolicy, org.andengine.b.a.a camera) {
	}

	public b d() {
		return this;
	}

	public b a(boolean needsMusic) {
		return this;
	}

	public b b(boolean needsSound) {
		return this;
	}
}
