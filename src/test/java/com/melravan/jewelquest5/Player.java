/*
 * Drives the game as a player would. The constructors launch MainActivity and then the JewelQuest5
 * activity that it starts, and wait until the board reaches state 3. Touch events go to the
 * engine's surface view, and time passes by idling Robolectric's main looper. field, set and call
 * reach BoardScene's private members by reflection, so tests can read and alter board state. The
 * gem-taking constructor swaps the board's Random so that the restarted level deals the given
 * gems.
 */
package com.melravan.jewelquest5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.melravan.jewelquest5.actor.Gem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the game as a player does: the launcher, touches on the surface view and the frame loop. */
class Player {
	final ActivityController<JewelQuest5> controller;
	final JewelQuest5 game;
	final BoardScene board;

	/** Launches the game at a level (0: no extra) and runs until the board waits for the player. */
	Player(int level) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		if (level > 0) {
			launch.putExtra("level", level);
		}
		// setup() takes MainActivity through create, start and resume. getNextStartedActivity
		// hands over the intent it launched, so the level extra set above reaches JewelQuest5.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		controller = Robolectric.buildActivity(JewelQuest5.class, shadowOf(main).getNextStartedActivity()).setup();
		game = controller.get();
		board = game.board;
		runUntil(() -> board.state == 3, 10);
	}

	/** As above, then starts the level again with these gems where its layout has plain ones. */
	Player(int level, String... gems) {
		this(level);
		int[][] layout = game.buildBlockGrid(game.level);
		// Only cells whose layout value is 1 are queued, in row-major order. Each hex digit minus
		// one becomes a value that nextInt returns.
		ArrayDeque<Integer> draws = new ArrayDeque<>();
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (layout[row][col] == 1) {
					draws.add(Character.digit(gems[row].charAt(col), 16) - 1);
				}
			}
		}
		Random random = new Random();
		set("random", new Random() {
			@Override
			public int nextInt(int bound) {
				// The queue is used up by nextInt calls in the order restartLevel makes them.
				// After that, real random values are returned, so later refills are random.
				return draws.isEmpty() ? random.nextInt(bound) : draws.poll();
			}
		});
		board.restartLevel();
		runUntil(() -> board.state == 3, 10);
	}

	/**
	 * Wraps a game that is already running, without launching it or waiting for any state, so
	 * controller stays null.
	 */
	Player(JewelQuest5 game) {
		controller = null;
		this.game = game;
		board = game.board;
	}

	void run(double seconds) {
		// The cast drops fractions of a millisecond, so 0.0005 s idles for 0 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	void runUntil(BooleanSupplier condition, double seconds) {
		// The condition is polled every 0.02 s, 50 times per second, so a 10 s limit gives at most
		// 500 steps. The assertion then fails with a message if the condition is still false.
		for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) {
			run(0.02);
		}
		assertTrue("not reached in " + seconds + " s", condition.getAsBoolean());
	}

	void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0. The event is recycled after dispatch,
		// because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		game.findViewById(R.id.andengine_surface).dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	float cellX(int col) {
		// This is the centre of a 58-pixel cell whose grid starts at x = 8, for example column 2
		// gives 8 + 116 + 29 = 153.
		return 8 + col * 58 + 29;
	}

	float cellY(int row) {
		// Like cellX, but the grid starts at the board's own vertical offset.
		return board.boardOffsetY + row * 58 + 29;
	}

	void tapCell(int row, int col) {
		tap(cellX(col), cellY(row));
	}

	/** Taps a sprite whose parents (outermost first) are given. */
	void tapSprite(org.andengine.c.a_2 sprite, org.andengine.c.a_2... parents) {
		// Adds half of n() to d_() and half of D() to o(), then adds each parent's d_() and o() so
		// the tap lands in screen terms.
		float x = sprite.d_() + sprite.n() / 2, y = sprite.o() + sprite.D() / 2;
		for (org.andengine.c.a_2 parent : parents) {
			x += parent.d_();
			y += parent.o();
		}
		tap(x, y);
	}

	/** Sets the board's gem types, a row a string; '.' keeps a cell as it is, and so do holes. */
	void setBoard(String... rows) {
		for (int row = 0; row < rows.length; row++) {
			for (int col = 0; col < 8; col++) {
				char c = rows[row].charAt(col);
				// Cells whose gem is null are skipped. Hex digits let 'a' to 'f' write types 10 to
				// 15.
				if (c != '.' && gems()[row][col] != null) {
					// Both the type grid and the gem's own type are written, so the logic and the
					// sprite agree.
					types()[row][col] = Character.digit(c, 16);
					gems()[row][col].setType(Character.digit(c, 16));
				}
			}
		}
	}

	int[][] types() {
		return field("blockTypes");
	}

	Gem[][] gems() {
		return field("gems");
	}

	int[][] effects() {
		return field("cellEffects");
	}

	int score() {
		return field("score");
	}

	@SuppressWarnings("unchecked")
	<T> T field(String name) {
		try {
			Field field = BoardScene.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(board);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void set(String name, Object value) {
		try {
			Field field = BoardScene.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(board, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls one of the board's own private methods. */
	@SuppressWarnings("unchecked")
	<T> T call(String name, Object... args) {
		// A method is matched by name and argument count only, and the first match is invoked.
		// Boxed Integer arguments are unboxed to int parameters by invoke. An exception thrown
		// inside the method arrives wrapped and is rethrown as an AssertionError.
		for (Method method : BoardScene.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				try {
					method.setAccessible(true);
					return (T) method.invoke(board, args);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}
}
