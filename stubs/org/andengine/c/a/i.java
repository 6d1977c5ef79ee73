// Stand-in for the engine's move modifier, with an optional ease function or listener.
package org.andengine.c.a;

public class i extends g {
	private final float fromX, toX, fromY, toY;
	private final org.andengine.f.i.a.b ease;

	public i(float duration, float fromX, float toX, float fromY, float toY) {
		this(duration, fromX, toX, fromY, toY, null, null);
	}

	public i(float duration, float fromX, float toX, float fromY, float toY, org.andengine.f.i.a.b ease) {
		this(duration, fromX, toX, fromY, toY, null, ease);
	}

	public i(float duration, float fromX, float toX, float fromY, float toY, f listener) {
		this(duration, fromX, toX, fromY, toY, listener, null);
	}

	private i(float duration, float fromX, float toX, float fromY, float toY, f listener,
			org.andengine.f.i.a.b ease) {
		super(duration, listener);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.ease = ease;
	}

	@Override
	public g a() {
		return new i(duration, fromX, toX, fromY, toY, listener, ease);
	}

	@Override
	protected void d(org.andengine.c.a_2 entity, float progress) {
		float p = ease == null ? progress : ease.a(progress);
		entity.b(fromX + (toX - fromX) * p, fromY + (toY - fromY) * p);
	}
}
