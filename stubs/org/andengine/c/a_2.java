// Stand-in for the engine's entity, a node of the scene tree: position, size, scale, alpha, rotation,
// colour, visibility, children and modifiers. It draws nothing.
package org.andengine.c;

import java.util.ArrayList;

public class a_2 {
	private float x, y, width, height, scale = 1, alpha = 1, rotation, red = 1, green = 1, blue = 1;
	private boolean visible = true;
	private a_2 parent;
	protected final ArrayList<a_2> children = new ArrayList<>();
	private final ArrayList<org.andengine.c.a.g> modifiers = new ArrayList<>();

	public a_2() {
	}

	public a_2(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Attaches a child. */
	public void b(a_2 child) {
		child.parent = this;
		children.add(child);
	}

	/** Detaches this entity from its parent. */
	public void q() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	public void b(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float d_() {
		return x;
	}

	public float o() {
		return y;
	}

	public float n() {
		return width;
	}

	public float D() {
		return height;
	}

	public void a_(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void d(float scale) {
		this.scale = scale;
	}

	public void e(float alpha) {
		this.alpha = alpha;
	}

	public void c(float rotation) {
		this.rotation = rotation;
	}

	public void c(boolean visible) {
		this.visible = visible;
	}

	/** Whether the entity is visible. */
	public boolean h() {
		return visible;
	}

	public void a(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** Blend function: nothing is drawn, so it is kept nowhere. */
	public void b(int source, int destination) {
	}

	public void a(org.andengine.c.a.g modifier) {
		modifiers.add(modifier);
	}

	public void r() {
		modifiers.clear();
	}

	/** Whether the point, in scene coordinates, lies inside; positions are summed up the parents. */
	public boolean a(float px, float py) {
		float left = 0, top = 0;
		for (a_2 e = this; e != null; e = e.parent) {
			left += e.x;
			top += e.y;
		}
		return px >= left && py >= top && px < left + width && py < top + height;
	}

	/** One frame: the modifiers, then the children in order. */
	public void f(float seconds) {
		for (org.andengine.c.a.g modifier : new ArrayList<>(modifiers)) {
			modifier.f(seconds, this);
			if (modifier.b() && modifier.c()) {
				modifiers.remove(modifier);
			}
		}
		for (a_2 child : new ArrayList<>(children)) {
			child.f(seconds);
		}
	}
}
