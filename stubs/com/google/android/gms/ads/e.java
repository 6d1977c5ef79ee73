// Stand-in for the ads library's banner size.
package com.google.android.gms.ads;

public class e {
	public static final e a = new e();
}
