/*
 * Hosts one level of an 8-by-8 board game on AndEngine. The engine callbacks run in a fixed order:
 * resource loading creates the sprite pools and then loads textures, sounds and the level.db data,
 * and scene creation builds the board and then its win, lose and pause dialogs. The public
 * buildBlockGrid, buildOverlayGrid and getTimeLimit turn the parsed per-level layers into grids
 * when asked, and the obtain methods hand out recycled sprites from pools that grow when no entry
 * is free. Touches reach the board only while board.state is 3 and no child scene is shown, and
 * the back key opens the pause dialog. Banner and interstitial ads are driven from the Android UI
 * thread through runOnUiThread and a Handler.
 */
package com.melravan.jewelquest5;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.common.engine.GameCamera;
import com.hud.widget.Counter;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.melravan.jewelquest5.actor.BackgroundTile;
import com.melravan.jewelquest5.actor.BonusEffect;
import com.melravan.jewelquest5.actor.Gem;
import com.melravan.jewelquest5.actor.MarkBombSprite;
import com.melravan.jewelquest5.actor.MarkSprite;
import com.melravan.jewelquest5.actor.ProgressSprite;
import com.melravan.jewelquest5.actor.RandomEffect;
import com.melravan.jewelquest5.actor.SpecialEffect;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.opengl.c.a.b.a.a;

public class JewelQuest5 extends org.andengine.e.a.g implements org.andengine.c.c.c
{
	/**
	 * Static, so other classes read it without a reference to this activity; set from the "effect"
	 * preference in loadSounds, defaulting to true.
	 */
	public static boolean effectEnabled;
	/**
	 * Static defaults, replaced in a() by MainActivity's measured size; onCreate compares the
	 * height against 720 to decide whether to add the banner.
	 */
	public static int sScreenWidth = 480;
	public static int sScreenHeight = 720;
	/**
	 * Static, unlike the other sounds, so it can be reached without this instance; loaded with the
	 * rest in loadSounds and left null if an earlier load throws.
	 */
	public static org.andengine.a.c.a_2 sEnergyFullSound;

	/**
	 * Read from the "music" preference in loadSounds, defaulting to true; the music calls in this
	 * class check MainActivity.musicOn instead.
	 */
	public boolean sMusicOn;

	/** 场景 */
	public BoardScene board;

	/** 关卡标记 */
	public int level;

	public GameCamera camera;

	/**
	 * Six clips loaded from jewel0.ogg to jewel5.ogg, so valid indexes are 0 to 5.
	 */
	public org.andengine.a.c.a_2[] jewelSounds;
	/**
	 * Three clips, starok0.ogg to starok2.ogg.
	 */
	public org.andengine.a.c.a_2[] starokSounds;
	public org.andengine.a.c.a_2 winSound;
	public org.andengine.a.c.a_2 loseSound;
	public org.andengine.a.c.a_2 iceSound;
	public org.andengine.a.c.a_2 takeEnergySound;
	public org.andengine.a.c.a_2 coinSound;
	public org.andengine.a.c.a_2 coinOkSound;
	public org.andengine.a.c.a_2 toolOkSound;
	public org.andengine.a.c.a_2 toolSound;
	public org.andengine.a.c.a_2 lockSound;
	public org.andengine.a.c.a_2 countSound;
	public org.andengine.a.c.a_2 noMoveSound;
	public org.andengine.a.c.a_2 swapBackSound;
	public org.andengine.a.c.a_2 swapSound;
	public org.andengine.a.c.a_2 hammerSound;
	public org.andengine.a.c.a_2 raySound;
	public org.andengine.a.c.a_2 bombSound;
	public org.andengine.a.c.a_2 forkSound;
	public org.andengine.a.c.a_2 stoneSound;
	public org.andengine.a.c.a_2 gameStartSound;
	public org.andengine.a.c.a_2 timeBonusSound;

	/**
	 * Parser for level.db, configured in loadLevelData with handlers for the "level" and "entity"
	 * tags.
	 */
	private org.andengine.f.g.b levelLoader;
	/**
	 * Per-level layer text keyed by level number; each value is a comma-separated list of
	 * space-separated, 1-based "row col [value]" entries, read by the apply methods below.
	 */
	SparseArray blockLayer;
	SparseArray emptyLayer;
	SparseArray iceLayer;
	SparseArray lockLayer;
	SparseArray coinLayer;
	SparseArray toolLayer;
	SparseArray stoneLayer;
	SparseArray energyLayer;
	/**
	 * Per-level number keyed by level, returned by getTimeLimit; SparseIntArray gives 0 for a
	 * level with no entry.
	 */
	SparseIntArray levelTargets;

	/**
	 * Scratch grids reused on every build call, so an array returned earlier is overwritten by the
	 * next build for any level.
	 */
	private int[][] blockGrid;
	private int[][] overlayGrid;

	public org.andengine.opengl.c.c.d bgTexture;
	public org.andengine.opengl.c.c.d topTexture;
	public org.andengine.opengl.c.c.f pauseTexture;
	public org.andengine.opengl.c.c.d timeBgTexture;
	public org.andengine.opengl.c.c.d timeBarTexture;
	public org.andengine.opengl.c.c.d bottomTexture;
	public org.andengine.opengl.c.c.f blockTexture;
	public org.andengine.opengl.c.c.d selectedTexture;
	public org.andengine.opengl.c.c.f coinTexture;
	public org.andengine.opengl.c.c.f markTexture;
	public org.andengine.opengl.c.c.f timeBonusTexture;
	public org.andengine.opengl.c.c.f jewelsTexture;
	public org.andengine.opengl.c.c.f jewelBombTexture;
	public org.andengine.opengl.c.c.d[] stareTextures;
	public org.andengine.opengl.c.c.f[] markBombTextures;
	public org.andengine.opengl.c.c.f energyBombTexture;
	public org.andengine.opengl.c.c.f touchTexture;
	public org.andengine.opengl.c.c.f energyLightTexture;
	public org.andengine.opengl.c.c.f bombRayTexture;
	public org.andengine.opengl.c.c.f fireVTexture;
	public org.andengine.opengl.c.c.f fireHTexture;
	public org.andengine.opengl.c.c.f bombTexture;

