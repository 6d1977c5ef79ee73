/*
 * Keeps a gem's board facts in plain fields: the type sets the shown tile, the cell mirrors where
 * the board put it, and the state and bonus flags are set and read by board code.
 */
package com.melravan.jewelquest5.actor;

/**
 * A gem on the board. Its type, 1 to 13, is shown as tile type - 1.
 */
public class Gem extends PooledSprite {
	public static final int NORMAL = 0;
	public static final int STATE_MOVING = 1;

	private int type;
	private int state = NORMAL;
	private boolean bonus;
	private int row;
	private int column;

	public Gem(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
	}

	public void setType(int type) {
		this.type = type;
		// The tile index is the type less one, so type 1 shows tile 0 and type 13 tile 12.
		e(type - 1);
	}

	public int getType() {
		return type;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setBonus(boolean bonus) {
		this.bonus = bonus;
	}

	public boolean isBonus() {
		return bonus;
	}

	public void setCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/** Whether it is taken from the pool. */
	public boolean c() {
		// The same in-use flag as PooledSprite's b(), the pool's mark that this gem is taken.
		return b();
	}
}
