// Stand-in for the engine's sequence modifier: one after another.
package org.andengine.c.a;

public class l extends g {
	private final g[] modifiers;
	private int current;

	public l(g... modifiers) {
		this(null, modifiers);
	}

	/**
	 * No modifiers just finishes; the engine throws for an empty list.
	 */
	public l(f listener, g... modifiers) {
		super(0, listener);
		this.modifiers = modifiers;
	}

	@Override
	public g a() {
		return new l(listener, h(modifiers));
	}

	@Override
	public float f(float seconds, org.andengine.c.a_2 entity) {
		if (b()) {
			return seconds;
		}
		while (current < modifiers.length) {
			seconds = modifiers[current].f(seconds, entity);
			if (!modifiers[current].b()) {
				return 0;
			}
			current++;
		}
		e(entity);
		return seconds;
	}
}