	/**
	 * Two digit fonts; fontTextures[1] feeds both win-dialog counters.
	 */
	public org.andengine.opengl.c.c.f[] fontTextures;

	/**
	 * All regions except the five game-screen backgrounds go into the 2048-pixel atlas, the rest
	 * into the 1024-pixel one.
	 */
	private org.andengine.opengl.c.a.a.c largeAtlas;
	private org.andengine.opengl.c.a.a.c smallAtlas;

	/**
	 * Object pools; each obtain method scans its list for a reusable sprite and appends a new one
	 * otherwise, and nothing in this class removes entries.
	 */
	private ArrayList tilePool;
	private ArrayList jewelPool;
	private ArrayList jewelBombPool;
	private ArrayList starePool;
	private ArrayList bombRayPool;
	private ArrayList markPool;
	private ArrayList markBombPool;
	private ArrayList bombPool;
	private ArrayList fireVPool;
	private ArrayList fireHPool;
	private ArrayList timeBonusPool;

	// /////////////////////////////////////////////////////////////////////////////////
	// pause

	public org.andengine.opengl.c.c.d pauseBgTexture;
	public org.andengine.opengl.c.c.f menuTexture;

	public org.andengine.opengl.c.c.f resumeTexture;
	public org.andengine.opengl.c.c.f resetTexture;
	public org.andengine.c.c.b.a_2 pauseScene;

	// /////////////////////////////////////////////////////////////////////////////////
	// win

	public org.andengine.opengl.c.c.d winBgTexture;
	public org.andengine.opengl.c.c.f nextTexture;
	public org.andengine.opengl.c.c.d[] starTextures;

	public org.andengine.c.e.a_2 winMenuSprite;
	public org.andengine.c.e.a_2 winResetSprite;
	public org.andengine.c.e.a_2 winNextSprite;
	public org.andengine.c.e.a_2 winShareSprite;

	public org.andengine.c.e.e starSprite0;
	public org.andengine.c.e.e starSprite1;
	public org.andengine.c.e.e starSprite2;

	public ProgressSprite starBurst0;
	public ProgressSprite starBurst1;
	public ProgressSprite starBurst2;

	public org.andengine.c.e.e winPanel;

	public Counter winScoreCounter;
	public Counter winBestCounter;

	public org.andengine.opengl.c.c.f shareTexture;

	public org.andengine.c.c.b.a_2 winScene;
	// /////////////////////////////////////////////////////////////////////////////////
	// lose

	public org.andengine.opengl.c.c.d loseBgTexture;
	public org.andengine.c.e.e loseBgSprite;
	public org.andengine.c.c.b.a_2 loseScene;

	/**
	 * GameHandler receives this activity; messages 0 and 1 are sent by sendShowAdMessage and
	 * onLevelShown from any thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new GameHandler(this);
	/**
	 * Created only in onCreate when the screen height is not 720, so every later use checks it for
	 * null.
	 */
	private com.google.android.gms.ads.f adView;
	com.google.android.gms.ads.g interstitialAd;
	/**
	 * Built in onCreate and kept on the activity; nothing in this class sends it.
	 */
	b_2 adRequest;

	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public org.andengine.b.c.b a()
	{
		// Copies MainActivity's screen size into the statics before anything else reads them, then
		// builds a camera covering exactly that size and portrait-fixed options around it.
		sScreenWidth = MainActivity.screenWidth;
		sScreenHeight = MainActivity.screenHeight;
		camera = new GameCamera(0, 0, sScreenWidth, sScreenHeight);
		camera.b(-100, 100);
		org.andengine.b.c.b options = new org.andengine.b.c.b(true,
				org.andengine.b.c.e.PORTRAIT_FIXED, new org.andengine.b.c.a.b(), camera);

		options.d().a(true).b(true);

		return options;
	}

	/**
	 * No set-up is needed once the scene exists, so the callback is completed at once.
	 */
	@Override
	public void a(org.andengine.c.c.e scene, org.andengine.e.d callback) {
		callback.a();
	}

	/**
	 * Pools must exist before any obtain call, and textures load before sounds and level data; the
	 * callback is invoked only after all three so the engine moves on to scene creation with every
	 * resource in place.
	 */
	@Override
	public void a(org.andengine.e.b callback) {
		// the board and board relative data
		blockGrid = new int[8][8];
		overlayGrid = new int[8][8];
		tilePool = new ArrayList();
		jewelPool = new ArrayList();
		jewelBombPool = new ArrayList();
		starePool = new ArrayList();
		// game
		bombRayPool = new ArrayList();
		markPool = new ArrayList();
		markBombPool = new ArrayList();
		fireVPool = new ArrayList();
		timeBonusPool = new ArrayList();
		bombPool = new ArrayList();
		fireHPool = new ArrayList();

		loadTextures();

		loadSounds();

		loadLevelData();

		callback.a();
	}

