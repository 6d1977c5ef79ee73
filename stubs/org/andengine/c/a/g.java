// Stand-in for the engine's entity modifier: it runs for a duration, sets the entity's values as it
// goes, and calls its listener once when it finishes.
package org.andengine.c.a;

public abstract class g {
	protected final float duration;
	protected final f listener;
	private float elapsed;
	private boolean finished, removeWhenFinished;

	protected g(float duration, f listener) {
		this.duration = duration;
		this.listener = listener;
	}

	/** A copy, not started. */
	public abstract g a();

	/** Copies of the modifiers. */
	protected static g[] h(g[] modifiers) {
		g[] copies = new g[modifiers.length];
		for (int n = 0; n < copies.length; n++) {
			copies[n] = modifiers[n].a();
		}
		return copies;
	}

	public void a(boolean removeWhenFinished) {
		this.removeWhenFinished = removeWhenFinished;
	}

	public boolean b() {
		return finished;
	}

	public boolean c() {
		return removeWhenFinished;
	}

	/** Steps by the given seconds and returns those it did not use. */
	public float f(float seconds, org.andengine.c.a_2 entity) {
		if (finished) {
			return seconds;
		}
		float used = Math.min(seconds, duration - elapsed);
		elapsed += used;
		d(entity, duration <= 0 ? 1 : elapsed / duration);
		if (elapsed < duration) {
			return 0;
		}
		e(entity);
		return seconds - used;
	}

	/** Sets the entity's values at the given progress, 0 to 1. */
	protected void d(org.andengine.c.a_2 entity, float progress) {
	}

	/** Finishes, calling the listener once. */
	protected void e(org.andengine.c.a_2 entity) {
		finished = true;
		if (listener != null) {
			listener.a(this, entity);
		}
	}
}
