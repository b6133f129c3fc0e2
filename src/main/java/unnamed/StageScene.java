/*
 * Plays a fixed cutscene driven by frame-indexed tables, after a loading phase that loads one
 * resource per tick. nextScene runs the logic each tick: it loads resources, starts rumbles and
 * flashes, advances sprite animations and checks for a skip or the end. paint draws the current
 * frame from the same tables and tickCount. The two methods share state: paint writes running
 * sprite positions back into the timeline rows, and the flash fields set in nextScene decide
 * whether paint shows the scene or a solid color. show must run before loading, since it allocates
 * the sprite array that the loading steps fill.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.engine.GameBase;
import app.engine.Screen;
import app.engine.Sprite;

public final class StageScene extends Screen {
	/**
	 * 0 while resources load behind the loading screen, 1 while the cutscene plays; paint and
	 * nextScene both switch on it.
	 */
	private byte state = 0;
	private byte mode = 0;
	// Column indices into the timeline rows: start frame, end frame, sprite slot, animation, rate, x, y, dx, dy
	private byte endColumn = 1;
	private byte slotColumn = 2;
	private byte animColumn = 3;
	private byte rateColumn = 4;
	private byte posXColumn = 5;
	private byte posYColumn = 6;
	private byte velXColumn = 7;
	private byte velYColumn = 8;
	// Column indices into the background segment rows: image, x, y, repeat count, mirror flag
	private byte imageColumn = 2;
	private byte drawXColumn = 3;
	private byte drawYColumn = 4;
	private byte mirrorColumn = 6;
	private Sprite[] sprites;
	/**
	 * Eight background slots, each filled by a loading step; segment rows pick one through their
	 * image column.
	 */
	private Image[] images = new Image[8];
	/**
	 * Entry i names the pack loaded into sprites[i]; the timeline slot column indexes both, so the
	 * 19 entries line up with the 19-slot array made in show.
	 */
	private String[] pakNames = { "Hero.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "boss_gao.pak", "boss_zongwang.pak", "boss_zongyao.pak", "boss_zongbi.pak", "enemy.pak", "enemy.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak" };
	/**
	 * Obtained at loading step 24, before playback starts, and switched on at each overlay frame.
	 */
	private ScreenTransition overlay;
	public static StageScene instance;
	/**
	 * Each row draws images[column 2] on frames strictly between columns 0 and 1, tiled column 5
	 * times to the right. For example, {130,198,5,0,176,5,-1} draws images[5] five times side by
	 * side from x 0 at y 176 on frames 131 to 197.
	 */
	private int[][] segments = { { 0, 48, 0, 0, 0, 1, -1 }, { 48, 88, 1, 0, 0, 1, -1 }, { 48, 88, 3, 0, 0, 1, -1 }, { 88, 130, 7, 0, 0, 1, -1 }, { 88, 130, 4, 0, 93, 1, -1 }, { 130, 198, 6, 0, 0, 2, -1 }, { 130, 198, 5, 0, 176, 5, -1 } };
	/**
	 * Each row drives one sprite slot from its start frame to its end frame. The velocity columns
	 * are added to the row's own x and y, so the table holds running positions and changes as the
	 * scene plays. For example, {38,43,3,3,1,90,220,-55,38} restarts slot 3 at frame 38 and shifts
	 * it 55 left and 38 down on each paint through frame 43.
	 */
	private int[][] timeline = { { 0, 48, 14, 1, -1, 15, 190, 2, 0 }, { 0, 5, 14, 0, 1, 90, 220, 0, 0 }, { 5, 9, 14, 3, 1, 90, 220, 0, 0 }, { 5, 11, 1, 3, 1, 90, 220, 0, 0 }, { 9, 14, 14, 0, -1, 90, 220, 0, 0 }, { 14, 18, 14, 3, 1, 90, 220, 0, 0 }, { 14, 20, 2, 3, 1, 90, 220, 0, 0 }, { 18, 38, 14, 0, -1, 90, 220, 0, 0 }, { 38, 48, 14, 4, 1, 90, 220, 0, 0 }, { 38, 43, 3, 3, 1, 90, 220, -55, 38 }, { 38, 48, 14, 19, 1, 50, 280, 0, 0 }, { 38, 44, 7, 3, 1, 50, 280, 0, 0 }, { 41, 47, 8, 3, 1, 5, 308, 0, 0 }, { 0, 4, 10, 5, 1, 100, 240, 0, 0 }, { 4, 9, 10, 10, 1, 100, 240, 0, 0 }, { 4, 10, 1, 3, 1, 100, 240, 0, 0 }, { 9, 9, 10, 5, 1, 100, 240, 0, 0 }, { 8, 13, 10, 10, 1, 100, 240, 0, 0 }, { 8, 14, 2, 3, 1, 100, 240, 0, 0 }, { 12, 15, 10, 5, -1, 100, 240, 0, 0 }, { 14, 19, 10, 10, 1, 100, 240, 0, 0 }, { 14, 20, 2, 3, 1, 100, 240, 0, 0 }, { 18, 33, 10, 5, -1, 100, 240, 0, 0 }, { 33, 40, 10, 11, 1, 100, 240, 0, 0 }, { 33, 39, 2, 3, 1, 100, 240, -15, 0 }, { 40, 47, 10, 11, 1, 40, 240, 0, 0, -1 }, { 40, 46, 2, 3, 1, 55, 240, -15, 0, -1 }, { 0, 5, 14, 10, -1, 90, 260, 0, 0, -1 }, { 5, 9, 14, 13, 1, 90, 260, 0, 0, -1 }, { 5, 11, 4, 3, 1, 90, 260, 0, 0, -1 }, { 9, 14, 14, 10, -1, 90, 260, 0, 0, -1 }, { 14, 18, 14, 10, 1, 90, 260, 0, 0, -1 }, { 14, 20, 5, 3, 1, 90, 260, 0, 0, -1 }, { 18, 38, 14, 10, -1, 90, 260, 0, 0, -1 }, { 38, 48, 14, 14, 1, 90, 260, 0, 0, -1 }, { 38, 44, 6, 3, 1, 90, 260, -55, 38, -1 }, { 40, 46, 1, 3, 1, 35, 288, -55, 38, -1 }, { 26, 42, 1, 8, 1, 130, 215, 0, 0, 1 }, { 26, 42, 2, 8, 1, 120, 240, 0, 0, 1 }, { 26, 42, 3, 8, 1, 130, 265, 0, 0, 1 }, { 30, 46, 4, 8, 1, 100, 215, 0, 0, -1 }, { 30, 46, 5, 8, 1, 90, 240, 0, 0, -1 }, { 30, 46, 6, 8, 1, 100, 265, 0, 0, -1 }, { 34, 48, 7, 8, 1, 70, 215, 0, 0, -1 }, { 34, 48, 8, 8, 1, 60, 240, 0, 0, -1 }, { 34, 48, 9, 8, 1, 70, 265, 0, 0, -1 }, { 38, 48, 16, 8, 1, 40, 215, 0, 0, -1 }, { 38, 48, 17, 8, 1, 30, 240, 0, 0, -1 }, { 38, 48, 18, 8, 1, 40, 265, 0, 0, -1 }, { 42, 48, 1, 8, 1, 10, 215, 0, 0, 1 }, { 42, 48, 2, 8, 1, 0, 240, 0, 0, 1 }, { 42, 48, 3, 8, 1, 10, 265, 0, 0, 1 }, { 0, 35, 14, 17, -1, 15, 280, 2, 0, -1 }, { 0, 48, 14, 16, -1, 20, 310, 2, 0, -1 }, { 0, 6, 0, 2, 1, 170, 240, 0, 0, -1 }, { 6, 13, 0, 4, 1, 170, 240, 0, 0, -1 }, { 13, 19, 0, 6, 1, 170, 240, 0, 0, -1 }, { 19, 29, 0, 22, 1, 170, 240, 0, 0, -1 }, { 29, 48, 0, 1, -1, 170, 240, 0, 0, -1 }, { 48, 65, 14, 27, -1, 150, 220, -2, 0, -1 }, { 65, 88, 14, 28, -1, 110, 220, 0, 0, -1 }, { 48, 53, 11, 6, -1, 170, 250, 0, 0, -1 }, { 53, 58, 11, 10, 1, 170, 250, 0, 0, -1 }, { 53, 59, 1, 3, 1, 170, 250, 0, 0, -1 }, { 58, 88, 11, 10, 1, 170, 250, 0, 0, -1 }, { 48, 54, 0, 3, 1, 80, 250, 0, 0, -1 }, { 54, 88, 0, 11, 2, 80, 250, 0, 0, -1 }, { 59, 88, 1, 3, 6, 160, 220, 0, 0, -1 }, { 59, 88, 2, 3, 6, 175, 235, 0, 0, -1 }, { 59, 88, 3, 3, 6, 175, 250, 0, 0, -1 }, { 59, 88, 4, 3, 6, 160, 265, 0, 0, -1 }, { 48, 88, 14, 33, -1, 240, 270, -2, 0, -1 }, { 48, 88, 14, 1, -1, 75, 320, 0, -1, -1 }, { 88, 130, 14, 1, -1, 25, 180, 2, 0, -1 }, { 88, 92, 12, 6, 1, 95, 250, 0, 0, -1 }, { 92, 95, 12, 2, 1, 95, 250, 0, 0, -1 }, { 92, 98, 1, 3, 1, 95, 245, 0, 0, -1 }, { 95, 97, 12, 0, 1, 95, 250, 0, 0, -1 }, { 97, 101, 12, 2, 1, 95, 250, 0, 0, -1 }, { 97, 103, 3, 3, 1, 95, 245, 0, 0, -1 }, { 101, 106, 12, 0, 1, 95, 250, 0, 0, -1 }, { 106, 111, 12, 2, 1, 95, 250, 0, 0, -1 }, { 106, 112, 1, 3, 1, 95, 245, 0, 0, -1 }, { 111, 126, 12, 0, 1, 95, 250, 0, 0, -1 }, { 126, 130, 12, 8, 1, 95, 250, 0, 0, -1 }, { 126, 130, 1, 3, 1, 90, 245, -8, 0, -1 }, { 88, 120, 14, 11, -1, 20, 210, 2, 0, -1 }, { 120, 130, 14, 14, 1, 70, 210, 0, 0, -1 }, { 120, 126, 6, 3, 1, 70, 205, -10, 10, -1 }, { 88, 125, 14, 16, -1, 10, 240, 2, 0, -1 }, { 125, 135, 14, 6, 1, 70, 220, 0, 0, -1 }, { 125, 131, 4, 3, 1, 70, 220, -8, 0, -1 }, { 88, 124, 14, 38, -1, 240, 210, -2, 0, -1 }, { 124, 130, 14, 40, 1, 170, 210, 0, 0, -1 }, { 124, 130, 5, 3, 1, 170, 210, 8, 10, 0, -1 }, { 88, 120, 15, 1, -1, 90, 290, 2, 0, -1 }, { 120, 130, 15, 4, 1, 120, 290, 0, 0, -1 }, { 120, 126, 2, 3, 1, 123, 280, -10, 10, -1 }, { 88, 130, 15, 11, -1, 0, 320, 1, 0, -1 }, { 114, 130, 1, 1, 1, 70, 250, 0, 0, -1 }, { 114, 130, 2, 1, 1, 220, 250, 0, 0, -1 }, { 114, 130, 3, 1, 1, 115, 210, 0, 0, -1 }, { 114, 130, 4, 1, 1, 170, 210, 0, 0, -1 }, { 114, 130, 5, 1, 1, 120, 290, 0, 0, -1 }, { 114, 130, 6, 1, 1, 190, 290, 0, 0, -1 }, { 88, 94, 0, 2, 1, 160, 250, 0, 0, -1 }, { 94, 101, 0, 4, 1, 160, 250, 0, 0, -1 }, { 101, 107, 0, 6, 1, 160, 250, 0, 0, -1 }, { 107, 120, 0, 14, 1, 160, 250, 0, 0, -1 }, { 120, 130, 0, 1, -1, 160, 250, 0, 0, -1 }, { 130, 165, 14, 1, -1, 30, 220, 1, 0, -1 }, { 130, 165, 14, 11, -1, 80, 230, 1, 0, -1 }, { 165, 179, 14, 4, 1, 85, 220, 0, 0, -1 }, { 165, 171, 1, 3, 1, 85, 220, -55, 38, -1 }, { 165, 179, 14, 14, 1, 135, 230, 0, 0, -1 }, { 165, 171, 1, 3, 1, 135, 230, -55, 38, -1 }, { 130, 141, 13, 4, 1, 50, 260, 0, 0, -1 }, { 133, 150, 13, 14, -1, 90, 260, 3, 0, -1 }, { 141, 155, 13, 2, -1, 50, 260, 1, 0, -1 }, { 155, 160, 13, 10, 1, 60, 260, 0, 0, -1 }, { 155, 161, 1, 3, 1, 60, 260, 0, 0, -1 }, { 159, 166, 13, 2, -1, 60, 260, 1, 0, -1 }, { 166, 171, 13, 10, 1, 65, 260, 0, 0, -1 }, { 166, 172, 1, 3, 1, 65, 260, 0, 0, -1 }, { 170, 181, 13, 2, -1, 65, 260, 1, 0, -1 }, { 181, 186, 13, 10, 1, 72, 260, 0, 0, -1 }, { 181, 187, 1, 3, 1, 72, 260, 0, 0, -1 }, { 186, 194, 13, 2, -1, 72, 260, 1, 0, -1 }, { 194, 199, 13, 12, 1, 81, 260, 0, 0, -1 }, { 194, 200, 1, 3, 1, 81, 260, -15, 0, -1 }, { 130, 164, 14, 16, -1, 40, 300, 1, 0, -1 }, { 164, 178, 14, 6, 1, 80, 300, 0, 0, -1 }, { 164, 170, 1, 3, 1, 80, 290, -10, 5, -1 }, { 130, 140, 0, 1, -1, 170, 250, 0, 0, -1 }, { 140, 150, 0, 25, 1, 170, 250, 0, 0, -1 }, { 146, 156, 1, 5, 1, 100, 270, 0, 0, -1 }, { 150, 217, 0, 1, -1, 170, 250, 0, 0, -1 }, { 150, 154, 1, 7, 1, 50, 150, 0, 0, -1 }, { 150, 154, 2, 7, 1, 80, 80, 0, 0, -1 }, { 150, 154, 3, 7, 1, 80, 200, 0, 0, -1 }, { 150, 154, 4, 7, 1, 120, 100, 0, 0, -1 }, { 150, 154, 5, 7, 1, 160, 240, 0, 0, -1 }, { 150, 154, 6, 7, 1, 50, 270, 0, 0, -1 }, { 150, 154, 7, 7, 1, 100, 290, 0, 0, -1 }, { 150, 154, 8, 7, 1, 220, 300, 0, 0, -1 }, { 154, 160, 1, 6, 1, 150, 220, 0, 0, -1 }, { 154, 160, 2, 6, 1, 220, 280, 0, 0, -1 }, { 154, 160, 3, 6, 1, 50, 270, 0, 0, -1 }, { 154, 160, 4, 6, 1, 160, 300, 0, 0, -1 }, { 159, 164, 1, 7, 1, 50, 300, 0, 0, -1 }, { 159, 164, 2, 7, 1, 70, 110, 0, 0, -1 }, { 159, 164, 3, 7, 1, 180, 160, 0, 0, -1 }, { 159, 164, 4, 7, 1, 210, 270, 0, 0, -1 }, { 164, 168, 5, 7, 1, 50, 270, 0, 0, -1 }, { 164, 168, 6, 7, 1, 130, 250, 0, 0, -1 }, { 164, 168, 7, 7, 1, 170, 290, 0, 0, -1 }, { 164, 168, 8, 7, 1, 220, 320, 0, 0, -1 }, { 164, 170, 1, 6, 1, 60, 250, 0, 0, -1 }, { 164, 170, 2, 6, 1, 210, 300, 0, 0, -1 }, { 164, 170, 3, 6, 1, 120, 220, 0, 0, -1 }, { 162, 168, 4, 6, 1, 80, 300, 0, 0, -1 }, { 168, 172, 1, 7, 1, 220, 150, 0, 0, -1 }, { 168, 172, 2, 7, 1, 80, 80, 0, 0, -1 }, { 168, 172, 3, 7, 1, 80, 200, 0, 0, -1 }, { 168, 172, 4, 7, 1, 120, 100, 0, 0, -1 }, { 178, 184, 1, 6, 1, 20, 230, 0, 0, -1 }, { 178, 184, 2, 6, 1, 120, 210, 0, 0, -1 }, { 176, 182, 3, 6, 1, 200, 270, 0, 0, -1 }, { 178, 184, 4, 6, 1, 200, 270, 0, 0, -1 }, { 172, 176, 5, 7, 1, 160, 240, 0, 0, -1 }, { 172, 176, 6, 7, 1, 200, 270, 0, 0, -1 }, { 172, 176, 7, 7, 1, 100, 290, 0, 0, -1 }, { 172, 176, 8, 7, 1, 220, 300, 0, 0, -1 }, { 176, 180, 1, 7, 1, 60, 260, 0, 0, -1 }, { 176, 180, 2, 7, 1, 70, 110, 0, 0, -1 }, { 176, 180, 3, 7, 1, 180, 160, 0, 0, -1 }, { 176, 180, 4, 7, 1, 120, 270, 0, 0, -1 }, { 180, 184, 5, 7, 1, 40, 300, 0, 0, -1 }, { 180, 184, 6, 7, 1, 130, 250, 0, 0, -1 }, { 180, 184, 7, 7, 1, 170, 290, 0, 0, -1 }, { 180, 184, 8, 7, 1, 220, 320, 0, 0, -1 }, { 184, 188, 1, 7, 1, 50, 150, 0, 0, -1 }, { 184, 188, 2, 7, 1, 120, 80, 0, 0, -1 }, { 184, 188, 3, 7, 1, 80, 200, 0, 0, -1 }, { 184, 188, 4, 7, 1, 200, 250, 0, 0, -1 }, { 181, 187, 1, 6, 1, 75, 250, 0, 0, -1 }, { 181, 187, 2, 6, 1, 150, 300, 0, 0, -1 }, { 187, 191, 5, 7, 1, 80, 250, 0, 0, -1 }, { 188, 192, 6, 7, 1, 200, 270, 0, 0, -1 }, { 188, 192, 7, 7, 1, 100, 290, 0, 0, -1 }, { 188, 192, 8, 7, 1, 220, 300, 0, 0, -1 }, { 187, 193, 1, 6, 1, 80, 250, 0, 0, -1 }, { 188, 194, 2, 6, 1, 210, 300, 0, 0, -1 }, { 191, 197, 3, 6, 1, 80, 250, 0, 0, -1 }, { 188, 194, 4, 6, 1, 170, 290, 0, 0, -1 }, { 190, 196, 3, 6, 1, 75, 250, 0, 0, -1 }, { 192, 196, 5, 7, 1, 40, 300, 0, 0, -1 }, { 192, 196, 6, 7, 1, 130, 150, 0, 0, -1 }, { 192, 196, 7, 7, 1, 170, 290, 0, 0, -1 }, { 192, 196, 8, 7, 1, 220, 100, 0, 0, -1 }, { 196, 200, 1, 7, 1, 50, 150, 0, 0, -1 }, { 196, 200, 2, 7, 1, 80, 80, 0, 0, -1 }, { 196, 200, 3, 7, 1, 80, 200, 0, 0, -1 }, { 196, 200, 4, 7, 1, 120, 100, 0, 0, -1 }, { 200, 204, 5, 7, 1, 160, 240, 0, 0, -1 }, { 200, 204, 6, 7, 1, 200, 270, 0, 0, -1 }, { 200, 204, 7, 7, 1, 100, 290, 0, 0, -1 }, { 200, 204, 8, 7, 1, 220, 300, 0, 0, -1 } };
	/**
	 * Each listed frame calls startRumble(20, 20); the resulting getRumbleLevel is added to every
	 * drawn y.
	 */
	private int[] rumbleFrames = { 30, 60, 68, 110, 155, 164, 173 };
	/**
	 * These match the frames at which the background segments hand over (48, 88, 130).
	 */
	private int[] overlayFrames = { 48, 88, 130 };
	/**
	 * Paired by index with flashEnds. Frames strictly between the two are filled black over the
	 * background, but sprites are still drawn on top of the black.
	 */
	private int[] flashStarts = { 19, 107, 140 };
	private int[] flashEnds = { 25, 112, 150 };
	/**
	 * Each listed frame starts a 20-tick flash in mode 0.
	 */
	private int[] flashFrames = { 182 };
	/**
	 * Counts ticks spent in state 0 and picks that tick's load; it is reset to 0 when playback
	 * begins.
	 */
	private byte initStep = 0;
	/**
	 * Index into GameState tips, chosen in show and passed to the loading screen.
	 */
	private int tipIndex = 0;
	/**
	 * Counts down once per tick from 20 while flashing; the flash ends when it reaches 0.
	 */
	private byte flashTimer;
	/**
	 * flashTimer % flashPeriod == 0 marks the ticks that show the scene in mode 0, or white in
	 * mode 1.
	 */
	private byte flashPeriod;
	private int flashColor;
	/**
	 * Mode 0 alternates the normal scene with white; mode 1 keeps the scene hidden and alternates
	 * white with black.
	 */
	private byte flashMode;
	private boolean flashing;
	/**
	 * False makes paint skip every scene layer and fill the screen with flashColor instead.
	 */
	private boolean flashVisible = true;

	public StageScene() {
		super(1);
	}

	/**
	 * In state 1 the layers are drawn in this order: background segments, blackouts, sprites,
	 * flash fill, skip prompt and overlay, so each later layer covers the earlier ones.
	 */
	public final void paint(Graphics graphics) {
		switch (state) {
			case 0 -> {
				GameBase.instance.drawLoading(graphics, tipIndex);
				return;
			}
			case 1 -> {
				// tickCount is read once so every layer in this paint uses the same frame.
				int frame = tickCount;
				if (flashVisible) {
					for (byte i = 0; i < segments.length; i++) {
						if (frame > segments[i][0] && frame < segments[i][endColumn]) {
							// With mirror flag 1, each tile is drawn plain and then again with
							// transform 2 (horizontal mirror in MIDP) at the same spot; every
							// segment row here holds -1, so the plain branch runs.
							if (segments[i][mirrorColumn] != 1) {
								for (int j = 0; j < segments[i][5]; j++) {
									// Tile j sits j image widths to the right of the row's x.
									// Rumble shifts only y.
									graphics.drawImage(images[segments[i][imageColumn]], segments[i][drawXColumn] + j * images[segments[i][imageColumn]].getWidth(), segments[i][drawYColumn] + getRumbleLevel(), 0);
								}
							} else if (segments[i][mirrorColumn] == 1) {
								for (int j = 0; j < segments[i][5]; j++) {
									graphics.drawImage(images[segments[i][imageColumn]], segments[i][drawXColumn] + j * images[segments[i][imageColumn]].getWidth(), segments[i][drawYColumn] + getRumbleLevel(), 0);
									graphics.drawRegion(images[segments[i][imageColumn]], 0, 0, images[segments[i][imageColumn]].getWidth(), images[segments[i][imageColumn]].getHeight(), 2, segments[i][drawXColumn] + j * images[segments[i][imageColumn]].getWidth(), segments[i][drawYColumn] + getRumbleLevel(), 0);
								}
							}
						}
					}
					for (byte i = 0; i < flashStarts.length; i++) {
						if (frame > flashStarts[i] && frame < flashEnds[i]) {
							graphics.setColor(0);
							graphics.fillRect(0, 0, screenWidth, screenHeight);
						}
					}
					for (int j = 0; j < timeline.length; j++) {
						// Several rows reuse a slot, for example slot 14, so restarting at the
						// start frame makes each row play its animation from the beginning.
						if (frame == timeline[j][0]) {
							sprites[timeline[j][slotColumn]].restart(timeline[j][animColumn]);
						}
						// This range is inclusive, so a row is drawn on its start and end frames,
						// while nextScene advances it only on the frames strictly between.
						if (frame >= timeline[j][0] && frame <= timeline[j][endColumn]) {
							if (timeline[j][velXColumn] != 0 || timeline[j][velYColumn] != 0) {
								// The moved position is stored back in the row, so motion builds
								// up with each paint call inside the range, not with each tick.
								timeline[j][posXColumn] = timeline[j][posXColumn] + timeline[j][velXColumn];
								timeline[j][posYColumn] = timeline[j][posYColumn] + timeline[j][velYColumn];
							}
							sprites[timeline[j][slotColumn]].drawCurrent(graphics, timeline[j][animColumn], timeline[j][posXColumn], timeline[j][posYColumn] + getRumbleLevel());
						}
						// The stop comes after the row has drawn its last frame.
						if (frame == timeline[j][endColumn]) {
							sprites[timeline[j][slotColumn]].stop(timeline[j][animColumn]);
						}
					}
				}
				// This runs after the scene layers, which were already skipped because
				// flashVisible is false, so only the flash color and the later layers show.
				if (flashing && !flashVisible) {
					// Fill the whole screen with the flash color, then restore color and clip
					int color = graphics.getColor();
					int clipX = graphics.getClipX();
					int clipY = graphics.getClipY();
					int clipWidth = graphics.getClipWidth();
					int clipHeight = graphics.getClipHeight();
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(flashColor);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.setColor(color);
					graphics.setClip(clipX, clipY, clipWidth, clipHeight);
				}
				// White text with anchor 33 (HCENTER | BOTTOM) centers the prompt on the bottom
				// edge, over the tap area that nextScene checks.
				graphics.setColor(16777215);
				graphics.setFont(screenFont);
				// Pointer devices get the shorter prompt; the other variant is shown where the
				// skip is done by key.
				if (hasPointer()) {
					graphics.drawString("\u8df3\u8fc7 ", screenWidth >> 1, screenHeight, 33);
				} else {
					graphics.drawString("\u63090\u952e\u8df3\u8fc7 ", screenWidth >> 1, screenHeight, 33);
				}
				// The overlay is only switched on here. Once active, it keeps painting on later
				// frames for as long as its active flag stays true.
				for (int i = 0; i < overlayFrames.length; i++) {
					if (frame == overlayFrames[i]) {
						overlay.active = true;
					}
				}
				if (overlay.active) {
					overlay.paint(graphics);
				}
			}
			default -> {
			}
		}
	}

	/**
	 * Each sprite slot goes through Sprite.evict before the array is dropped, and every table and
	 * image reference is nulled so it can be collected.
	 */
	public final void hide() {
		images = null;
		pakNames = null;
		for (int i = 0; i < sprites.length; i++) {
			Sprite.evict(sprites[i]);
			sprites[i] = null;
		}
		sprites = null;
		overlay = null;
		segments = null;
		timeline = null;
		rumbleFrames = null;
		overlayFrames = null;
		flashStarts = null;
		flashEnds = null;
		flashFrames = null;
	}

	/**
	 * Clears HERO.scenes[0], allocates the 19 sprite slots that the loading steps fill, picks a
	 * loading tip and either starts or pauses sound track 0.
	 */
	public final void show() {
		HERO.scenes[0] = null;
		sprites = new Sprite[19];
		// >>>1 clears the sign bit, so the modulo always gives an index from 0 to tips.length-1.
		// For example, nextInt() = -7 gives 2147483644, which with 5 tips gives index 4.
		tipIndex = (GameState.getInstance().random.nextInt() >>> 1) % GameState.getInstance().tips.length;
		if (GameBase.instance.soundEnabled) {
			GameState.getInstance().soundPlayer.play(0, -1);
			return;
		}
		GameState.getInstance().soundPlayer.pause(0);
	}

	/**
	 * Called once per tick. It returns screenId to stay on this scene, or 2 after setting
	 * StartMenu.state to 0, either when the player skips or at tick 199.
	 */
	public final int nextScene() {
		// The play request for track 0 is repeated on every tick while sound is enabled.
		if (GameBase.instance.soundEnabled) {
			GameState.getInstance().soundPlayer.play(0, -1);
		}
		// Skipping, rumble and flash timing apply only once loading is done.
		if (state != 0) {
			if (isKeyPressed(0x20)) {
				StartMenu.state = 0;
				return 2;
			}
			// The tap area starts 30 px left of the screen center, is 48 px wide and covers the
			// bottom 26 px, under the centered prompt.
			if (hasPointer() && DialogueBox.contains((screenWidth >> 1) - 30, screenHeight - 26, 48, 26, getTapX(), getTapY())) {
				StartMenu.state = 0;
				return 2;
			}
			// This steps the rumble started by startRumble, which paint reads through
			// getRumbleLevel.
			tickRumble();
			if (flashing) {
				// With timer 20 and period 2 in mode 0, tick 19 is white, tick 18 shows the scene,
				// and so on. At 0 the remainder is 0, so the scene shows and the flash ends,
				// giving ten white ticks over twenty.
				flashTimer--;
				switch (flashMode) {
					case 0:
						if (flashTimer % flashPeriod == 0) {
							flashVisible = true;
							break;
						} else {
							flashColor = 16777215;
							flashVisible = false;
							break;
						}
					case 1:
						// Mode 1 hides the scene on every tick and only changes the fill color
						// between white and black.
						flashVisible = false;
						if (flashTimer % flashPeriod == 0) {
							flashColor = 16777215;
							break;
						} else {
							flashColor = 0;
							break;
						}
				}
				// flashVisible is reset so paint draws the scene again after the flash.
				if (flashTimer <= 0) {
					flashing = false;
					flashVisible = true;
				}
			}
		}
		switch (state) {
			case 0 -> {
				// Loads one resource per tick while the loading screen is shown
				switch (initStep++) {
					case 21 -> {
						images[1] = loadImage("/2.png");
						images[2] = loadImage("/3.png");
					}
					case 19 -> images[0] = loadImage("/1.png");
					case 0 -> {
						images[3] = loadImage("/4.png");
						images[4] = loadImage("/5.png");
					}
					case 1 -> images[6] = loadImage("/7.png");
					case 2 -> sprites[1] = Sprite.load(null, pakNames[1], true, 1);
					case 3 -> sprites[2] = Sprite.load(null, pakNames[2], true, 1);
					case 4 -> sprites[10] = Sprite.load(null, pakNames[10], true, 1);
					case 5 -> sprites[4] = Sprite.load(null, pakNames[4], true, 1);
					case 6 -> sprites[5] = Sprite.load(null, pakNames[5], true, 1);
					case 7 -> sprites[11] = Sprite.load(null, pakNames[11], true, 1);
					case 8 -> sprites[7] = Sprite.load(null, pakNames[7], true, 1);
					case 9 -> sprites[8] = Sprite.load(null, pakNames[8], true, 1);
					case 10 -> sprites[9] = Sprite.load(null, pakNames[9], true, 1);
					case 11 -> sprites[12] = Sprite.load(null, pakNames[12], true, 1);
					case 12 -> sprites[6] = Sprite.load(null, pakNames[6], true, 1);
					case 13 -> sprites[3] = Sprite.load(null, pakNames[3], true, 1);
					case 14 -> sprites[17] = Sprite.load(null, pakNames[17], true, 1);
					case 15 -> sprites[14] = Sprite.load(null, pakNames[14], true, 1);
					case 16 -> sprites[15] = Sprite.load(null, pakNames[15], true, 1);
					case 17 -> sprites[0] = Sprite.load(null, pakNames[0], true, 1);
					case 18 -> sprites[13] = Sprite.load(null, pakNames[13], true, 1);
					case 20 -> sprites[18] = Sprite.load(null, pakNames[18], true, 1);
					case 22 -> sprites[16] = Sprite.load(null, pakNames[16], true, 1);
					case 23 -> {
						images[5] = loadImage("/6.png");
						images[7] = loadImage("/5_BG.png");
					}
					case 24 -> {
						// The overlay has to exist before state 1, because paint uses it on every
						// frame.
						overlay = ScreenTransition.getInstance();
						overlay.start(false, 0, screenWidth, screenHeight);
					}
					default -> {
					}
				}
				// Resetting tickCount to 0 makes frame 0 of every table line up with the first
				// frame of playback.
				if (initStep >= 50) {
					state = 1;
					tickCount = 0;
					initStep = 0;
				}
			}
			case 1 -> {
				int frame = tickCount;
				// Every listed frame equal to the current one restarts the rumble with the same
				// (20, 20) arguments.
				for (int i = 0; i < rumbleFrames.length; i++) {
					if (frame == rumbleFrames[i]) {
						startRumble(20, 20);
					}
				}
				for (int i = 0; i < flashFrames.length; i++) {
					if (frame == flashFrames[i]) {
						// These values set up the 20-tick mode 0 flash traced in the flash
						// handling above.
						flashTimer = 20;
						flashPeriod = 2;
						flashing = true;
						flashMode = 0;
					}
				}
				for (int i = 0; i < timeline.length; i++) {
					// Rows advance only on frames strictly inside their range, at the rate in
					// column 4. The row {38,43,...} from the timeline table advances on frames 39
					// to 42.
					if (frame > timeline[i][0] && frame < timeline[i][endColumn]) {
						sprites[timeline[i][slotColumn]].advance(timeline[i][animColumn], timeline[i][rateColumn]);
					}
				}
				// Once tickCount reaches 199 the scene ends whatever rows remain. Garbage
				// collection is requested before control passes to screen 2.
				if (tickCount >= 199) {
					System.gc();
					Thread.yield();
					StartMenu.state = 0;
					return 2;
				}
			}
			default -> {
			}
		}
		return screenId;
	}

	/**
	 * Three paths are redirected: "/1.png" is read through DialogueBox.loadImage from "/1.img",
	 * "/2.png" becomes "/2_BG2.png" and "/7.png" becomes "/6_BG.png". Every other path is loaded
	 * as given. An IOException is printed and null is returned for that slot.
	 */
	private static Image loadImage(String path) {
		try {
			return "/1.png".equals(path) ? DialogueBox.loadImage("/1.img", 0, 0) : ("/2.png".equals(path) ? Image.createImage("/2_BG2.png") : ("/7.png".equals(path) ? Image.createImage("/6_BG.png") : Image.createImage(path)));
		} catch (IOException ioError) {
			ioError.printStackTrace();
			return null;
		}
	}
}
