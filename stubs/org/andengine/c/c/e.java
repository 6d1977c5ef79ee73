// Stand-in for the engine's scene: update handlers, touch areas, a scene touch listener and one child
// scene on top of the entity tree. It draws nothing.
package org.andengine.c.c;

import java.util.ArrayList;

public class e extends org.andengine.c.a_2 {
	private final ArrayList<org.andengine.b.b.a> handlers = new ArrayList<>();
	private final ArrayList<d> areas = new ArrayList<>();
	private c listener;
	private e child;

	public void a(org.andengine.b.b.a handler) {
		handlers.add(handler);
	}

	public void a(c listener) {
		this.listener = listener;
	}

	public void a(d area) {
		areas.add(area);
	}

	public void a(e scene) {
		child = scene;
	}

	public boolean b() {
		return child != null;
	}

	public void d() {
		child = null;
	}

	public org.andengine.c.a_2 c(int index) {
		return children.get(index);
	}

	/** Background drawing: nothing is drawn. */
	public void a(boolean enabled) {
	}

	/** Touch area binding: touches are not bound to an area here. */
	public void b(boolean enabled) {
	}

	@Override
	public void f(float seconds) {
		for (org.andengine.b.b.a handler : new ArrayList<>(handlers)) {
			handler.a(seconds);
		}
		super.f(seconds);
		if (child != null) {
			child.f(seconds);
		}
	}

	/**
	 * While a child scene is shown only its touch areas get the touch; else this scene's, last
	 * registered first, and when none takes it, the scene touch listener.
	 */
	public boolean g(org.andengine.d.b.a_2 event) {
		e target = child != null ? child : this;
		for (int i = target.areas.size() - 1; i >= 0; i--) {
			d area = target.areas.get(i);
			if (area.a(event.b(), event.c()) && area.a(event, event.b(), event.c())) {
				return true;
			}
		}
		return child == null && listener != null && listener.a(this, event);
	}
}
