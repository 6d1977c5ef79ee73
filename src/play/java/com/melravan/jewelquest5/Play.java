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
		// the board fills row by row, then waits for the player while the time runs down
		show(game, 250);
		show(game, 300);
		show(game, Integer.getInteger("seconds", 5) * 1000 - 550);
	}

	/** Lets the frame loop run, then prints the HUD's figures and the board; gems not yet on the screen are blank. */
	private static void show(JewelQuest5 game, long millis) throws ReflectiveOperationException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		BoardScene board = game.board;
		StringBuilder screen = new StringBuilder();
		screen.append(String.format("level %d  state %d  score %d  seconds left %.1f%s%n", game.level, board.state,
				field(board, "score"), board.totalTime - board.elapsed, board.scene.b() ? "  (a panel is shown)" : ""));
		int[][] types = field(board, "blockTypes");
		com.melravan.jewelquest5.actor.Gem[][] gems = field(board, "gems");
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				int type = types[row][col];
				boolean shown = gems[row][col] == null || gems[row][col].d_() < JewelQuest5.sScreenWidth;
				screen.append(type == -1 ? "  ." : shown ? String.format("%3d", type) : "   ");
			}
			screen.append('\n');
		}
		System.out.println(screen);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
