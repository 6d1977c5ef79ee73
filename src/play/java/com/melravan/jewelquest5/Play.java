package com.melravan.jewelquest5;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start, in its host Robolectric: launches MainActivity as the launcher does, follows the
 * intent it starts into JewelQuest5, lets the frame loop run and prints what the screen shows.
 * Run it with {@code mvn -q test -Dtest=Play [-Dlevel=N] [-Dseconds=S]}.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (System.getProperty("level") != null) {
			launch.putExtra("level", Integer.getInteger("level"));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Intent started = shadowOf(main).getNextStartedActivity();
		JewelQuest5 game = Robolectric.buildActivity(JewelQuest5.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.getInteger("seconds", 5)));

		BoardScene board = game.board;
		StringBuilder screen = new StringBuilder();
		screen.append(String.format("level %d  state %d  score %d  seconds left %.1f%s%n", game.level, board.state,
				field(board, "score"), board.totalTime - board.elapsed, board.scene.b() ? "  (a panel is shown)" : ""));
		int[][] types = field(board, "blockTypes");
		for (int[] row : types) {
			for (int type : row) {
				screen.append(type == -1 ? "  ." : String.format("%3d", type));
			}
			screen.append('\n');
		}
		System.out.print(screen);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
