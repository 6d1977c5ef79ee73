package com.hud.widget;

import android.view.MotionEvent;

/**
 * A button of two tiles, up and pressed. A press released on it is a click; hidden, it takes no
 * touch.
 */
public abstract class TouchSprite extends org.andengine.c.e.a_2 {
	public TouchSprite(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
	}

	@Override
	public boolean a(org.andengine.d.b.a_2 event, float x, float y) {
		if (!h()) {
			return false;
		}
		if (event.e() == MotionEvent.ACTION_DOWN) {
			e(1);
		} else if (event.e() == MotionEvent.ACTION_UP && E() == 1) {
			e(0);
			onClick();
		}
		return true;
	}

	protected abstract void onClick();
}
