// Stand-in for the engine's scale modifier.
package org.andengine.c.a;

public class k extends g {
	private final float from, to;

	public k(float duration, float from, float to) {
		super(duration, null);
		this.from = from;
		this.to = to;
	}

	@Override
	public g a() {
		return new k(duration, from, to);
	}

	@Override
	protected void d(org.andengine.c.a_2 entity, float progress) {
		entity.d(from + (to - from) * progress);
	}
}
