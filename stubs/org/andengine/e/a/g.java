// Stand-in for the engine's layout game activity. It sets the layout, runs the start-up callbacks,
// hands the surface view's touches to the scene, and runs the frame loop on the main Looper while
// the game is resumed. It draws nothing and plays no sound.
package org.andengine.e.a;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class g extends Activity implements View.OnTouchListener {
	public org.andengine.b.d aB;
	private org.andengine.c.c.e scene;
	private final ArrayList<Runnable> queued = new ArrayList<>();
	private final Handler looper = new Handler(Looper.getMainLooper());
	private final org.andengine.opengl.a vertexBuffers = new org.andengine.opengl.a();
	private final org.andengine.a.a sounds = new org.andengine.a.a();
	private long lastFrame;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float seconds = (now - lastFrame) / 1000f;
			lastFrame = now;
			ArrayList<Runnable> due = new ArrayList<>(queued);
			queued.clear();
			for (Runnable runnable : due) {
				runnable.run();
			}
			scene.f(seconds);
			looper.postDelayed(this, 16);
		}
	};

	public abstract org.andengine.b.c.b a();

	public abstract void a(org.andengine.e.b callback);

	public abstract void a(org.andengine.e.c callback);

	public abstract void a(org.andengine.c.c.e scene, org.andengine.e.d callback);

	protected abstract int b();

	protected abstract int c();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(b());
		findViewById(c()).setOnTouchListener(this);
		a();
		aB = new org.andengine.b.d();
		a((org.andengine.e.b) () -> a(created -> a(scene = created, () -> {
		})));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		scene.g(new org.andengine.d.b.a_2(event.getActionMasked(), event.getX(), event.getY()));
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		m();
	}

	@Override
	protected void onPause() {
		n();
		super.onPause();
	}

	/** Resumes the game: the frame loop runs. */
	public void m() {
		looper.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		looper.postDelayed(frame, 16);
	}

	/** Pauses the game: the frame loop stops. */
	public void n() {
		looper.removeCallbacks(frame);
	}

	/** Runs the runnable at the start of the next frame. */
	public void a(Runnable runnable) {
		queued.add(runnable);
	}

	public org.andengine.a.a x() {
		return sounds;
	}

	public org.andengine.opengl.a v() {
		return vertexBuffers;
	}
}
