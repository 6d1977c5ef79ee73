// Stand-in for the engine's animated tiled sprite: a tile index, and animations that step one tile
// per frame time over the region's tiles.
package org.andengine.c.e;

public class a_2 extends e {
	private final int tiles;
	private int tile;
	private long frameMillis;
	private boolean loop, running;
	private float millis;
	private b listener;

	public a_2(float x, float y, org.andengine.opengl.c.c.f region, org.andengine.opengl.a vbo) {
		super(x, y, region, vbo);
		tiles = region.i();
	}

	public a_2(float x, float y, float width, float height, org.andengine.opengl.c.c.f region,
			org.andengine.opengl.a vbo) {
		super(x, y, width, height, region, vbo);
		tiles = region.i();
	}

	public void e(int tile) {
		this.tile = tile;
	}

	/** The current tile. */
	public int E() {
		return tile;
	}

	/** Animates over all tiles, looping. */
	public void b(long frameMillis) {
		a(frameMillis, true, null);
	}

	public void a(long frameMillis, boolean loop, b listener) {
		this.frameMillis = frameMillis;
		this.loop = loop;
		this.listener = listener;
		tile = 0;
		millis = 0;
		running = true;
	}

	/** Stops the animation where it is. */
	public void g() {
		running = false;
	}

	@Override
	public void f(float seconds) {
		super.f(seconds);
		if (running) {
			millis += seconds * 1000;
		}
		while (running && millis >= frameMillis) {
			millis -= frameMillis;
			if (tile + 1 < tiles) {
				tile++;
			} else if (loop) {
				tile = 0;
			} else {
				running = false;
				if (listener != null) {
					listener.a(this);
				}
			}
		}
	}
}
