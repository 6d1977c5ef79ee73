// Stand-in for the engine's delay modifier.
package org.andengine.c.a;

public class b extends g {
	public b(float duration) {
		super(duration, null);
	}

	@Override
	public g a() {
		return new b(duration);
	}
}
