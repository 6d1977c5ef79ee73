// Stand-in for the engine's alpha modifier.
package org.andengine.c.a;

public class a extends g {
	private final float from, to;

	public a(float duration, float from, float to) {
		super(duration, null);
		this.from = from;
		this.to = to;
	}

	@Override
	public g a() {
		return new a(duration, from, to);
	}

	@Override
	protected void d(org.andengine.c.a_2 entity, float progress) {
		entity.e(from + (to - from) * progress);
	}
}
