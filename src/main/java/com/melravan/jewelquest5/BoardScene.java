/*
 * Runs one timed level on an 8×8 gem board: it builds the HUD, the timer bar and the energy ring,
 * loads a level layout, and then advances an integer state field once per frame from update. A
 * cascade goes: scan for matches (2), resolve them and compact each row toward column 0 while
 * refilling from the right (6), slide the gems into their cells (5), and scan again until nothing
 * matches. End-of-turn checks (9) then choose waiting for input (3), a win sweep or a no-moves
 * drop. Taps and swipes set firstGem and secondGem and enter the swap state (4). The non-private
 * methods such as swapSelected, delayNextStep, the explode methods and the static request helpers
 * let code outside the class step into this flow. The arrays blockTypes, gems, cellEffects and
 * marks describe the same cells, so every move has to update them together.
 */
package com.melravan.jewelquest5;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.melravan.jewelquest5.actor.BackgroundTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BoardScene {
	/**
	 * Ring shown around the power button once the energy passes twice ringRadius; updateEnergyBar
	 * hides it below that.
	 */
	public static org.andengine.c.e.a_2						ringSprite;
	/**
	 * While true, selectCell sends a tap to handleBombTap instead of selecting a gem; loadLevel
	 * clears it.
	 */
	boolean													bombMode						= false;
	public com.melravan.jewelquest5.actor.EnergyBar		energyBar;
	/**
	 * Random normal types are tierOffset + 1 to tierOffset + tierRange, so 1..5 up to level 152
	 * and 2..6 after it; anything above maxGemType counts as special in explodeColor and
	 * reshuffleGems.
	 */
	private int												maxGemType;
	private int												tierOffset;
	private int												tierRange;
	/**
	 * Keyed by getKey(row, col), so a gem found in both a horizontal and a vertical run, or by
	 * several scans, is resolved only once.
	 */
	private HashMap											matchedGems;
	/**
	 * Scratch lists that every collect call clears and refills, so their sizes have to be read
	 * right after the call that filled them.
	 */
	private ArrayList										horizontalRun;
	private ArrayList										verticalRun;
	org.andengine.c.e.e										highlight;
	com.melravan.jewelquest5.actor.PowerButton			powerButton;
	org.andengine.c.e.a_2									powerGlow;
	private boolean											started							= false;
	/**
	 * -1 means no step runs and the board waits for an animation or timer to set the next state; 0
	 * before started is never dispatched.
	 */
	public int												state							= -1;
	private int												animRow							= 0;
	private float											animStep						= 0.10f;
	/**
	 * Starts at animStep so the first row is revealed on the first frame rather than one step
	 * later.
	 */
	private float											animTimer						= animStep;
	private com.hud.widget.Counter							scoreCounter;
	private com.hud.widget.Counter							levelCounter;
	private com.hud.widget.Counter							targetCounter;
	private com.hud.widget.Counter							collectedCounter;
	float													totalTime;
	/**
	 * Seconds still left when the level is won; updateWinAfter turns them into score two seconds
	 * per frame.
	 */
	private float											remainingTime;
	private int												animColumn						= 0;
	private float											columnStep						= 0.10f;
	/**
	 * Same trick as animTimer: starting at columnStep makes the first column of a sweep go at
	 * once.
	 */
	private float											columnTimer						= columnStep;
	public org.andengine.c.c.e								scene;
	private float											timerBarWidth;
	private com.hud.widget.BarSprite						timerBar;
	/**
	 * The level's original grid: 0 means no cell, 1 a random gem, any other value a fixed block
	 * type.
	 */
	private int[][]											layout;
	private BackgroundTile[][]								backgroundTiles;
	/**
	 * Live cell types: -1 a hole, 0 an empty cell waiting for refill, 1..6 normal gems, 7..9
	 * collectable specials, 10 and above not swappable, 11 and above stones that lose one level
	 * per hit.
	 */
	private int[][]											blockTypes;
	private Point[][]										cellPositions;
	/**
	 * Per-cell overlay level, 0 for none; any nonzero level stops the cell from being selected or
	 * swapped into, and levels 3 and 4 also pin the gem in place during compaction.
	 */
	private int[][]											cellEffects;
	private com.melravan.jewelquest5.actor.MarkSprite[][]	marks;
	/**
	 * Gem the player has selected; secondGem is the swap partner, and both are cleared once a swap
	 * resolves or the board reloads.
	 */
	com.melravan.jewelquest5.actor.Gem					firstGem;
	com.melravan.jewelquest5.actor.Gem					secondGem;
	private Random											random;
	private org.andengine.c.a.a								fadeIn;
	/**
	 * Start of the current touch, compared against the end point in onSwipe.
	 */
	public int												touchX;
	public int												touchY;
	
	/**
	 * Set by createTimer from the screen height, so initBoard has to run after the constructor.
	 */
	public int												boardOffsetY;
	private org.andengine.c.a.a								fadeOut;
	public float											elapsed;
	public boolean											paused;
	final JewelQuest5										game;
	/**
	 * Centre (154, 69) and radius 44 of the energy ring that the power button, the glow and the
	 * energy line share.
	 */
	private int												centerX							= 160 - 6;
	private int												centerY							= 77 - 8;
	private int												ringRadius						= 46 - 2;
	com.melravan.jewelquest5.actor.GoalIcon				goal;
	/**
	 * Goal gem currently flying to the goal icon; updateWinAfter does nothing while it is
	 * non-null.
	 */
	com.melravan.jewelquest5.actor.Gem					flyingGem;
	int														starCount						= 0;
	/**
	 * Counts cascades within one turn and picks the match sound; findMatches resets it when a scan
	 * finds nothing.
	 */
	public int												comboCount						= 0;
	private int												score;
	private int												bestScore;
	
	/**
	 * Adds four layers and attaches by index: 0 holds the background, HUD, tiles and meters, 1 the
	 * gems, 2 the marks, highlight and break effects, 3 the flying effects. The layers have to
	 * exist before createHud and createTimer attach to them.
	 */
	public BoardScene(org.andengine.c.c.e scene, JewelQuest5 game) {
		this.scene = scene;
		this.game = game;
		for (int i = 0; i < 4; i++) {
			this.scene.b(new org.andengine.c.a_2());
		}
		this.scene.a(false);
		// Background is 3 px larger than the screen on every side so no edge shows.
		this.scene.c(0).b(new org.andengine.c.e.e(-3.0F, -3.0F, JewelQuest5.sScreenWidth + 6, JewelQuest5.sScreenHeight + 6, this.game.bgTexture, this.game.v()));
		createHud();
		createTimer();
		fadeIn = new org.andengine.c.a.a(0.8F, 0.0F, 1.0F);
		fadeOut = new org.andengine.c.a.a(0.8F, 1.0F, 0.0F);
		random = new Random();
		// Scales from 0.96 to 1.2 and back, 0.4 s each way, wrapped in org.andengine.c.a.h, and is
		// attached to the selection highlight.
		org.andengine.c.a.h pulse = new org.andengine.c.a.h(new org.andengine.c.a.l(new org.andengine.c.a.k(0.4F, 0.96F, 1.2F), new org.andengine.c.a.k(0.4F, 1.2F, 0.96F)));
		highlight = new org.andengine.c.e.e(0.0F, 0.0F, this.game.selectedTexture, this.game.v());
		this.scene.c(2).b(highlight);
		highlight.a(pulse.a());
		matchedGems = new HashMap<>();
		horizontalRun = new ArrayList<>();
		verticalRun = new ArrayList<>();
	}
	
	/**
	 * Allocates the cell arrays and pixel positions, then createMeters and loadLevel; the meters
	 * must exist first because loadLevel calls updateEnergyBar.
	 */
	public void initBoard() {
		layout = new int[8][8];
		backgroundTiles = new BackgroundTile[8][8];
		cellPositions = new Point[8][8];
		blockTypes = new int[8][8];
		gems = new com.melravan.jewelquest5.actor.Gem[8][8];
		cellEffects = new int[8][8];
		marks = new com.melravan.jewelquest5.actor.MarkSprite[8][8];
		for (int row = 0; row < cellPositions.length; row++) {
			for (int col = 0; col < cellPositions[row].length; col++) {
				cellPositions[row][col] = new Point();
				// Cells are 58 px apart; for example on an 800 px high screen row 2, column 3 sits
				// at x = 3·58 + 10 = 184, y = 188 + 116 + 2 = 306.
				cellPositions[row][col].x = (col * 58) + 8 + 2;
				cellPositions[row][col].y = boardOffsetY + (row * 58) + 2;
			}
		}
		createMeters();
		loadLevel();
	}
	
	private com.melravan.jewelquest5.actor.Gem[][]		gems;
	
	/**
	 * The first call after construction only sets started, starts the row reveal and plays the
	 * start sound; each later frame runs one step for the current state, then ticks the score
	 * display and the clock.
	 */
	public void update(float secondsElapsed) {
		if (started) {
			if (paused) {
				return;
			}
			switch (state) {
			case 1:
				fillRows(secondsElapsed);
				break;
			case 2:
				findMatches();
				break;
			case 4:
				swapGems();
				break;
			case 5:
				moveForward();
				break;
			case 6:
				rebuildGrid();
				break;
			case 7:
				afterSwap();
				break;
			case 8:
				afterSwapBack();
				break;
			case 9:
				endOfTurn();
				break;
			case 10:
				outOfTurns();
				break;
			case 11:
				updateWin(secondsElapsed);
				break;
			case 12:
				updateWinAfter();
				break;
			case 15:
				outOfTime(secondsElapsed);
				break;
			case 16:
				updateGameOver();
				break;
			default:
				break;
			}
			// Score counts up toward the real score
			if (scoreCounter.getValue() < score) {
				scoreCounter.setValue(scoreCounter.getValue() + 1);
				if (scoreCounter.getValue() + 100 < score) {
					scoreCounter.setValue(scoreCounter.getValue() + 100);
				}
			}
			// Time runs only while the board is in play
			if (state == 3 || state == 4 || state == 6 || state == 5 || state == 7 || state == 8 || state == 2) {
				elapsed += secondsElapsed;
				// Running out of time switches to the sweep state 15 even in the middle of a
				// cascade, with the column sweep reset.
				if (elapsed >= totalTime) {
					elapsed = totalTime;
					animColumn = 0;
					columnTimer = columnStep;
					if (JewelQuest5.effectEnabled) {
						game.loseSound.d();
					}
					state = 15;
				}
				// Example: with 60 s total and 15 s used, the bar shows 75 % of its full width.
				timerBar.setVisibleWidth(timerBarWidth * (totalTime - elapsed) / totalTime);
			}
		} else {
			started = true;
			animRow = 0;
			animTimer = animStep;
			this.state = 1;
			game.showInterstitialAd();
			// Play start sound
			if (JewelQuest5.effectEnabled) {
				game.gameStartSound.d();
			}
		}
	}
	
	private void createHud() {
		// Counters and the menu button are attached to this HUD sprite, so the positions set on
		// them are relative to it.
		org.andengine.c.e.e hud = new org.andengine.c.e.e(4.0F, 0.0F, game.topTexture, game.v());
		scene.c(0).b(hud);
		com.hud.widget.TouchSprite menuButton = new MenuButton(this, 0.0F, 0.0F, game.pauseTexture, game.v());
		hud.b(menuButton);
		menuButton.b(26.0F, 60.0F);
		scene.a(menuButton);
		scoreCounter = new com.hud.widget.Counter(6, 24.0F, 114.0F, true, game.fontTextures[1], scene, game);
		scoreCounter.attachTo(hud);
		scoreCounter.setPosition(325.0F, 14.0F);
		targetCounter = new com.hud.widget.Counter(1, 22.0F, 18.0F, true, game.fontTextures[0], scene, game);
		targetCounter.attachTo(hud);
		targetCounter.setPosition(212.0F, 80.0F);
		collectedCounter = new com.hud.widget.Counter(1, 22.0F, 18.0F, true, game.fontTextures[0], scene, game);
		collectedCounter.attachTo(hud);
		collectedCounter.setPosition(212.0F, 40.0F);
		goal = new com.melravan.jewelquest5.actor.GoalIcon(0.0F, 0.0F, 54.0F, 54.0F, game.coinTexture, game.v());
		goal.c(90.0F);
		goal.b(246.0F, 42.0F);
		scene.c(0).b(goal);
		levelCounter = new com.hud.widget.Counter(3, 24.0F, 57.0F, true, game.fontTextures[1], scene, game);
		levelCounter.attachTo(hud);
		levelCounter.setPosition(412.0F, 50.0F);
	}
	
	private void createTimer() {
		org.andengine.c.e.e frame = new org.andengine.c.e.e(0.0F, 0.0F, game.timeBgTexture, game.v());
		scene.c(0).b(frame);
		// A screen height of 854 moves the board down to 215 and the timer frame lower; every
		// other height uses 188.
		if (JewelQuest5.sScreenHeight == 854) {
			boardOffsetY = 215;
			frame.b(30.0F, 774.0F - frame.D());
		} else {
			boardOffsetY = 188;
			frame.b(30.0F, 720.0F - frame.D());
		}
		timerBar = new com.hud.widget.BarSprite(0.0F, 0.0F, game.timeBarTexture, game.v());
		frame.b(timerBar);
		timerBar.b(8.0F, 7.0F);
		// Registers a timer whose interval comes from org.andengine.f.h.a.a(15, 25) and whose
		// callback gets this board.
		scene.a(new org.andengine.b.b.b.b(org.andengine.f.h.a.a(15, 25), new PeriodicTimerCallback(this)));
		// Full bar width, captured once here; all later bar updates scale it by the fraction of
		// time left.
		timerBarWidth = timerBar.n();
	}
	
	private void createMeters() {
		// Each meter sprite is centred on (centerX, centerY) by subtracting half its width and
		// height.
		powerButton = new BoardPowerButton(this, 0.0F, 0.0F, 48.0F, 48.0F, game.energyBombTexture, game.v());
		scene.c(0).b(powerButton);
		powerButton.b(centerX - powerButton.n() / 2.0F, centerY - powerButton.D() / 2.0F);
		scene.a(powerButton);
		energyBar = new com.melravan.jewelquest5.actor.EnergyBar(0.0F, 0.0F, 0.0F, 0.0F, game.v());
		energyBar.g(3.0F);
		scene.c(0).b(energyBar);
		ringSprite = new org.andengine.c.e.a_2(0.0F, 0.0F, game.energyLightTexture, game.v());
		ringSprite.b(centerX - ringSprite.n() / 2.0F, centerY - ringSprite.D() / 2.0F);
		scene.c(0).b(ringSprite);
		ringSprite.b(80L);
		ringSprite.c(false);
		powerGlow = new org.andengine.c.e.a_2(0.0F, 0.0F, game.touchTexture, game.v());
		powerGlow.b(centerX - powerGlow.n() / 2.0F, centerY - powerGlow.D() / 2.0F);
		scene.c(2).b(powerGlow);
		powerGlow.c(false);
	}
	
	/**
	 * Every animStep seconds reveals the next row that has a tile, mark or gem: tiles and marks
	 * fade in and gems slide in from the right. When no rows remain, it hides the win-panel
	 * sprites, resets the goal icon and moves to scanning (2).
	 */
	private void fillRows(float secondsElapsed) {
		int col = 0;
		animTimer += secondsElapsed;
		if (animTimer > animStep) {
			animTimer = 0.0F;
			boolean found = false;
			// Skip rows that are completely empty
			while (animRow < 8) {
				for (int i = 0; i < 8; i++) {
					if (backgroundTiles[animRow][i] != null || marks[animRow][i] != null || gems[animRow][i] != null) {
						found = true;
					}
				}
				if (found) {
					break;
				}
				animRow++;
			}
			if (found) {
				for (; col < 8; col++) {
					if (backgroundTiles[animRow][col] != null) {
						backgroundTiles[animRow][col].r();
						backgroundTiles[animRow][col].a(fadeIn.a());
					}
					if (marks[animRow][col] != null) {
						marks[animRow][col].r();
						marks[animRow][col].a(fadeIn.a());
					}
					if (gems[animRow][col] != null) {
						slideIn(gems[animRow][col]);
					}
				}
				animRow++;
				return;
			}
			// Reached only when no row is left to show; the win panel sprites are reset here so a
			// replayed level starts without them.
			this.game.starSprite0.c(false);
			this.game.starSprite1.c(false);
			this.game.starSprite2.c(false);
			this.game.starSprite0.e(0.0F);
			this.game.starSprite1.e(0.0F);
			this.game.starSprite2.e(0.0F);
			this.game.winMenuSprite.c(false);
			this.game.winResetSprite.c(false);
			this.game.winNextSprite.c(false);
			this.game.winShareSprite.c(false);
			this.game.starBurst0.c(false);
			this.game.starBurst1.c(false);
			this.game.starBurst2.c(false);
			this.goal.reset();
			this.state = 2;
		}
	}
	
	/**
	 * Waits until no goal gem is flying. When scene.b() is false it shows the win scene and seeds
	 * its counters; on later frames it drains the remaining time into the win score, saves a new
	 * best, picks 1 to 3 stars, then plays the star animations and goes idle.
	 */
	private void updateWinAfter() {
		if (flyingGem == null) {
			if (scene.b()) {
				// Convert the remaining time into score
				if (remainingTime > 0.0F) {
					// Example: 5 s left gives 5→3 for 200 points, 3→1 for 200, then 1→0 clamped
					// for 100, so 500 in three frames.
					float previousTime = remainingTime;
					remainingTime -= 2.0F;
					if (remainingTime <= 0.0F) {
						remainingTime = 0.0F;
					}
					if (JewelQuest5.effectEnabled) {
						game.countSound.f();
						game.countSound.d();
					}
					game.winScoreCounter.setValue((int) ((previousTime - remainingTime) * 100.0F) + game.winScoreCounter.getValue());
					timerBar.setVisibleWidth(timerBarWidth * remainingTime / totalTime);
					// Runs on the frame the clock reaches exactly zero, so the best score and the
					// star count are settled before the next frame plays the stars.
					if (remainingTime == 0.0F) {
						SharedPreferences.Editor editor = game.getSharedPreferences("data", Context.MODE_APPEND).edit();
						if (game.winScoreCounter.getValue() > bestScore) {
							editor.putInt("best" + game.level, game.winScoreCounter.getValue());
						}
						editor.commit();
						// Star thresholds on the final win score: 40000 and up gives three, 20000
						// and up two, anything lower one.
						if (game.winScoreCounter.getValue() >= 40000) {
							starCount = 3;
						} else if (game.winScoreCounter.getValue() >= 20000) {
							starCount = 2;
						} else {
							starCount = 1;
						}
					}
				} else {
					// Stars are shown only up to starCount; the second and third start with 0.6 s
					// and 1.2 s modifiers, so they come in one after another.
					if (starCount - 1 >= 0) {
						game.starSprite0.r();
						game.starSprite0.c(true);
						game.starSprite0.a(new org.andengine.c.a.j(new StarOneListener(this), new org.andengine.c.a.k(0.6F, 20.0F, 1.0F),
								new org.andengine.c.a.a(0.6F, 0.0F, 1.0F)));
					}
					if (starCount - 2 >= 0) {
						game.starSprite1.r();
						game.starSprite1.c(true);
						game.starSprite1.a(new org.andengine.c.a.l(new StarTwoListener(this), new org.andengine.c.a.b(0.6F),
								new org.andengine.c.a.j(new org.andengine.c.a.k(0.6F, 20.0F, 1.0F),
								new org.andengine.c.a.a(0.6F, 0.0F, 1.0F))));
					}
					if (starCount - 3 >= 0) {
						game.starSprite2.r();
						game.starSprite2.c(true);
						game.starSprite2.a(new org.andengine.c.a.l(new StarThreeListener(this), new org.andengine.c.a.b(1.2F),
								new org.andengine.c.a.j(new org.andengine.c.a.k(0.6F, 20.0F, 1.0F),
								new org.andengine.c.a.a(0.6F, 0.0F, 1.0F))));
					}
					// Going to -1 stops this method from being run again after the stars start.
					state = -1;
				}
			} else {
				// Show the win panel first
				highlight.c(false);
				scene.a(game.winScene);
				game.winBestCounter.setValue(bestScore);
				game.winScoreCounter.setValue(scoreCounter.getValue());
				// Time still unused when the goal was met; the first branch counts it down on
				// later frames.
				remainingTime = totalTime - elapsed;
			}
		}
	}
	
	/**
	 * Shows the lose scene and asks for an ad once, then goes idle so this runs one time.
	 */
	private void updateGameOver() {
		highlight.c(false);
		scene.a(game.loseScene);
		game.sendShowAdMessage();
		this.state = -1;
	}
	
	private void updateWin(float secondsElapsed) {
		sweepBoard(12, secondsElapsed);
	}
	
	private void outOfTime(float secondsElapsed) {
		sweepBoard(16, secondsElapsed);
	}
	
	// Fades out one column per step and moves to nextState after the last one
	private void sweepBoard(int nextState, float secondsElapsed) {
		// Resetting columnTimer to columnStep before entering a sweep makes column 0 go on the
		// first frame; one column goes every columnStep seconds, so eight columns take about 0.8
		// s.
		columnTimer += secondsElapsed;
		if (columnTimer > columnStep) {
			columnTimer = 0.0F;
			for (int row = 0; row < 8; row++) {
				if (backgroundTiles[row][animColumn] != null) {
					backgroundTiles[row][animColumn].r();
					backgroundTiles[row][animColumn].a(fadeOut.a());
				}
				if (marks[row][animColumn] != null) {
					marks[row][animColumn].r();
					marks[row][animColumn].a(fadeOut.a());
				}
				if (gems[row][animColumn] != null) {
					dropOffscreen(gems[row][animColumn]);
				}
			}
			this.animColumn++;
			if (this.animColumn >= 8) {
				this.state = nextState;
			}
		}
	}
	
	private void outOfTurns() {
		// Goes idle first so the switch does not run this again while the 1.2 s callback is
		// pending.
		state = -1;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (gems[row][col] != null) {
					dropOffscreen(gems[row][col]);
				}
			}
		}
		scene.a(new org.andengine.b.b.b.b(1.2F, new OutOfMovesTimerCallback(this)));
	}
	
	private void dropOffscreen(com.melravan.jewelquest5.actor.Gem pGem) {
		if (pGem != null) {
			// Integer division first: on a 480 px wide screen 480 / 58 = 8, so the gem takes 8 ·
			// 0.15 = 1.2 s to move one screen width left.
			float duration = JewelQuest5.sScreenWidth / 58 * 0.15F;
			org.andengine.c.a.i slideOut = new org.andengine.c.a.i(duration, pGem.d_(), pGem.d_() - JewelQuest5.sScreenWidth, pGem.o(), pGem.o(), org.andengine.f.i.a.c.a());
			pGem.r();
			pGem.a(slideOut);
			slideOut.a(true);
		}
	}
	
	/**
	 * Moves a gem horizontally from where it is to its cell's x while its alpha goes from 0 to 1,
	 * and marks it moving until SlideInListener gets it, so areGemsIdle holds the next scan back
	 * until then.
	 */
	private void slideIn(com.melravan.jewelquest5.actor.Gem pGem) {
		if (pGem != null) {
			int row = pGem.getRow();
			int col = pGem.getColumn();
			float duration = JewelQuest5.sScreenWidth / 58 * 0.15F;
			org.andengine.c.a.j slide = new org.andengine.c.a.j(new SlideInListener(this, pGem),
					new org.andengine.c.a.i(duration, pGem.d_(), cellPositions[row][col].x, pGem.o(), pGem.o(), org.andengine.f.i.a.a.a()),
					new org.andengine.c.a.a(duration, 0.0F, 1.0F));
			pGem.setState(com.melravan.jewelquest5.actor.Gem.STATE_MOVING);
			pGem.r();
			pGem.a(slide);
			slide.a(true);
		}
	}
	
	/**
	 * Slides a gem left into its cell with a 10 px nudge right first and a 10 px bounce at the
	 * end; when pulseMark is true the mark in the same cell gets a copy of the motion.
	 */
	private void settleGem(com.melravan.jewelquest5.actor.Gem pGem, boolean pulseMark) {
		if (pGem != null) {
			int row = pGem.getRow();
			int col = pGem.getColumn();
			// Travel time scales at 0.08 s per cell: a gem three cells right of its cell gets 0.08
			// · (174 + 5) / 58 ≈ 0.25 s.
			float duration = 0.08F * ((pGem.d_() - cellPositions[row][col].x + 5.0F) / 58.0F);
			// Overshoot a little, slide to the cell and bounce once
			org.andengine.c.a.l settle = new org.andengine.c.a.l(new SlideInListener(this, pGem),
					new org.andengine.c.a.i(0.06F, pGem.d_(), pGem.d_() + 10.0F, pGem.o(), pGem.o()),
					new org.andengine.c.a.i(duration, pGem.d_(), cellPositions[row][col].x, pGem.o(), pGem.o()),
					new org.andengine.c.a.i(0.06F, cellPositions[row][col].x, cellPositions[row][col].x + 10, pGem.o(), pGem.o()),
					new org.andengine.c.a.i(0.06F, cellPositions[row][col].x + 10, cellPositions[row][col].x, pGem.o(), pGem.o()));
			pGem.setState(com.melravan.jewelquest5.actor.Gem.STATE_MOVING);
			pGem.r();
			pGem.a(settle);
			settle.a(true);
			// Marks of levels 1 and 2 move along with their gems in compactRow, so their sprites
			// have to travel the same way; moveForward only passes true for those levels, where a
			// mark always exists.
			if (pulseMark) {
				marks[row][col].a(settle.a());
			}
		}
	}
	
	/**
	 * Runs after a scan finds nothing: a met goal records the next level as unlocked and starts
	 * the win sweep (11); otherwise any legal move returns to waiting (3), and none left leads to
	 * the no-moves state (10).
	 */
	private void endOfTurn() {
		if (isGoalReached()) {
			if (firstGem != null) {
				highlight.c(false);
				firstGem = null;
			}
			this.animColumn = 0;
			this.columnTimer = columnStep;
			SharedPreferences settings = game.getSharedPreferences("data", Context.MODE_APPEND);
			SharedPreferences.Editor editor = settings.edit();
			// Update top level
			if (game.level >= settings.getInt("toplevel", 1)) {
				editor.putInt("toplevel", game.level + 1);
			}
			editor.commit();
			if (JewelQuest5.effectEnabled) {
				game.winSound.d();
			}
			this.state = 11;
		} else {
			if (hasPossibleMove()) {
				this.state = 3;
			} else {
				if (firstGem != null) {
					highlight.c(false);
					firstGem = null;
				}
				if (JewelQuest5.effectEnabled) {
					game.noMoveSound.d();
				}
				this.state = 10;
			}
		}
	}
	
	private boolean isGoalReached() {
		// A level with no goal gems sets the target to 0, so it counts as reached at the first end
		// of turn.
		return collectedCounter.getValue() >= targetCounter.getValue();
	}
	
	private void afterSwapBack() {
		// Goes idle first, then animates the two gems back; isInitialSwap false tells SwapListener
		// this is the return move.
		state = -1;
		animateSwap(false);
	}
	
	/**
	 * Checks the runs through both swapped cells, firstGem's and then secondGem's; with no match
	 * at all it plays the swap-back sound and moves to state 8, otherwise it resolves the matches
	 * and clears the selection.
	 */
	private void afterSwap() {
		matchedGems.clear();
		collectHorizontalRun(firstGem.getRow(), firstGem.getColumn());
		collectVerticalRun(firstGem.getRow(), firstGem.getColumn());
		// A run longer than three, or a horizontal and a vertical run of three crossing at the
		// swapped gem, marks every gem in them as bonus; a plain line of three does not.
		boolean firstBonus = (horizontalRun.size()>3) || (verticalRun.size()>3) || ((horizontalRun.size()>=3) && (verticalRun.size()>=3));
		if (horizontalRun.size() >= 3) {
			for (int gi = 0; gi < horizontalRun.size(); gi++) {
				com.melravan.jewelquest5.actor.Gem gem = (com.melravan.jewelquest5.actor.Gem)horizontalRun.get(gi);
				matchedGems.put(getKey(gem.getRow(),gem.getColumn()), gem);
				gem.setBonus(firstBonus);
				crackNeighbours(gem);
			}
		}
		if (verticalRun.size() >= 3) {
			for (int gi = 0; gi < verticalRun.size(); gi++) {
				com.melravan.jewelquest5.actor.Gem gem = (com.melravan.jewelquest5.actor.Gem)verticalRun.get(gi);
				matchedGems.put(getKey(gem.getRow(),gem.getColumn()), gem);
				gem.setBonus(firstBonus);
				crackNeighbours(gem);
			}
		}
		collectHorizontalRun(secondGem.getRow(), secondGem.getColumn());
		collectVerticalRun(secondGem.getRow(), secondGem.getColumn());
		boolean secondBonus = (horizontalRun.size()>3) || (verticalRun.size()>3) || ((horizontalRun.size()>=3) && (verticalRun.size()>=3));
		if (horizontalRun.size() >= 3) {
			for (int gi = 0; gi < horizontalRun.size(); gi++) {
				com.melravan.jewelquest5.actor.Gem gem = (com.melravan.jewelquest5.actor.Gem)horizontalRun.get(gi);
				matchedGems.put(getKey(gem.getRow(),gem.getColumn()), gem);
				gem.setBonus(secondBonus);
				crackNeighbours(gem);
			}
		}
		if (verticalRun.size() >= 3) {
			for (int gi = 0; gi < verticalRun.size(); gi++) {
				com.melravan.jewelquest5.actor.Gem gem = (com.melravan.jewelquest5.actor.Gem)verticalRun.get(gi);
				matchedGems.put(getKey(gem.getRow(),gem.getColumn()), gem);
				gem.setBonus(secondBonus);
				crackNeighbours(gem);
			}
		}
		if (matchedGems.size() == 0) {
			if (JewelQuest5.effectEnabled) {
				game.swapBackSound.d();
			}
			state = 8;
		} else {
			resolveMatches();
			firstGem = null;
			secondGem = null;
		}
	}
	
	/**
	 * Tests whether the gem at (row, col) can make a match by swapping with its right or lower
	 * neighbour. It swaps the types in blockTypes only, collects the runs through both cells and
	 * swaps them back. Left and upper neighbours are covered when the scan reaches those cells.
	 */
	private boolean canSwapAt(int row, int col) {
		if (gems[row][col] == null) {
			return false;
		} else if (cellEffects[row][col] > 0) {
			return false;
		} else if (blockTypes[row][col] >= 10) {
			return false;
		} else {
			int matches = 0;
			int type;
			// Try swapping with the right neighbour, then with the one below
			if ( ((col + 1) < 8) && (blockTypes[row][col+1] > 0) && (cellEffects[row][col+1] == 0) && (blockTypes[row][col+1] < 10) ) {
				type = blockTypes[row][col];
				blockTypes[row][col] = blockTypes[row][col+1];
				blockTypes[row][col+1] = type;
				collectHorizontalRun(row,col);
				if (horizontalRun.size() >= 3) {
					matches = 1;
				}
				if (matches == 0) {
					collectVerticalRun(row,col);
					if (verticalRun.size() >= 3) {
						matches = 1;
					}
				}
				if (matches == 0) {
					collectHorizontalRun(row,col+1);
					if (horizontalRun.size() >= 3) {
						matches = 1;
					}
				}
				if (matches == 0) {
					collectVerticalRun(row,col+1);
					if (verticalRun.size() >= 3) {
						matches = 1;
					}
				}
				// The types are restored before any return, so the board is left unchanged
				// whatever the outcome.
				type = blockTypes[row][col];
				blockTypes[row][col] = blockTypes[row][col+1];
				blockTypes[row][col+1] = type;
				if (matches == 1) {
					return true;
				}
			}
			if ( ((row + 1) < 8) && (blockTypes[row+1][col] > 0) && (cellEffects[row+1][col] == 0) && (blockTypes[row+1][col] < 10) ) {
				type = blockTypes[row][col];
				blockTypes[row][col] = blockTypes[row+1][col];
				blockTypes[row+1][col] = type;
				collectHorizontalRun(row,col);
				if (horizontalRun.size() >= 3) {
					matches = 1;
				}
				if (matches == 0) {
					collectVerticalRun(row,col);
					if (verticalRun.size() >= 3) {
						matches = 1;
					}
				}
				if (matches == 0) {
					collectHorizontalRun(row+1,col);
					if (horizontalRun.size() >= 3) {
						matches = 1;
					}
				}
				if (matches == 0) {
					collectVerticalRun(row+1,col);
					if (verticalRun.size() >= 3) {
						matches = 1;
					}
				}
				type = blockTypes[row][col];
				blockTypes[row][col] = blockTypes[row+1][col];
				blockTypes[row+1][col] = type;
				if (matches == 1) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Stops at the first cell where canSwapAt finds a match; a board with none returns false.
	 */
	private boolean hasPossibleMove() {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (canSwapAt(row,col)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Resumes the board after a pause and refreshes the overlay when it is enabled and present.
	 */
	public void resumeGame() {
		scene.d();
		if (MainActivity.overlayEnabled && MainActivity.overlay != null) {
			MainActivity.overlay.refresh();
		}
		paused = false;
		game.onLevelShown();
	}
	
	public void restartLevel() {
		if (JewelQuest5.effectEnabled) {
			game.gameStartSound.d();
		}
		scene.d();
		clearScene();
		// The selected gems were freed with the old board.
		firstGem = null;
		secondGem = null;
		loadLevel();
		animRow = 0;
		animTimer = animStep;
		state = 1;
	}
	
	/**
	 * Detaches and hides every tile, gem and mark and nulls its slot, leaving the arrays ready for
	 * loadLevel.
	 */
	private void clearScene() {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (backgroundTiles[row][col] != null) {
					backgroundTiles[row][col].q();
					backgroundTiles[row][col].a(false);
					backgroundTiles[row][col] = null;
				}
				if (gems[row][col] != null) {
					gems[row][col].q();
					gems[row][col].a(false);
					gems[row][col] = null;
				}
				if (marks[row][col] != null) {
					marks[row][col].q();
					marks[row][col].a(false);
					marks[row][col] = null;
				}
			}
		}
	}
	
	private void createTile(int row, int col) {
		backgroundTiles[row][col] = game.obtainTile();
		backgroundTiles[row][col].a(true);
		backgroundTiles[row][col].r();
		// Checkerboard pattern
		if (row % 2 == 0) {
			// Cells where row + col is even get frame 0 and the rest frame 1, giving the
			// checkerboard.
			backgroundTiles[row][col].e(col % 2 == 0 ? 0 : 1);
		} else {
			backgroundTiles[row][col].e(col % 2 != 0 ? 0 : 1);
		}
		// Starts invisible; fillRows fades it in row by row.
		backgroundTiles[row][col].e(0.0F);
		backgroundTiles[row][col].b((float) (cellPositions[row][col].x - 2), (float) (cellPositions[row][col].y - 2));
		scene.c(0).b(backgroundTiles[row][col]);
	}
	
	/**
	 * Builds the board for game.level: picks the gem type range, reads the layout and overlay
	 * grids, creates tiles, gems and marks, and resets goals, clock, score, level display and
	 * energy. Gems are placed one screen width to the right with alpha 0 so the row reveal can
	 * slide them in.
	 */
	private void loadLevel() {
		System.gc();
		// Reset and load level
		tierRange = 5;
		// Levels up to 152 use types 1..5; later levels use 2..6.
		if (game.level <= 152) {
			maxGemType = 5;
			tierOffset = 0;
		} else {
			maxGemType = 6;
			tierOffset = 1;
		}
		layout = game.buildBlockGrid(game.level);
		cellEffects = game.buildOverlayGrid(game.level);
		int goalsCount = 0;
		for (int row = 0; row < layout.length; row++) {
			for (int col = 0; col < layout[row].length; col++) {
				if (layout[row][col] != 0) {
					// Create tile
					createTile(row, col);
					// Create gem
					if (layout[row][col] == 1) {
						blockTypes[row][col] = tierOffset + random.nextInt(tierRange) + 1;
					} else {
						blockTypes[row][col] = layout[row][col];
						if (blockTypes[row][col] == 7) {
							// Every fixed type-7 cell counts toward the level's target; taken
							// cells become collectedCounter progress in resolveMatches.
							goalsCount++;
						}
					}
					gems[row][col] = game.obtainJewel(blockTypes[row][col]);
					gems[row][col].b((float)(cellPositions[row][col].x + JewelQuest5.sScreenWidth), (float)cellPositions[row][col].y);
					gems[row][col].a(true);
					gems[row][col].setCell(row,col);
					scene.c(1).b(gems[row][col]);
					gems[row][col].e(0.0F);
				} else {
					// -1 marks a hole that compaction and refill skip over.
					blockTypes[row][col] = -1;
					gems[row][col] = null;
				}
				// Create mark
				if (cellEffects[row][col] != 0) {
					marks[row][col] = game.obtainMark();
					marks[row][col].a(true);
					marks[row][col].setLevel(cellEffects[row][col]);
					marks[row][col].b((float)(cellPositions[row][col].x - 2), (float)(cellPositions[row][col].y - 2));
					scene.c(2).b(marks[row][col]);
					marks[row][col].r();
					marks[row][col].e(0.0F);
				} else {
					marks[row][col] = null;
				}
			}
		}
		this.paused = false;
		this.highlight.c(false);
		// Reset goals
		this.targetCounter.setValue(goalsCount);
		this.collectedCounter.setValue(0);
		
		flyingGem = null;
		
		// Reset time
		this.totalTime = game.getTimeLimit(game.level);
		this.elapsed = 0.0f;
		// With elapsed reset to 0 this fills the bar to its full width.
		timerBar.setVisibleWidth(timerBarWidth * (totalTime - elapsed) / totalTime);
		
		SharedPreferences settings = game.getSharedPreferences("data", Context.MODE_APPEND);
		// Best score is read per level under the key "best" followed by the level number, and
		// compared against in updateWinAfter.
		bestScore = settings.getInt("best" + game.level, 0);
		// Reset score
		score = 0;
		scoreCounter.setValue(score);
		
		// Set level
		levelCounter.setValue(game.level);
		energyBar.setEnergy(0.0f);
		bombMode = false;
		
		updateEnergyBar();
		game.onLevelShown();
	}
	
	/**
	 * False while any gem is still in its moving state, so findMatches does not scan a board that
	 * is still sliding.
	 */
	private boolean areGemsIdle() {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (gems[row][col] != null) {
					if (gems[row][col].getState() == com.melravan.jewelquest5.actor.Gem.STATE_MOVING) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Scans every cell for runs of three or more, marks bonus gems and adjacent stones, then adds
	 * a special gem that has reached the first playable cell of its row. With nothing found it
	 * ends the cascade (9); otherwise it resolves the matches.
	 */
	private void findMatches() {
		if (!areGemsIdle()) {
			return;
		}
		boolean bonusMatch;
		matchedGems.clear();
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				collectHorizontalRun(row,col);
				collectVerticalRun(row,col);
				bonusMatch = (horizontalRun.size()>3) || (verticalRun.size()>3) || ((horizontalRun.size()>=3) && (verticalRun.size()>=3));
				if (horizontalRun.size() >= 3) {
					for (int gi = 0; gi < horizontalRun.size(); gi++) {
						com.melravan.jewelquest5.actor.Gem gem = (com.melravan.jewelquest5.actor.Gem)horizontalRun.get(gi);
						matchedGems.put(getKey(gem.getRow(),gem.getColumn()), gem);
						// Bonus is only ever set here, never cleared, so a gem flagged by one
						// cell's scan keeps it when a later cell's scan sees a shorter run.
						if (bonusMatch) {
							gem.setBonus(bonusMatch);
						}
						crackNeighbours(gem);
					}
				}
				if (verticalRun.size() >= 3) {
					for (int gi = 0; gi < verticalRun.size(); gi++) {
						com.melravan.jewelquest5.actor.Gem gem = (com.melravan.jewelquest5.actor.Gem)verticalRun.get(gi);
						matchedGems.put(getKey(gem.getRow(),gem.getColumn()), gem);
						if (bonusMatch) {
							gem.setBonus(bonusMatch);
						}
						crackNeighbours(gem);
					}
				}
			}
		}
		// Special gems at the front of a row are collected
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				// A type 7, 8 or 9 gem in this cell is collected and ends the row's check.
				if (gems[row][col] != null && (gems[row][col].getType() == 7 || gems[row][col].getType() == 8 || gems[row][col].getType() == 9)) {
					matchedGems.put(getKey(gems[row][col].getRow(),gems[row][col].getColumn()), gems[row][col]);
					break;
				}
				// layout, not blockTypes, decides where the row starts: a hole is skipped and the
				// first real cell stops the check, whatever it holds.
				if (layout[row][col] != 0) {
					break;
				}
			}
		}
		if (matchedGems.size() == 0) {
			comboCount = 0;
			this.state = 9;
			return;
		}
		resolveMatches();
	}
	
	/**
	 * A matched gem that is not itself a stone and whose cell has no overlay hits any stone
	 * directly above, below, left or right of it.
	 */
	private void crackNeighbours(com.melravan.jewelquest5.actor.Gem gem) {
		if (gem != null && gem.getType() < 11 && cellEffects[gem.getRow()][gem.getColumn()] <= 0) {
			markStone(gem.getRow() + 1, gem.getColumn());
			markStone(gem.getRow() - 1, gem.getColumn());
			markStone(gem.getRow(), gem.getColumn() + 1);
			markStone(gem.getRow(), gem.getColumn() - 1);
		}
	}
	
	private String getKey(int row, int col) {
		// Row and column are each one digit, so "3" + 5 gives "35" and every cell has its own key.
		return String.valueOf(row) + col;
	}
	
	private void markStone(int row, int col) {
		// Out-of-range neighbours and non-stone cells are ignored; a stone already in the map is
		// just put again under the same key.
		if (row >= 0 && row < 8 && col >= 0 && col < 8 && gems[row][col] != null && gems[row][col].getType() >= 11) {
			matchedGems.put(getKey(row, col), gems[row][col]);
			if (JewelQuest5.effectEnabled) {
				game.stoneSound.d();
			}
		}
	}
	
	/**
	 * Plays the combo sound, then handles each matched gem by kind: goal gems fly to the goal icon
	 * and count toward it, reward and time gems give points, an overlaid cell loses one overlay
	 * level while the gem stays, stones lose a level, and normal gems are removed with an effect.
	 * Removed cells get type 0 for rebuildGrid (state 6).
	 */
	private void resolveMatches() {
		// Clamps the sound index: with five sounds, the fifth and every later cascade in a turn
		// play the last one.
		if (comboCount > game.jewelSounds.length - 1) {
			comboCount = game.jewelSounds.length - 1;
		}
		if (JewelQuest5.effectEnabled) {
			game.jewelSounds[comboCount].d();
		}
		comboCount++;
		for (Map.Entry entry : (Set<Map.Entry>) matchedGems.entrySet()) {
			com.melravan.jewelquest5.actor.Gem gem = (com.melravan.jewelquest5.actor.Gem)matchedGems.get(entry.getKey());
			int row = gem.getRow();
			int col = gem.getColumn();
			// Order matters: a matched gem in an overlaid cell only breaks the overlay, so that
			// gem and its type stay in place.
			if (gem.getType() == 7) {
				// Goal gem flies to the goal icon
				blockTypes[row][col] = 0;
				gem.q();
				
				com.melravan.jewelquest5.actor.Gem flyingGoal = game.obtainJewel(gem.getType());
				this.scene.c(3).b(flyingGoal);
				flyingGoal.a(true);
				flyingGoal.b(gem.d_(), gem.o());
				flyingGem = flyingGoal;
				gem.a(false);
				// The board is 8 · 58 = 464 px high, so this centres the flying gem vertically on
				// the board, while the x target centres it on a 480 px width.
				float yPos = boardOffsetY + (464.0F - flyingGoal.D()) / 2.0F;
				flyingGoal.a(new org.andengine.c.a.l(new GoalFlightListener(this, flyingGoal),
						new org.andengine.c.a.j(new org.andengine.c.a.i(0.8F, flyingGoal.d_(), (480.0F - flyingGoal.n()) / 2.0F, flyingGoal.o(),
						yPos), new org.andengine.c.a.a(0.8F, 1.0F, 0.8F), new org.andengine.c.a.k(0.8F, 1.0F, 3.0F)),
						new org.andengine.c.a.b(0.2F),
						new org.andengine.c.a.j(new org.andengine.c.a.i(1.0F, (480.0F - flyingGoal.n()) / 2.0F, goal.d_(), yPos,
						goal.o()), new org.andengine.c.a.a(1.0F, 0.8F, 1.0F), new org.andengine.c.a.k(1.0F, 3.0F, 1.0F))));
				gems[row][col] = null;
				// The goal counts as collected at once, before the flight ends, so endOfTurn can
				// already see it.
				collectedCounter.setValue(collectedCounter.getValue() + 1);
			} else if (gem.getType() == 8) {
				// Reward gem
				blockTypes[row][col] = 0;
				gem.q();
				
				com.melravan.jewelquest5.actor.Gem rewardGem = game.obtainJewel(gem.getType());
				this.scene.c(3).b(rewardGem);
				rewardGem.a(true);
				rewardGem.b(gem.d_(), gem.o());
				rewardGem.a(new org.andengine.c.a.i(0.08F, rewardGem.d_(), -rewardGem.n(), rewardGem.o(), rewardGem.o(), new RewardFlightListener(this, rewardGem)));
				gem.a(false);
				gems[row][col] = null;
				score += 15;
			} else if (gem.getType() == 9) {
				// Time bonus
				blockTypes[row][col] = 0;
				gem.q();
				gem.a(false);
				gems[row][col] = null;
				score += 30;
				spawnTimeBonus(row,col);
			} else if (cellEffects[row][col] != 0) {
				// Break cell effect
				breakCellEffect(row,col);
			} else if (gem.getType() >= 11) {
				// Stone loses one level
				if (gem.getType() == 11) {
					blockTypes[row][col] = 0;
					gem.q();
					gem.a(false);
					gems[row][col] = null;
				} else {
					blockTypes[row][col] = blockTypes[row][col] - 1;
					gem.setType(gem.getType() - 1);
				}
				score += 30;
				scoreEffect(1, row, col);
			} else {
				// Bonus has to be read before the gem is detached; bonus gems give 5 points and a
				// random effect, plain ones 10 points and a bomb effect.
				boolean bonus = gem.isBonus();
				blockTypes[row][col] = 0;
				gem.q();
				gem.a(false);
				gems[row][col] = null;
				if (bonus) {
					score += 5;
					spawnRandomEffect(row,col);
				} else {
					spawnBomb(row,col);
					score += 10;
				}
			}
		}
		matchedGems.clear();
		// Goes to compaction (6) whatever was resolved.
		this.state = 6;
	}
	
	private void spawnRandomEffect(int row, int col) {
		// Chooses one of the stareTextures at random and centres it on the 54 px gem area of the
		// cell.
		int r = random.nextInt(game.stareTextures.length);
		com.melravan.jewelquest5.actor.RandomEffect praise = game.obtainStare(r);
		praise.b(cellPositions[row][col].x + (54.0F - praise.n()) / 2.0F, cellPositions[row][col].y + (54.0F - praise.D()) / 2.0F);
		scene.c(3).b(praise);
		praise.a(true);
		praise.start();
	}
	
	/**
	 * Overlay levels step down: 1 and 3 are removed, 2 becomes 1 and 4 becomes 3, with sound and
	 * effect mode 0 for levels 1 and 2 and mode 1 for 3 and 4. Every call adds 35 points, even for
	 * a level outside 1..4.
	 */
	private void breakCellEffect(int row, int col) {
		if (marks[row][col].getLevel() == 1) {
			if (JewelQuest5.effectEnabled) {
				game.lockSound.d();
			}
			scoreEffect(0, row, col);
			marks[row][col].q();
			marks[row][col].a(false);
			marks[row][col] = null;
			cellEffects[row][col] = 0;
		} else if (marks[row][col].getLevel() == 2) {
			if (JewelQuest5.effectEnabled) {
				game.lockSound.d();
			}
			scoreEffect(0, row, col);
			marks[row][col].setLevel(1);
			cellEffects[row][col] = 1;
		} else if (marks[row][col].getLevel() == 3) {
			if (JewelQuest5.effectEnabled) {
				game.iceSound.d();
			}
			scoreEffect(1, row, col);
			marks[row][col].q();
			marks[row][col].a(false);
			marks[row][col] = null;
			cellEffects[row][col] = 0;
		} else if (marks[row][col].getLevel() == 4) {
			if (JewelQuest5.effectEnabled) {
				game.iceSound.d();
			}
			scoreEffect(1, row, col);
			marks[row][col].setLevel(3);
			cellEffects[row][col] = 3;
		}
		score += 35;
	}
	
	private void scoreEffect(int mode, int row, int col) {
		com.melravan.jewelquest5.actor.MarkBombSprite breakEffect = game.obtainMarkBomb(mode);
		// Centres the effect on the full 58 px cell.
		breakEffect.b(cellPositions[row][col].x + (58.0F - breakEffect.n()) / 2.0F, cellPositions[row][col].y + (58.0F - breakEffect.D()) / 2.0F);
		scene.c(2).b(breakEffect);
		breakEffect.a(true);
		// The effect is given its own BreakEffectCallback so it can be removed when it finishes.
		breakEffect.a(50L, false, new BreakEffectCallback(this, breakEffect));
	}
	
	private void spawnBomb(int row, int col) {
		com.melravan.jewelquest5.actor.BonusEffect bomb = game.obtainJewelBomb();
		// Sits 5 px lower than the centre of the gem area.
		bomb.b(cellPositions[row][col].x + (54.0F - bomb.n()) / 2.0F, cellPositions[row][col].y + (54.0F - bomb.D()) / 2.0F + 5.0F);
		scene.c(2).b(bomb);
		bomb.a(true);
		bomb.a(50L, false, new ExplosionCallback(this, bomb));
	}
	
	private void spawnTimeBonus(int row, int col) {
		com.melravan.jewelquest5.actor.SpecialEffect timeBonus = game.obtainTimeBonus();
		timeBonus.b(cellPositions[row][col].x + (54.0F - timeBonus.n()) / 2.0F, cellPositions[row][col].y + (54.0F - timeBonus.D()) / 2.0F);
		timeBonus.a(true);
		scene.c(3).b(timeBonus);
		// Flight time is org.andengine.f.h.a.a(position, 215, 674) divided by 300; the flight ends
		// at (215, 670).
		float duration = org.andengine.f.h.a.a(timeBonus.d_(), timeBonus.o(), 215.0F, 674.0F) / 300.0F;
		org.andengine.c.a.i flight = new org.andengine.c.a.i(duration, timeBonus.d_(), 215.0F, timeBonus.o(), 670.0F, new TimeBonusFlightListener(this, timeBonus));
		flight.a(true);
		timeBonus.a(flight);
	}
	
	private void spawnVerticalFire(int col) {
		com.melravan.jewelquest5.actor.BonusEffect fire = game.obtainFireV();
		// The column fire starts at the top of the board, at boardOffsetY.
		fire.b(cellPositions[0][col].x + (54.0F - fire.n()) / 2.0F, boardOffsetY);
		scene.c(3).b(fire);
		fire.a(true);
		fire.a(100L, false, new BombRayCallback(this, fire));
	}
	
	private void spawnHorizontalFire(int row) {
		com.melravan.jewelquest5.actor.BonusEffect fire = game.obtainFireH();
		// The row fire starts at the board's left edge, x = 8.
		fire.b(8.0F, cellPositions[row][0].y + (54.0F - fire.D()) / 2.0F);
		scene.c(3).b(fire);
		fire.a(true);
		fire.a(100L, false, new BombRayCallback(this, fire));
	}
	
	private void spawnBlast(int row, int col) {
		com.melravan.jewelquest5.actor.BonusEffect blast = game.obtainBomb();
		blast.b(cellPositions[row][col].x + (54.0F - blast.n()) / 2.0F, cellPositions[row][col].y + (54.0F - blast.D()) / 2.0F);
		scene.c(3).b(blast);
		blast.a(true);
		blast.a(40L, false, new BombRayCallback(this, blast));
	}
	
	private void detachEffect(com.melravan.jewelquest5.actor.BonusEffect effect) {
		// Removal goes to game.a as a runnable rather than detaching the effect right here.
		game.a(new EffectDetachRunnable(this, effect));
	}
	
	private void detachBreakEffect(com.melravan.jewelquest5.actor.MarkBombSprite effect) {
		game.a(new BreakEffectDetachRunnable(this, effect));
	}
	
	private void detachTimeBonus(com.melravan.jewelquest5.actor.SpecialEffect effect) {
		game.a(new TimeBonusDetachRunnable(this, effect));
	}
	
	private void removeGemLater(com.melravan.jewelquest5.actor.Gem gem) {
		game.a(new GemDetachRunnable(this, gem));
	}
	
	/**
	 * Static wrappers that give other classes a way to reach the private detach methods of a given
	 * board.
	 */
	static void requestEffectDetach(BoardScene board, com.melravan.jewelquest5.actor.BonusEffect effect) {
		board.detachEffect(effect);
	}
	
	static void requestBreakEffectDetach(BoardScene board, com.melravan.jewelquest5.actor.MarkBombSprite effect) {
		board.detachBreakEffect(effect);
	}
	
	static void requestTimeBonusDetach(BoardScene board, com.melravan.jewelquest5.actor.SpecialEffect effect) {
		board.detachTimeBonus(effect);
	}
	
	static void requestGemRemoval(BoardScene board, com.melravan.jewelquest5.actor.Gem gem) {
		board.removeGemLater(gem);
	}
	
	/**
	 * Compacts each row so gems move toward column 0 over empty cells, then fills the trailing
	 * empty cells of each row with new gems queued off the right edge, and hands over to
	 * moveForward (5).
	 */
	private void rebuildGrid() {
		for (int row = 0; row < 8; row++) {
			// Scanning from column 7 down lets each compactRow call push its empty cell past gems
			// that later calls have already moved.
			for (int col = 7; col >= 0; col--) {
				if (blockTypes[row][col] == 0) {
					compactRow(row, col);
				}
			}
		}
		// From the right end of each row, only the empty cells before the first gem are refilled;
		// holes are skipped and an empty cell left of a pinned gem stays empty.
		for (int row = 0; row < 8; row++) {
			for (int col = 7; col >= 0; col--) {
				if (blockTypes[row][col] != -1) {
					if (blockTypes[row][col] > 0) {
						break;
					}
					if (blockTypes[row][col] == 0) {
						spawnGemAbove(row, col);
					}
				}
			}
		}
		this.state = 5;
	}
	
	/**
	 * Creates a random normal gem for (row, col) one cell past column 7 and pushes the already
	 * spawned gems at higher columns further right in 58 px steps. Example: with columns 6 and 7
	 * empty, column 7's gem is first placed at cell7.x + 58, then column 6's takes that spot and
	 * column 7's moves to cell7.x + 116, so they arrive in order.
	 */
	private void spawnGemAbove(int row, int col) {
		blockTypes[row][col] = tierOffset + random.nextInt(tierRange) + 1;
		com.melravan.jewelquest5.actor.Gem newGem = game.obtainJewel(blockTypes[row][col]);
		newGem.b((float)(cellPositions[row][7].x + 58), (float)cellPositions[row][col].y);
		newGem.a(true);
		newGem.setCell(row,col);
		this.scene.c(1).b(newGem);
		gems[row][col] = newGem;
		gems[row][col].r();
		gems[row][col].e(1.0F);
		for (int i = col + 1; i < 8; i++) {
			if (gems[row][i] != null) {
				gems[row][i].b(gems[row][col].d_() + (i - col) * 58, cellPositions[row][col].y);
			}
		}
	}
	
	/**
	 * Moves the empty cell at col rightward one step at a time by swapping it with the next
	 * non-hole cell, carrying gems, types, marks and overlay levels with each swap. It stops at
	 * the row's end or before a cell with an overlay of 3 or more or a type of 10 or more, which
	 * stays fixed. Example: types 2,0,4,-1,5 become 2,4,5,-1,0.
	 */
	private void compactRow(int row, int col) {
		while (col < 8) {
			int col2 = col + 1;
			while ((col2 < 8) && (blockTypes[row][col2] == -1)) {
				col2++;
			}
			if (col2 >= 8) {
				return;
			}
			if ((cellEffects[row][col2] >= 3) || (blockTypes[row][col2] >= 10)) {
				return;
			}
			com.melravan.jewelquest5.actor.Gem tmpGem = gems[row][col];
			int tmpGemType = blockTypes[row][col];
			gems[row][col] = gems[row][col2];
			if (gems[row][col] != null) {
				gems[row][col].setCell(row,col);
			}
			blockTypes[row][col] = blockTypes[row][col2];
			gems[row][col2] = tmpGem;
			if (gems[row][col2] != null) {
				gems[row][col2].setCell(row,col2);
			}
			blockTypes[row][col2] = tmpGemType;
			com.melravan.jewelquest5.actor.MarkSprite tmpMark = marks[row][col];
			int tmpMarkType = cellEffects[row][col];
			marks[row][col] = marks[row][col2];
			cellEffects[row][col] = cellEffects[row][col2];
			marks[row][col2] = tmpMark;
			cellEffects[row][col2] = tmpMarkType;
			col = col2;
		}
	}
	
	/**
	 * Settles every gem that sits to the right of its cell after compaction or refill, then
	 * returns to scanning; findMatches waits until they all stop moving.
	 */
	private void moveForward() {
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (gems[row][col] != null && gems[row][col].d_() > cellPositions[row][col].x) {
					settleGem(gems[row][col], cellEffects[row][col] == 1 || cellEffects[row][col] == 2);
				}
			}
		}
		this.state = 2;
	}
	
	public void onSwipe(float endX, float endY) {
		// Only a swipe that starts on the selected gem counts.
		if (firstGem == null || !firstGem.a((float) touchX, (float) touchY)) {
			return;
		}
		int dX = (int)Math.abs(endX - touchX);
		int dY = (int)Math.abs(endY - touchY);
		// Moves of 10 px or less on both axes are treated as taps and ignored.
		if (dX <= 10 && dY <= 10) {
			return;
		}
		int row = firstGem.getRow();
		int col = firstGem.getColumn();
		// The longer axis picks the direction; up is row - 1 because screen y grows downward.
		if (dX > dY) {
			if (endX < touchX) {
				// Left
				if (col > 0) {
					// The neighbour must hold a gem, have no overlay and have a type below 10, the
					// same rules selectCell and canSwapAt use.
					if (blockTypes[row][col - 1] > 0) {
						if (cellEffects[row][col - 1] == 0) {
							secondGem = gems[row][col - 1];
							if (secondGem.getType() < 10) {
								highlight.c(false);
								state = 4;
							}
						}
					}
				}
			} else {
				// Right
				if (col < 7) {
					if (blockTypes[row][col + 1] > 0) {
						if (cellEffects[row][col + 1] == 0) {
							secondGem = gems[row][col + 1];
							if (secondGem.getType() < 10) {
								highlight.c(false);
								state = 4;
							}
						}
					}
				}
			}
		} else {
			if (endY < touchY) {
				// Up
				if (row > 0) {
					if (blockTypes[row - 1][col] > 0) {
						if (cellEffects[row - 1][col] == 0) {
							secondGem = gems[row - 1][col];
							if (secondGem.getType() < 10) {
								highlight.c(false);
								state = 4;
							}
						}
					}
				}
			} else {
				// Down
				if (row < 7) {
					if (blockTypes[row + 1][col] > 0) {
						if (cellEffects[row + 1][col] == 0) {
							secondGem = gems[row + 1][col];
							if (secondGem.getType() < 10) {
								highlight.c(false);
								state = 4;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Ignores empty cells and types of 10 and above, sends taps to handleBombTap in bomb mode, and
	 * refuses overlaid cells. The first tap selects a gem; a second tap on an orthogonal neighbour
	 * starts the swap (4), any other cell becomes the new selection.
	 */
	public void selectCell(int row, int col) {
		if (gems[row][col] == null) {
			return;
		}
		if (gems[row][col].getType() >= 10) {
			return;
		}
		if (bombMode) {
			handleBombTap(row, col);
			return;
		}
		if (cellEffects[row][col] != 0) {
			return;
		}
		if (firstGem == null) {
			firstGem = gems[row][col];
			highlight.c(true);
			highlight.d(1.0f);
			highlight.b(firstGem.d_() + (firstGem.n() - highlight.n()) / 2.0f, firstGem.o() + (firstGem.D() - highlight.D()) / 2.0f);
			return;
		}
		secondGem = gems[row][col];
		int row1 = firstGem.getRow();
		int col1 = firstGem.getColumn();
		int row2 = secondGem.getRow();
		int col2 = secondGem.getColumn();
		highlight.c(false);
		if ((row1 == row2) && ((col1 == col2 + 1) || (col1 == col2 - 1))) {
			state = 4;
		} else if ((col1 == col2) && ((row1 == row2 + 1) || (row1 == row2 - 1))) {
			state = 4;
		} else {
			firstGem = gems[row][col];
			highlight.c(true);
			highlight.d(1.0f);
			highlight.b(firstGem.d_() + (firstGem.n() - highlight.n()) / 2.0f, firstGem.o() + (firstGem.D() - highlight.D()) / 2.0f);
			secondGem = null;
		}
	}
	
	private void handleBombTap(int row, int col) {
		// Goes idle and clears the selection while BombTapRunnable, run through game.a, decides
		// what the tap does.
		state = -1;
		game.a(new BombTapRunnable(this, row, col));
		firstGem = null;
		this.secondGem = null;
	}
	
	final void explodeSingle(int row, int col) {
		triggerCell(row, col);
	}
	
	// Clears every gem of the tapped gem's type
	final void explodeColor(int row, int col) {
		// A special gem maps to a random normal type, so tapping one clears a random colour.
		int type = gems[row][col].getType();
		if (type > maxGemType) {
			type = tierOffset + random.nextInt(tierRange) + 1;
		}
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (gems[r][c] != null && gems[r][c].getType() == type) {
					triggerCell(r, c);
				}
			}
		}
	}
	
	final void explodeArea(int row, int col) {
		// Corners and edges are safe because triggerCell ignores cells outside the board.
		triggerCell(row - 1, col - 1);
		triggerCell(row - 1, col);
		triggerCell(row - 1, col + 1);
		triggerCell(row, col - 1);
		triggerCell(row, col);
		triggerCell(row, col + 1);
		triggerCell(row + 1, col - 1);
		triggerCell(row + 1, col);
		triggerCell(row + 1, col + 1);
		spawnBlast(row, col);
	}
	
	final void explodeCross(int row, int col) {
		// The centre cell is hit once up front and skipped in both loops, so it is never hit
		// twice.
		triggerCell(row, col);
		for (int c = 0; c < 8; c++) {
			if (c != col) {
				triggerCell(row, c);
			}
		}
		for (int r = 0; r < 8; r++) {
			if (r != row) {
				triggerCell(r, col);
			}
		}
		spawnHorizontalFire(row);
		spawnVerticalFire(col);
	}
	
	/**
	 * Hits one cell: an overlay is broken and shields the gem, a stone loses a level, a normal gem
	 * is removed with a bomb ray; each of these except the overlay case adds 20 points. Types 7 to
	 * 10 and empty cells are left alone.
	 */
	private void triggerCell(int row, int col) {
		if (row >= 0 && row < 8 && col >= 0 && col < 8) {
			if (cellEffects[row][col] != 0) {
				breakCellEffect(row, col);
			} else if (blockTypes[row][col] > 0) {
				if (blockTypes[row][col] <= 6 || blockTypes[row][col] >= 11) {
					if (blockTypes[row][col] >= 11) {
						if (gems[row][col].getType() == 11) {
							blockTypes[row][col] = 0;
							gems[row][col].q();
							gems[row][col].a(false);
							gems[row][col] = null;
						} else {
							blockTypes[row][col] = blockTypes[row][col] - 1;
							gems[row][col].setType(gems[row][col].getType() - 1);
						}
						scoreEffect(1, row, col);
						if (JewelQuest5.effectEnabled) {
							game.stoneSound.d();
						}
					} else {
						gems[row][col].q();
						gems[row][col].a(false);
						blockTypes[row][col] = 0;
						gems[row][col] = null;
						com.melravan.jewelquest5.actor.BonusEffect bombRay = game.obtainBombRay();
						bombRay.b(cellPositions[row][col].x + (54.0F - bombRay.n()) / 2.0F, cellPositions[row][col].y + (54.0F - bombRay.D()) / 2.0F);
						scene.c(2).b(bombRay);
						bombRay.a(true);
						bombRay.a(40L, false, new BombRayCallback(this, bombRay));
					}
					score += 20;
				}
			}
		}
	}
	
	/**
	 * Re-rolls gems of the normal types, up to maxGemType, then slides every gem in again from one
	 * screen width to the right.
	 */
	final void reshuffleGems() {
		for (int i = 0; i < layout.length; i++) {
			for (int j = 0; j < layout[i].length; j++) {
				if (gems[i][j] != null) {
					// Only normal types are re-rolled; specials and stones keep their sprite and
					// are only made transparent, then everything is moved one screen width right
					// and slid back.
					if (gems[i][j].getType() <= maxGemType) {
						gems[i][j].q();
						gems[i][j].a(false);
						blockTypes[i][j] = tierOffset + random.nextInt(tierRange) + 1;
						gems[i][j] = game.obtainJewel(blockTypes[i][j]);
						gems[i][j].b((float)cellPositions[i][j].x, (float)cellPositions[i][j].y);
						gems[i][j].a(true);
						gems[i][j].setCell(i, j);
						this.scene.c(1).b(gems[i][j]);
						gems[i][j].e(0.0f);
					} else {
						gems[i][j].e(0.0f);
					}
					gems[i][j].b((float)(cellPositions[i][j].x + JewelQuest5.sScreenWidth), (float)cellPositions[i][j].y);
					slideIn(gems[i][j]);
				}
			}
		}
	}
	
	private void swapGems() {
		if (JewelQuest5.effectEnabled) {
			game.swapSound.d();
		}
		// Goes idle first; SwapListener on the second gem's move picks the flow up again.
		this.state = -1;
		animateSwap(true);
	}
	
	/**
	 * Moves each gem to the other's position over 0.08 s; only the second move carries
	 * SwapListener, with isInitialSwap telling it whether this is the forward or the return move.
	 */
	private void animateSwap(boolean isInitialSwap) {
		org.andengine.c.a.l firstMove = new org.andengine.c.a.l(new org.andengine.c.a.i(0.08F, firstGem.d_(), secondGem.d_(), firstGem.o(), secondGem.o()));
		org.andengine.c.a.l secondMove = new org.andengine.c.a.l(new SwapListener(this, isInitialSwap),
				new org.andengine.c.a.i(0.08F, secondGem.d_(), firstGem.d_(), secondGem.o(), firstGem.o()));
		firstGem.a(firstMove);
		firstMove.a(true);
		secondGem.a(secondMove);
		secondMove.a(true);
	}
	
	/**
	 * Puts each selected gem exactly on the other's cell, updates their rows and columns and the
	 * gems and blockTypes arrays, and swaps the references so firstGem again names the gem at the
	 * first cell.
	 */
	final void swapSelected() {
		int row1 = firstGem.getRow();
		int col1 = firstGem.getColumn();
		int row2 = secondGem.getRow();
		int col2 = secondGem.getColumn();
		firstGem.b((float) cellPositions[row2][col2].x, (float) cellPositions[row2][col2].y);
		secondGem.b((float) cellPositions[row1][col1].x, (float) cellPositions[row1][col1].y);
		com.melravan.jewelquest5.actor.Gem tmpGem = firstGem;
		firstGem = secondGem;
		firstGem.setCell(row1, col1);
		secondGem = tmpGem;
		secondGem.setCell(row2, col2);
		gems[firstGem.getRow()][firstGem.getColumn()] = firstGem;
		gems[secondGem.getRow()][secondGem.getColumn()] = secondGem;
		int tmpType = blockTypes[firstGem.getRow()][firstGem.getColumn()];
		blockTypes[firstGem.getRow()][firstGem.getColumn()] = blockTypes[secondGem.getRow()][secondGem.getColumn()];
		blockTypes[secondGem.getRow()][secondGem.getColumn()] = tmpType;
	}
	
	final void delayNextStep() {
		// Goes idle and resumes through DelayedActionCallback after 0.4 s.
		state = -1;
		scene.a(new org.andengine.b.b.b.b(0.4F, new DelayedActionCallback(this)));
	}
	
	/**
	 * Draws the energy as a vertical chord of the 44 px ring: each 88 points fill one pass across
	 * the ring's width, giving power levels 1 to 4, with level 4 capped. Example: energy 100 is
	 * level 1 with fill 12, half chord √(44² − 32²) ≈ 30, line at x = 122 from y 39 to 99.
	 */
	public void updateEnergyBar() {
		float energy = energyBar.getEnergy();
		// The energy line is drawn as a chord of the ring around the power button
		if (energy > ringRadius * 2) {
			float fill;
			if (energy > ringRadius * 8) {
				fill = ringRadius * 2;
				powerButton.setLevel(4);
			} else if (energy > ringRadius * 6) {
				fill = energy - ringRadius * 6;
				powerButton.setLevel(3);
			} else if (energy > ringRadius * 4) {
				fill = energy - ringRadius * 4;
				powerButton.setLevel(2);
			} else {
				fill = energy - ringRadius * 2;
				powerButton.setLevel(1);
			}
			energyBar.a(1.0F, 0.498F, 0.0F);
			int halfChord = (int) Math.sqrt(Math.pow(ringRadius, 2.0) - Math.pow(ringRadius - fill, 2.0));
			float lineX = centerX - (ringRadius - fill);
			energyBar.a(lineX, centerY - halfChord, lineX, halfChord + centerY);
			ringSprite.c(true);
		} else {
			// At energy 0 the half chord is 0, so the line collapses to one point at the ring's
			// left edge, x = 110.
			int halfChord = (int) Math.sqrt(Math.pow(ringRadius, 2.0) - Math.pow(ringRadius - energy, 2.0));
			float lineX = centerX - (ringRadius - energy);
			energyBar.a(lineX, centerY - halfChord, lineX, halfChord + centerY);
			powerButton.setLevel(0);
			energyBar.a(0.698F, 0.133F, 0.133F);
			ringSprite.c(false);
		}
		// Energy goes up by 4 after drawing, so each call shows the value from before its own
		// increment.
		energyBar.setEnergy(energyBar.getEnergy() + 4.0F);
	}
	
	/**
	 * Collects the unbroken row of equal types through (row, col), the cell itself added last.
	 * Empty cells, holes and types above 6 give an empty list.
	 */
	private void collectHorizontalRun(int row, int col) {
		horizontalRun.clear();
		if (blockTypes[row][col] <= 0) {
			return;
		}
		if (blockTypes[row][col] <= 6) {
			for (int i = col + 1; i < 8; i++) {
				if (blockTypes[row][col] == blockTypes[row][i]) {
					horizontalRun.add(gems[row][i]);
				} else {
					// Setting i to 8 ends the loop at the first different type.
					i = 8;
				}
			}
			for (int i = col - 1; i >= 0; i--) {
				if (blockTypes[row][col] == blockTypes[row][i]) {
					horizontalRun.add(gems[row][i]);
				} else {
					// Setting i to 0 makes the decrement take it to -1 and end the loop.
					i = 0;
				}
			}
			horizontalRun.add(this.gems[row][col]);
		}
	}
	
	/**
	 * Same as collectHorizontalRun, but down the column through (row, col).
	 */
	private void collectVerticalRun(int row, int col) {
		verticalRun.clear();
		if (blockTypes[row][col] <= 0) {
			return;
		}
		if (blockTypes[row][col] <= 6) {
			for (int j = row + 1; j < 8; j++) {
				if (blockTypes[row][col] == blockTypes[j][col]) {
					verticalRun.add(gems[j][col]);
				} else {
					j = 8;
				}
			}
			for (int j = row - 1; j >= 0; j--) {
				if (blockTypes[row][col] == blockTypes[j][col]) {
					verticalRun.add(gems[j][col]);
				} else {
					j = 0;
				}
			}
			verticalRun.add(gems[row][col]);
		}
	}
	
}
