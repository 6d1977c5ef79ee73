// Stand-in for the engine's tiled texture region: the image cut into columns × rows tiles.
package org.andengine.opengl.c.c;

public class f extends b {
	private final int columns, rows;

	public f(float imageWidth, float imageHeight, int columns, int rows) {
		super(imageWidth / columns, imageHeight / rows);
		this.columns = columns;
		this.rows = rows;
	}

	public f k() {
		return new f(g() * columns, h() * rows, columns, rows);
	}

	/** The number of tiles. */
	public int i() {
		return columns * rows;
	}
}
