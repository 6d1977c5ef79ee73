// Stand-in for the engine's loop modifier: runs a copy of its modifier again each time it ends.
package org.andengine.c.a;

public class h extends g {
	private final g modifier;
	private g running;

	public h(g modifier) {
		super(0, null);
		this.modifier = modifier;
		running = modifier.a();
	}

	@Override
	public g a() {
		return new h(modifier);
	}

	@Override
	public float f(float seconds, org.andengine.c.a_2 entity) {
		running.f(seconds, entity);
		if (running.b()) {
			running = modifier.a();
		}
		return 0;
	}
}
