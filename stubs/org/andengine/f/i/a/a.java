// Stand-in for one of the engine's ease functions: slows down toward the end.
package org.andengine.f.i.a;

public class a implements b {
	private static final a INSTANCE = new a();

	public static a a() {
		return INSTANCE;
	}

	@Override
	public float a(float progress) {
		return progress * (2 - progress);
	}
}
