// Stand-in for one of the engine's ease functions: speeds up toward the end.
package org.andengine.f.i.a;

public class c implements b {
	private static final c INSTANCE = new c();

	public static c a() {
		return INSTANCE;
	}

	@Override
	public float a(float progress) {
		return progress * progress;
	}
}
