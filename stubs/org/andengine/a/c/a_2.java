// Stand-in for the engine's sound: nothing is heard; it counts how often it was played.
package org.andengine.a.c;

public class a_2 {
	private final String name;
	private int plays;

	a_2(String name) {
		this.name = name;
	}

	public void d() {
		plays++;
	}

	public void f() {
	}

	/** How often it was played. */
	public int b() {
		return plays;
	}

	@Override
	public String toString() {
		return name;
	}
}
