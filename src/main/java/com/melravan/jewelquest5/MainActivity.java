package com.melravan.jewelquest5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The launcher: picks the screen layout, starts the music when it is on, and starts the game at the
 * level given in the extra "level" (level 1 without it).
 */
public class MainActivity extends Activity {
	public static int screenWidth = 480;
	public static int screenHeight = 720;
	public static boolean musicOn;
	public static org.andengine.a.b.a backgroundMusic;
	/** The banner shown over the menus; this build has none. */
	public static boolean overlayEnabled;
	public static com.google.android.gms.ads.f overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tall layout is taken when the display is at least as tall for its width as 480 × 854.
		DisplayMetrics display = getResources().getDisplayMetrics();
		screenHeight = display.heightPixels * screenWidth >= display.widthPixels * 854 ? 854 : 720;
		musicOn = getSharedPreferences("data", MODE_PRIVATE).getBoolean("music", true);
		backgroundMusic = new org.andengine.a.b.a();
		if (musicOn) {
			backgroundMusic.d();
		}
		startActivity(new Intent(this, JewelQuest5.class).putExtras(getIntent()));
		finish();
	}
}
