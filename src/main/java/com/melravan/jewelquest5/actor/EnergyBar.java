package com.melravan.jewelquest5.actor;

/**
 * The energy line drawn across the ring of the power button.
 */
public class EnergyBar extends org.andengine.c.b.a {
	private float energy;

	public EnergyBar(float x1, float y1, float x2, float y2, org.andengine.opengl.a vbo) {
		super(x1, y1, x2, y2, vbo);
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}
}