	/**
	 * Sets "gfx/" as the base path, places every region into one of two atlases, then runs the two
	 * atlas calls; a failure there is only printed, so the game continues with whatever regions
	 * were placed.
	 */
	private void loadTextures() {
		org.andengine.opengl.c.a.a.b.a("gfx/");
		largeAtlas = new org.andengine.opengl.c.a.a.c(aB.h(), 2048,
				2048, org.andengine.opengl.c.f.b);
		smallAtlas = new org.andengine.opengl.c.a.a.c(aB.h(),
				1024, 1024, org.andengine.opengl.c.f.b);

		bgTexture = org.andengine.opengl.c.a.a.b.a(smallAtlas, this, "gamebg.tex");
		topTexture = org.andengine.opengl.c.a.a.b.a(smallAtlas, this, "game/top.tex");
		timeBgTexture = org.andengine.opengl.c.a.a.b.a(smallAtlas, this,
				"game/timebg.tex");
		timeBarTexture = org.andengine.opengl.c.a.a.b.a(smallAtlas, this,
				"game/timebar.tex");
		bottomTexture = org.andengine.opengl.c.a.a.b.a(smallAtlas, this,
				"game/bottom.tex");
		blockTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/block.tex", 2, 1);
		jewelsTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/jewels.tex", 1, 13);
		selectedTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/selected.tex");
		coinTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this, "game/coin.tex",
				8, 6);
		jewelBombTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/jewelbomb.tex", 10, 1);
		markTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/mark.tex", 4, 1);
		energyBombTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas,
				this, "game/energybomb.tex", 1, 5);
		touchTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/touch.tex", 5, 2);
		energyLightTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas,
				this, "game/energylight.tex", 5, 2);
		bombRayTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/bombray.tex", 3, 4);
		bombTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this, "game/bomb.tex",
				5, 4);
		fireVTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/firev.tex", 4, 1);
		fireHTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/fireh.tex", 1, 4);
		timeBonusTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/timebonus.tex", 10, 1);

		pauseBgTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/pausebg.tex");
		resumeTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/resume.tex", 2, 1);
		menuTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/menu.tex", 1, 2);
		resetTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/reset.tex", 1, 2);
		pauseTexture = org.andengine.opengl.c.a.a.b
				.a(largeAtlas, this,
						"game/pause.tex", 1, 2);
		winBgTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/winbg.tex");
		nextTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/next.tex", 1, 2);

		// Indexes 0 to 2 map to star0.tex to star2.tex and are used by the three win-dialog stars.
		starTextures = new org.andengine.opengl.c.c.d[3];
		for (int i = 0; i < starTextures.length; i++) {
			starTextures[i] = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
					"game/star" + i + ".tex");
		}

		loseBgTexture = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
				"game/losebg.tex");

		shareTexture = org.andengine.opengl.c.a.a.b
				.a(largeAtlas, this,
						"game/share.tex", 1, 2);

		fontTextures = new org.andengine.opengl.c.c.f[2];
		for (int i = 0; i < fontTextures.length; i++) {
			fontTextures[i] = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
					"game/font" + i + ".tex", 1, 10);
		}

		// Five regions, so obtainStare accepts ids 0 to 4 only.
		stareTextures = new org.andengine.opengl.c.c.d[5];
		for (int i = 0; i < stareTextures.length; i++) {
			stareTextures[i] = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
					"game/stare" + i + ".tex");
		}

		// Two regions, so obtainMarkBomb accepts t of 0 or 1 only.
		markBombTextures = new org.andengine.opengl.c.c.f[2];
		for (int i = 0; i < markBombTextures.length; i++) {
			markBombTextures[i] = org.andengine.opengl.c.a.a.b.a(largeAtlas, this,
					"game/markbomb" + i + ".tex", 4, 4);
		}

		try {
			largeAtlas.a(new a(0, 1, 1));
			smallAtlas.a(new a(0, 1, 1));
		} catch (org.andengine.opengl.c.a.b.a.f e) {
			e.printStackTrace();
		}

		// Both atlases get this call after the try block, whether or not the calls inside it
		// threw.
		largeAtlas.f();
		smallAtlas.f();
	}

	/**
	 * Reads the sound preferences first, then loads every clip from "audio/" in a single try; an
	 * exception stops the loop at that file, so that clip and all later ones in the list stay
	 * null.
	 */
	private void loadSounds() {
		// Preferences file "data" holds the "effect" and "music" switches, both true when absent.
		SharedPreferences prefs = getSharedPreferences("data",
				MODE_APPEND);
		effectEnabled = prefs.getBoolean("effect", true);
		sMusicOn = prefs.getBoolean("music", true);

		try {
			org.andengine.a.c.b.a("audio/");

			jewelSounds = new org.andengine.a.c.a_2[6];
			for (int i = 0; i < jewelSounds.length; i++) {
				jewelSounds[i] = org.andengine.a.c.b.a(x(),
						this, "jewel" + i + ".ogg");
			}
			starokSounds = new org.andengine.a.c.a_2[3];
			for (int i = 0; i < starokSounds.length; i++) {
				starokSounds[i] = org.andengine.a.c.b.a(x(),
						this, "starok" + i + ".ogg");
			}
			iceSound = org.andengine.a.c.b
					.a(x(), this, "ice.ogg");
			winSound = org.andengine.a.c.b
					.a(x(), this, "win.ogg");
			loseSound = org.andengine.a.c.b.a(x(),
					this, "lose.ogg");
			coinSound = org.andengine.a.c.b.a(x(),
					this, "coin.ogg");
			coinOkSound = org.andengine.a.c.b.a(x(),
					this, "coinok.ogg");
			takeEnergySound = org.andengine.a.c.b
					.a(x(), this, "takeenergy.ogg");
			sEnergyFullSound = org.andengine.a.c.b.a(
					x(), this, "energyfull.ogg");
			toolOkSound = org.andengine.a.c.b.a(x(),
					this, "toolok.ogg");
			toolSound = org.andengine.a.c.b.a(x(),
					this, "tool.ogg");
			lockSound = org.andengine.a.c.b.a(x(),
					this, "lock.ogg");
			countSound = org.andengine.a.c.b.a(x(),
					this, "count.ogg");
			noMoveSound = org.andengine.a.c.b.a(x(),
					this, "nomove.ogg");
			hammerSound = org.andengine.a.c.b.a(x(),
					this, "hammer.ogg");
			raySound = org.andengine.a.c.b.a(x(),
					this, "ray.ogg");
			bombSound = org.andengine.a.c.b.a(x(),
					this, "bomb.ogg");
			forkSound = org.andengine.a.c.b.a(x(),
					this, "fork.ogg");
			stoneSound = org.andengine.a.c.b.a(x(),
					this, "stone.ogg");
			gameStartSound = org.andengine.a.c.b
					.a(x(), this, "gamestart.ogg");
			timeBonusSound = org.andengine.a.c.b.a(
					x(), this, "timebonus.ogg");
			swapSound = org.andengine.a.c.b.a(x(),
					this, "swap.ogg");
			swapBackSound = org.andengine.a.c.b.a(x(),
					this, "swapback.ogg");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the level number from the launching intent, defaulting to 1, then parses level.db from
	 * assets; the layer maps and targets are created before the parse starts, and an IOException
	 * is printed and leaves whatever was read so far.
	 */
	private void loadLevelData() {
		level = getIntent().getIntExtra(
				"level", 1);

		// Tag handlers are registered before parsing; each receives this activity.
		levelLoader = new org.andengine.f.g.b();
		levelLoader.a("level/");
		levelLoader.a("level",
				new LevelTagHandler(
						this));
		levelLoader.a("entity",
				new EntityTagHandler(this));

		blockLayer = new SparseArray();
		emptyLayer = new SparseArray();
		iceLayer = new SparseArray();
		lockLayer = new SparseArray();
		coinLayer = new SparseArray();
		toolLayer = new SparseArray();
		stoneLayer = new SparseArray();
		energyLayer = new SparseArray();

		levelTargets = new SparseIntArray();

		try {
			levelLoader.a(getAssets(), "level.db");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the engine scene, wraps it in BoardScene, initialises the board, attaches the
	 * per-frame BoardUpdateHandler, builds the three dialogs, then registers this activity as the
	 * scene's listener and hands the scene to the engine.
	 */
	@Override
	public void a(org.andengine.e.c callback) {
		org.andengine.c.c.e scene = new org.andengine.c.c.e();
		this.board = new BoardScene(scene, this);
		board.initBoard();
		scene.a(new BoardUpdateHandler(this));

		// The win scene must be built before the lose scene, because createLoseScene reads
		// winPanel for its horizontal position. All three dialogs also read board.boardOffsetY, so
		// board.initBoard() has to run first.
		createWinScene();
		createLoseScene();
		createPauseScene();

		// This activity implements the listener interface, so the touch method below receives the
		// scene's events.
		scene.a(this);
		scene.b(true);
		callback.a(scene);
	}

	/**
	 * Accepts input only while board.state is 3 and board.scene.b() is false, the same b() check
	 * onKeyDown uses before attaching the pause dialog; every event is reported as handled.
	 */
	@Override
	public boolean a(org.andengine.c.c.e scene,
			org.andengine.d.b.a_2 event) {
		if (board.state == 3
				&& !board.scene.b()) {
			// A down selects the touched cell and a move drags. Other actions are ignored.
			if (event.e() == MotionEvent.ACTION_DOWN) {
				// Touch position is kept on the board even when it falls outside the grid, so
				// onSwipe can measure movement from it.
				int x = (int) event.b();
				int y = (int) event.c();
				board.touchX = x;
				board.touchY = y;

				// 不在GEM区内
				if (x < 8 || y < board.boardOffsetY)
					return true;

				// cells are 58 px, the board starts 8 px from the left edge
				int row = (y - board.boardOffsetY) / 58;
				// The x<8 and y<boardOffsetY checks are needed because integer division truncates
				// toward zero, so a point 1 to 57 px left of or above the grid would otherwise
				// give index 0. Example: x=124, y=boardOffsetY+130 gives row 130/58=2 and col
				// 116/58=2.
				int col = (x - 8) / 58;
				// Points below or right of the 8×58=464 px grid give an index of 8 or more and are
				// dropped here.
				if (row < 0 || row >= 8)
					return true;
				if (col < 0 || col >= 8)
					return true;

				board.selectCell(row, col);

			} else if (event.e() == MotionEvent.ACTION_MOVE) {
				// Drag handling is left to the board, which gets the raw float coordinates.
				board.onSwipe(event.b(),
						event.c());
			}
		}
		return true;
	}

	/**
	 * Layout resource holding the render surface; c() names the surface's id inside it.
	 */
	@Override
	protected int b() {
		return R.layout.game;
	}

	@Override
	protected int c() {
		return R.id.andengine_surface;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// tile

	/**
	 * Parses the level's "x y value" entries, separated by commas.
	 */
	private void applyStoneCells(SparseArray tiles, int level) {
		// Entries here carry a third value that becomes 10 plus that value, so "3 5 2" sets
		// blockGrid[2][4] to 12. An empty string returns early because "".split(",") would yield
		// one empty entry and parseInt would throw; a level with no entry in the map gives null
		// and throws on equals.
		String tilesContent = (String) tiles.get(level);
		if (tilesContent.equals(""))
			return;
		String[] tileDatas = tilesContent.split(",");
		for (int j = 0; j < tileDatas.length; j++) {
			String tileData = tileDatas[j];
			String[] ds = tileData.split(" ");
			// Coordinates are 1-based in the data, so any value outside 1 to 8 throws
			// ArrayIndexOutOfBoundsException.
			int row = Integer.parseInt(ds[0]) - 1;
			int col = Integer.parseInt(ds[1]) - 1;

			blockGrid[row][col] = Integer
					.parseInt(ds[2]) + 10;
		}
	}

	/**
	 * Writes the same value into every listed cell, ignoring any third field; later calls
	 * overwrite earlier ones on shared cells.
	 */
	private void applyCellValue(SparseArray tiles, int level,
			int value) {
		String tilesContent = (String) tiles.get(level);
		if (tilesContent.equals(""))
			return;
		String[] tileDatas = tilesContent.split(",");
		for (int j = 0; j < tileDatas.length; j++) {
			String tileData = tileDatas[j];
			String[] ds = tileData.split(" ");
			int row = Integer.parseInt(ds[0]) - 1;
			int col = Integer.parseInt(ds[1]) - 1;

			blockGrid[row][col] = value;
		}
	}

	/**
	 * Stores the entry's third value shifted by offset-1 in the overlay grid: with offset 3, value
	 * 1 becomes 3; with offset 1, value 2 stays 2.
	 */
	private void applyCellOffset(SparseArray tiles, int level,
			int offset) {
		String tilesContent = (String) tiles.get(level);
		if (tilesContent.equals(""))
			return;
		String[] tileDatas = tilesContent.split(",");
		for (int j = 0; j < tileDatas.length; j++) {
			String tileData = tileDatas[j];
			String[] ds = tileData.split(" ");
			int row = Integer.parseInt(ds[0]) - 1;
			int col = Integer.parseInt(ds[1]) - 1;

			overlayGrid[row][col] = Integer
					.parseInt(ds[2]) + offset - 1;
		}
	}

	/**
	 * Starts every cell at 1, then applies layers in a fixed order so later ones win on overlap:
	 * empty 0, block 7, lock 8, ice 9, energy 10, stone 10 plus its value. A cell listed as both
	 * lock and ice ends as 9.
	 */
	public int[][] buildBlockGrid(int level) {
		for (int i = 0; i < blockGrid.length; i++) {
			for (int j = 0; j < blockGrid[i].length; j++) {
				blockGrid[i][j] = 1;
			}
		}
		applyCellValue(emptyLayer, level, 0);
		applyCellValue(blockLayer, level, 7);
		applyCellValue(lockLayer, level, 8);
		applyCellValue(iceLayer, level, 9);
		applyCellValue(energyLayer, level, 10);
		applyStoneCells(stoneLayer, level);

		// Returns the shared field, not a copy, so the next call for any level changes this array.
		return blockGrid;
	}

	/**
	 * Clears every cell to 0, then writes tools (offset 3) and coins (offset 1); coins are applied
	 * last, so a cell listed in both keeps the coin value.
	 */
	public int[][] buildOverlayGrid(int level) {
		for (int i = 0; i < overlayGrid.length; i++) {
			for (int j = 0; j < overlayGrid[i].length; j++) {
				overlayGrid[i][j] = 0;
			}
		}

		applyCellOffset(toolLayer, level, 3);
		applyCellOffset(coinLayer, level, 1);

		return overlayGrid;
	}

	/**
	 * Returns 0 when levelTargets has no entry for the level.
	 */
	public int getTimeLimit(int level) {
		return levelTargets.get(level);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// gem

	public Gem obtainJewel(int color) {
		// Takes the first pooled Gem for which c() is false and resets it before reuse. When every
		// Gem has c() true, a new 54×54 one is made and appended, so the pool size is the largest
		// number in use at once.
		for (int i = 0; i < jewelPool.size(); i++) {
			Gem sprite = (Gem) jewelPool.get(i);
			if (sprite.c())
				continue;
			// Reused gems get their state, type and bonus flag reset so nothing from the previous
			// use leaks into the new piece.
			sprite.r();
			sprite.e(1);
			sprite.d(1);
			sprite.setState(Gem.NORMAL);
			sprite.setType(color);
			sprite.setBonus(false);
			return sprite;
		}
		// A new Gem does not get the r(), e(1) and d(1) calls made on reused ones, only the type,
		// state and bonus set below.
		Gem s = new Gem(0, 0,
				54, 54, jewelsTexture
						.k(), v());
		s.setType(color);
		s.a(false);
		jewelPool.add(s);
		s.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		s.setState(Gem.NORMAL);
		s.setBonus(false);
		return s;

	}

	/**
	 * Returns the first pooled sprite for which b() is false without resetting it; a new one is
	 * appended when none qualifies.
	 */
	public BonusEffect obtainJewelBomb() {
		for (int i = 0; i < jewelBombPool.size(); i++) {
			BonusEffect sprite = (BonusEffect) jewelBombPool
					.get(i);
			if (sprite.b())
				continue;
			return sprite;
		}
		BonusEffect s = new BonusEffect(0, 0,
				jewelBombTexture.k(),
				v());
		s.a(false);
		s.c(90);
		jewelBombPool.add(s);
		return s;
	}

	/**
	 * Same scan as the other pools; new tiles are 58×58, the grid's cell size.
	 */
	public BackgroundTile obtainTile() {
		for (int i = 0; i < tilePool.size(); i++) {
			BackgroundTile sprite = (BackgroundTile) tilePool
					.get(i);
			if (sprite.b())
				continue;
			sprite.e(1);
			return sprite;
		}
		BackgroundTile s = new BackgroundTile(0, 0,
				58, 58, blockTexture.k(),
				v());
		s.a(false);
		s.c(90);
		s.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		tilePool.add(s);
		return s;
	}

	/**
	 * Reuse requires both c() false and a matching id, so sprites for different ids never share an
	 * entry; a new one takes its region from stareTextures[id] and its a_ arguments work out to
	 * 131 and 46.
	 */
	public RandomEffect obtainStare(int id) {
		for (int i = 0; i < starePool.size(); i++) {
			RandomEffect sprite = (RandomEffect) starePool
					.get(i);
			if (sprite.c())
				continue;
			if (sprite.b() == id) {
				return sprite;
			}
		}
		RandomEffect s = new RandomEffect(0, 0,
				stareTextures[id]
						.j(), v(), this);
		s.a(id);
		s.a(false);
		s.a_(65.5f * 2, 23 * 2);
		starePool.add(s);
		return s;
	}

	/**
	 * Reused marks get e(1) and r() before return; new ones are 58×58 like the tiles.
	 */
	public MarkSprite obtainMark() {
		for (int i = 0; i < markPool.size(); i++) {
			MarkSprite sprite = (MarkSprite) markPool.get(i);
			if (sprite.b())
				continue;
			sprite.e(1);
			sprite.r();
			return sprite;
		}
		MarkSprite s = new MarkSprite(0, 0, 58,
				58, markTexture.k(),
				v());
		s.a(false);
		s.c(90);
		s.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		markPool.add(s);
		return s;
	}

	/**
	 * Matches on c() == t as well as b() false; t indexes markBombTextures, which has two entries.
	 */
	public MarkBombSprite obtainMarkBomb(int t) {
		for (int i = 0; i < markBombPool.size(); i++) {
			MarkBombSprite sprite = (MarkBombSprite) markBombPool
					.get(i);
			if (sprite.b())
				continue;
			if (sprite.c() == t) {
				return sprite;
			}
		}
		MarkBombSprite s = new MarkBombSprite(0, 0,
				markBombTextures[t].k(),
				v());
		s.a(t);
		s.a(false);
		s.c(90);
		markBombPool.add(s);
		return s;
	}

	/**
	 * Created 140 px wide and 464 px (8 cells of 58) high, so it spans the grid's full height;
	 * obtainFireH is the same shape turned sideways.
	 */
	public BonusEffect obtainFireV() {
		for (int i = 0; i < fireVPool.size(); i++) {
			BonusEffect sprite = (BonusEffect) fireVPool
					.get(i);
			if (sprite.b())
				continue;
			return sprite;
		}
		BonusEffect s = new BonusEffect(0, 0, 70 * 2,
				58 * 8, fireVTexture.k(),
				v());
		s.a(false);
		fireVPool.add(s);
		return s;
	}

	public BonusEffect obtainFireH() {
		for (int i = 0; i < fireHPool.size(); i++) {
			BonusEffect sprite = (BonusEffect) fireHPool
					.get(i);
			if (sprite.b())
				continue;
			return sprite;
		}
		BonusEffect s = new BonusEffect(0, 0,
				58 * 8, 70 * 2,
				fireHTexture.k(), v());
		s.a(false);
		fireHPool.add(s);
		return s;
	}

	/**
	 * Created 300×300 px; the same bombTexture region also feeds the win dialog's star bursts.
	 */
	public BonusEffect obtainBomb() {
		for (int i = 0; i < bombPool.size(); i++) {
			BonusEffect sprite = (BonusEffect) bombPool
					.get(i);
			if (sprite.b())
				continue;
			return sprite;
		}
		BonusEffect s = new BonusEffect(0, 0,
				75 * 4, 75 * 4,
				bombTexture.k(), v());
		s.a(false);
		bombPool.add(s);
		return s;
	}

	public BonusEffect obtainBombRay() {
		for (int i = 0; i < bombRayPool.size(); i++) {
			BonusEffect sprite = (BonusEffect) bombRayPool
					.get(i);
			if (sprite.b())
				continue;
			return sprite;
		}
		BonusEffect s = new BonusEffect(0, 0,
				bombRayTexture.k(),
				v());
		s.a(false);
		s.c(90);
		bombRayPool.add(s);
		return s;
	}

	/**
	 * Reused entries get r() before return; new ones get b(40L) once at creation, so that setting
	 * carries into every later reuse.
	 */
	public SpecialEffect obtainTimeBonus() {
		for (int i = 0; i < timeBonusPool.size(); i++) {
			SpecialEffect sprite = (SpecialEffect) timeBonusPool
					.get(i);
			if (sprite.b())
				continue;
			sprite.r();
			return sprite;
		}
		SpecialEffect s = new SpecialEffect(0, 0,
				timeBonusTexture
						.k(), v());
		s.a(false);
		s.b(40L);
		timeBonusPool.add(s);
		return s;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// pause

	private void createPauseScene() {
		// The dialog is a child-scene object; the overlay below is a full-screen black rectangle
		// at 0.6 alpha that dims the board behind it.
		org.andengine.c.c.b.a_2 scene = new org.andengine.c.c.b.a_2(
				camera);
		this.pauseScene = scene;
		scene.a(false);
		org.andengine.c.b.b rect = new org.andengine.c.b.b(0, 0, sScreenWidth,
				sScreenHeight, v());
		rect.b(0, 0);
		scene.b(rect);
		rect.a(0, 0, 0);
		rect.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		rect.e(0.6f);

		org.andengine.c.e.e bgSprite = new org.andengine.c.e.e(0, 0,
				pauseBgTexture, v());
		// Centers the panel horizontally and over the 464 px board height starting at
		// boardOffsetY, which is why board.initBoard() must have run. Example with a 400×300 panel
		// on a 480 px screen: x=(480-400)/2=40, y=boardOffsetY+82.
		bgSprite.b((sScreenWidth - bgSprite.n()) / 2f,
				board.boardOffsetY
						+ (464 - bgSprite.D()) / 2f);
		scene.b(bgSprite);

		org.andengine.c.e.a_2 resumeSprite = createResumeButton();
		org.andengine.c.e.a_2 menuSprite = createMenuButton(menuTexture);
		org.andengine.c.e.a_2 resetSprite = createResetButton();

		// Buttons become children of the panel so they move and scale with it, and are also
		// registered with the scene below so they receive touches.
		bgSprite.b(resumeSprite);
		bgSprite.b(menuSprite);
		bgSprite.b(resetSprite);

		// The resume button is centered vertically, and its x is computed from its own width.
		resumeSprite.b(10 - resumeSprite.n() / 2f,
				(bgSprite.D() - resumeSprite.D()) / 2f);
		menuSprite.b(34f, 60f);
		resetSprite.b(34f, 260f);

		scene.a(resumeSprite);
		scene.a(menuSprite);
		scene.a(resetSprite);

		// Scaling the panel also scales its children, so the button positions above are in
		// unscaled panel units.
		bgSprite.d(1.2f);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// win

	private void createWinScene() {
		// Uses the same 0.6 alpha dimming and vertical centering over the 464 px board as the
		// pause dialog, shifted 10 px right.
		org.andengine.c.c.b.a_2 scene = new org.andengine.c.c.b.a_2(
				camera);
		this.winScene = scene;
		scene.a(false);

		org.andengine.c.b.b rect = new org.andengine.c.b.b(0, 0, sScreenWidth,
				sScreenHeight, v());
		rect.b(0, 0);
		scene.b(rect);
		rect.a(0, 0, 0);
		rect.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		rect.e(0.6f);

		winPanel = new org.andengine.c.e.e(0, 0,
				winBgTexture, v());
		winPanel.b(
				(sScreenWidth - winPanel.n()) / 2f
						+ 10,
				board.boardOffsetY
						+ (464 - winPanel.D()) / 2f);
		scene.b(winPanel);

		// Each star is placed by adding a fixed offset to values read back from its burst sprite,
		// so the burst's position must be set before the star's.
		starBurst0 = new ProgressSprite(0f, 0f,
				bombTexture.k(),
				v());
		winPanel.b(starBurst0);
		starBurst0.b(50 * 2f, 2 * 2f);
		starBurst0.d(2f);
		starSprite0 = new org.andengine.c.e.e(0, 0, starTextures[0]
				.j(), v());
		winPanel.b(starSprite0);
		starSprite0.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		starSprite0.b(33 * 2 + starBurst0.d_(),
				33 * 2 + starBurst0.o());

		starBurst1 = new ProgressSprite(0,
				0, bombTexture.k(), v());
		winPanel.b(starBurst1);
		starBurst1.b(58 * 2f, 45 * 2f);
		starBurst1.d(2f);
		starSprite1 = new org.andengine.c.e.e(0, 0, starTextures[1]
				.j(), v());
		winPanel.b(starSprite1);
		starSprite1.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		starSprite1.b(65 + starBurst1.d_(),
				32 * 2 + starBurst1.o());

		starBurst2 = new ProgressSprite(0, 0,
				bombTexture.k(), v());
		winPanel.b(starBurst2);
		starBurst2.b(51 * 2f, 90 * 2f);
		starBurst2.d(2f);
		starSprite2 = new org.andengine.c.e.e(0, 0, starTextures[2]
				.j(), v());
		winPanel.b(starSprite2);
		starSprite2.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		starSprite2.b(33 * 2 + starBurst2.d_(),
				35 * 2 + starBurst2.o());

		// The share, reset and next buttons take their x from winMenuSprite.d_(), so the menu
		// button must be positioned first.
		winMenuSprite = createMenuButton(menuTexture);
		winMenuSprite.b(4 - winMenuSprite.n() / 2f, 50);
		winPanel.b(winMenuSprite);
		scene.a(winMenuSprite);

		winShareSprite = createShareButton();
		winShareSprite.b(winMenuSprite.d_(),
				78.5f * 2);
		winPanel.b(winShareSprite);
		scene.a(winShareSprite);

		winResetSprite = createResetButton();
		winResetSprite.b(winMenuSprite.d_(), 133 * 2);
		winPanel.b(winResetSprite);
		scene.a(winResetSprite);

		winNextSprite = createNextButton();
		winNextSprite.b(winMenuSprite.d_() + 35 * 2,
				61.5f * 2);
		winPanel.b(winNextSprite);
		scene.a(winNextSprite);

		// Both counters are attached to the panel, so they share its 1.06 scale.
		winScoreCounter = new Counter(6, 24f, 114f, true, fontTextures[1], scene, this);
		winScoreCounter.attachTo(winPanel);
		winScoreCounter.setPosition(130f, 184f);

		winBestCounter = new Counter(6, 24f, 114f, true, fontTextures[1], scene, this);
		winBestCounter.attachTo(winPanel);
		winBestCounter.setPosition(96f,
				184f);

		// Scale is applied last; children added above are scaled with the panel.
		winPanel.d(1.06f);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// lose

	private void createLoseScene() {
		// Only reset and menu buttons; the menu button's x comes from resetSprite.d_(), so reset
		// is placed first.
		org.andengine.c.c.b.a_2 scene = new org.andengine.c.c.b.a_2(
				camera);
		this.loseScene = scene;
		scene.a(false);

		org.andengine.c.b.b rect = new org.andengine.c.b.b(0, 0, sScreenWidth,
				sScreenHeight, v());
		rect.b(0, 0);
		scene.b(rect);
		rect.a(0, 0, 0);
		rect.b(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		rect.e(0.6f);

		loseBgSprite = new org.andengine.c.e.e(0, 0,
				loseBgTexture, v());

		loseBgSprite.b(
				(sScreenWidth - winPanel.n()) / 2f
						+ 10,
				board.boardOffsetY
						+ (464 - loseBgSprite.D()) / 2f);
		scene.b(loseBgSprite);

		org.andengine.c.e.a_2 resetSprite = createResetButton();
		resetSprite.b(12 * 2f, 123 * 2f);
		loseBgSprite.b(resetSprite);
		scene.a(resetSprite);

		org.andengine.c.e.a_2 menuSprite = createMenuButton(menuTexture);
		menuSprite.b(resetSprite.d_(), 37 * 2);
		loseBgSprite.b(menuSprite);
		scene.a(menuSprite);

		loseBgSprite.d(1.06f);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// button
	private org.andengine.c.e.a_2 createShareButton() {
		// Share and resume take their regions directly; reset, next and menu pass k() of theirs.
		return new ShareSprite(this, 0, 0,
				shareTexture, v());
	}

	private org.andengine.c.e.a_2 createResetButton() {
		return new ResetSprite(this, 0, 0,
				resetTexture.k(),
				v());
	}

	private org.andengine.c.e.a_2 createNextButton() {
		return new NextSprite(this, 0, 0,
				nextTexture.k(),
				v());
	}

	private org.andengine.c.e.a_2 createResumeButton() {
		return new ResumeSprite(this, 0, 0,
				resumeTexture, v());
	}

	/**
	 * Takes the region as a parameter, and every call in this class passes menuTexture.
	 */
	private org.andengine.c.e.a_2 createMenuButton(org.andengine.opengl.c.c.f region) {
		return new MenuSprite(this, 0, 0,
				region.k(), v());
	}

	// /////////////////////////////////////////////////////////////////////////////////

	final void showMenu() {
		// Hands a ShowMenuAction bound to this activity to the a() call.
		a(new ShowMenuAction(this));
	}

	public void sendShowAdMessage() {
		// Message code 0 to GameHandler; since the Handler is created when the activity is
		// constructed, it runs on that thread's looper rather than the caller's.
		handler.sendEmptyMessage(0);
	}

	public void onLevelShown() {
		// Message code 1 to the same handler.
		handler.sendEmptyMessage(1);
	}

	/**
	 * After the superclass call, restarts the shared background music through d() when
	 * MainActivity.musicOn is set, the track exists and i() reports false; n() calls e() in the
	 * mirror case where i() reports true.
	 */
	@Override
	public void m() {
		super.m();
		if (MainActivity.musicOn && MainActivity.backgroundMusic != null
				&& !MainActivity.backgroundMusic.i()) {
			MainActivity.backgroundMusic.d();
		}
	}

	@Override
	public void n() {
		super.n();
		if (MainActivity.musicOn && MainActivity.backgroundMusic != null
				&& MainActivity.backgroundMusic.i()) {
			MainActivity.backgroundMusic.e();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// ad

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first; sScreenHeight is static, so the check sees the value a()
		// stored or 720 if a() has not run in this process.
		super.onCreate(savedInstanceState);

		if (sScreenHeight != 720) {
			adView = new com.google.android.gms.ads.f(this);
			adView.a("YOUR_AD_UNIT_ID");
			adView.a(com.google.android.gms.ads.e.a);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;
			params.gravity = Gravity.CENTER | Gravity.BOTTOM;
			// The banner is overlaid at the bottom center of the content, wrapping its own size.
			this.addContentView(adView, params);

			// The banner gets its own request here; the adRequest field is a separate one built
			// below.
			b_2 request = new d_2().a();
			adView.a(request);

		}

		// The interstitial is created on every launch, unlike the banner, and only configured
		// here.
		interstitialAd = new com.google.android.gms.ads.g(
				this);
		interstitialAd.a("YOUR_AD_UNIT_ID");
		adRequest = new d_2().a();
	}

	public void showInterstitialAd() {
		// Runs ShowAdAction on the UI thread, so game-thread code may call this.
		runOnUiThread(new ShowAdAction(this));

	}

	/**
	 * The banner is released before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.a();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down attaches the pause dialog only when board.scene.b() is false, so
		// repeated presses do not stack it; board.paused and the music are set before it appears.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!board.scene.b()) {
				board.paused = true;
				if (MainActivity.musicOn
						&& MainActivity.backgroundMusic != null) {
					MainActivity.backgroundMusic.e();
				}
				board.scene.a(pauseScene);
				// An ad message is sent each time the dialog is opened this way.
				sendShowAdMessage();
			}
			// Back is consumed in both branches, so the default back handling never runs on this
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The banner is paused before the activity pauses and resumed after it resumes, mirroring the
	 * lifecycle order.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.c();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null) {
			adView.d();
		}
	}
}
