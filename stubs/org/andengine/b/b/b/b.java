// Stand-in for the engine's timer handler: calls its callback once when the time has passed.
package org.andengine.b.b.b;

public class b implements org.andengine.b.b.a {
	private float seconds, elapsed;
	private boolean fired;
	private final a callback;

	public b(float seconds, a callback) {
		this.seconds = seconds;
		this.callback = callback;
	}

	@Override
	public void a(float seconds) {
		if (fired) {
			return;
		}
		elapsed += seconds;
		if (elapsed >= this.seconds) {
			fired = true;
			callback.a(this);
		}
	}

	/** Arms the timer again for the given seconds. */
	public void b(float seconds) {
		this.seconds = seconds;
		elapsed = 0;
		fired = false;
	}
}
