package com.melravan.jewelquest5.actor;

import com.melravan.jewelquest5.JewelQuest5;

/**
 * A praise sprite shown where bonus gems clear; after a short show it detaches and goes back to the
 * pool.
 */
public class RandomEffect extends org.andengine.c.e.e {
	private final JewelQuest5 game;
	private int id;
	private boolean inUse;

	public RandomEffect(float x, float y, org.andengine.opengl.c.c.b region, org.andengine.opengl.a vbo,
			JewelQuest5 game) {
		super(x, y, region, vbo);
		this.game = game;
	}

	public void a(int id) {
		this.id = id;
	}

	public int b() {
		return id;
	}

	/** Taken from the pool, or given back. */
	public void a(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean c() {
		return inUse;
	}

	public void start() {
		r();
		e(1.0F);
		a(new org.andengine.c.a.l((modifier, entity) -> game.a((Runnable) () -> {
			q();
			a(false);
		}), new org.andengine.c.a.k(0.2F, 0.5F, 1.0F), new org.andengine.c.a.a(0.6F, 1.0F, 0.0F)));
	}
}
