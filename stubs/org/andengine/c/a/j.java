// Stand-in for the engine's parallel modifier: all run at once; it finishes with the last.
package org.andengine.c.a;

public class j extends g {
	private final g[] modifiers;

	public j(g... modifiers) {
		this(null, modifiers);
	}

	public j(f listener, g... modifiers) {
		super(0, listener);
		this.modifiers = modifiers;
	}

	@Override
	public g a() {
		return new j(listener, h(modifiers));
	}

	@Override
	public float f(float seconds, org.andengine.c.a_2 entity) {
		if (b()) {
			return seconds;
		}
		float left = seconds;
		boolean done = true;
		for (g modifier : modifiers) {
			left = Math.min(left, modifier.f(seconds, entity));
			done &= modifier.b();
		}
		if (!done) {
			return 0;
		}
		e(entity);
		return left;
	}
}
