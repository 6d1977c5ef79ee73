// Stand-in for the ads library's banner view: no ad is served; it keeps its lifecycle state.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class f extends View {
	private boolean paused, destroyed;

	public f(Context context) {
		super(context);
	}

	public void a(String adUnitId) {
	}

	public void a(e size) {
	}

	public void a(b_2 request) {
	}

	public void a() {
		destroyed = true;
	}

	public void c() {
		paused = true;
	}

	public void d() {
		paused = false;
	}

	public void refresh() {
	}

	/** Whether it is paused. */
	public boolean b() {
		return paused;
	}

	/** Whether it is destroyed. */
	public boolean e() {
		return destroyed;
	}
}
