// Stand-in for the engine's texture region factory: regions sized from the art files in the assets.
package org.andengine.opengl.c.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class b {
	private static String basePath = "";

	/**
	 * Any path is kept; the engine throws unless it is empty or ends with a slash.
	 */
	public static void a(String path) {
		basePath = path;
	}

	/**
	 * The atlas is ignored; the engine adds the art to it for building.
	 */
	public static org.andengine.opengl.c.c.d a(c atlas, Context context, String name) {
		BitmapFactory.Options size = b(context, name);
		return new org.andengine.opengl.c.c.d(size.outWidth, size.outHeight);
	}

	public static org.andengine.opengl.c.c.f a(c atlas, Context context, String name, int columns, int rows) {
		BitmapFactory.Options size = b(context, name);
		return new org.andengine.opengl.c.c.f(size.outWidth, size.outHeight, columns, rows);
	}

	/** Reads the art file's width and height. */
	private static BitmapFactory.Options b(Context context, String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(basePath + name)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("no art file " + basePath + name, e);
		}
		return options;
	}
}
