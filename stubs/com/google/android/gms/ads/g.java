// Stand-in for the ads library's interstitial: no ad is served, so none is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
	private int requests;

	public g(Context context) {
	}

	public void a(String adUnitId) {
	}

	/** Requests an ad; none comes. */
	public void a(b_2 request) {
		requests++;
	}

	/** Whether an ad is loaded. */
	public boolean b() {
		return false;
	}

	/** Shows the loaded ad. */
	public void c() {
	}

	/** How many ads were requested. */
	public int d() {
		return requests;
	}
}
