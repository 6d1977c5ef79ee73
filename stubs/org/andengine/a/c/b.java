// Stand-in for the engine's sound factory: no file is read.
package org.andengine.a.c;

import android.content.Context;

import java.io.IOException;

public class b {
	private static String basePath = "";

	public static void a(String path) {
		basePath = path;
	}

	public static a_2 a(org.andengine.a.a manager, Context context, String name) throws IOException {
		return new a_2(basePath + name);
	}
}
