/*
 * Runs one stage of a pair-matching tile game on a 12 by 11 grid whose outer ring stays empty.
 * newGame fills the 90 inner cells with matching pairs and reshuffles until a pair can be joined.
 * handleKey moves the cursor, selects tiles and marks a connectable pair for removal; render draws
 * the board and also steps the cooldown that later shifts the remaining tiles by a stage rule and
 * checks for moves. tick runs the clock. hasMove, canConnect and getPathBounds share the tiles
 * grid and hintPair, and progress goes through ScoreRecords; newGame must run before render or
 * handleKey, because tiles starts as null.
 */
package com.valroto.llk;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConfig;
import unnamed.GridPos;
import unnamed.ImageUtil;
import unnamed.LayoutConstants;
import unnamed.SpriteAnimation;
import unnamed.Tile;

public final class GameScreen2 implements LayoutConstants {
	private GridPos helper = null;
	private GameScreen listener;
	// Step offsets used when scanning for free space: up, down, left, right
	private static byte[][] DIRECTIONS = new byte[][] { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };
	/**
	 * Indexed [first][second], with first 0..11 and second 0..10; only first 1..10 and second 1..9
	 * hold occupants, and a cell id is first*11+second.
	 */
	private Tile[][] tiles;
	/**
	 * Id of the selected cell, or -1 when nothing is selected.
	 */
	private int selectedIndex;
	private int score;
	private int shuffleCount;
	private int hintCount;
	/**
	 * Row 0..3 of the four-frame strip /tsanm.png, drawn while effectTimer counts down once per
	 * unpaused render.
	 */
	private int effectType;
	private int effectTimer;
	/**
	 * cursorColumn wraps within 1..9 and is the second grid index; cursorRow wraps within 1..10
	 * and is the first.
	 */
	private int cursorColumn;
	private int cursorRow;
	/**
	 * Range 0..9: it picks the shift rule in render and the frame of /gatename.png, and 9 is the
	 * last stage in endGame.
	 */
	private int stage;
	/**
	 * -1 while playing; otherwise the frame of /result.png to show and the outcome that handleKey
	 * acts on.
	 */
	private byte result;
	/**
	 * Added to each removed tile's points; removeTile raises it by 2 and tick lowers it by 1 per
	 * second, down to 0.
	 */
	private int streak;
	private int timeLeft;
	private String backgroundPath;
	/**
	 * Scratch list: newGame and initTiles fill it with String cell ids, while shuffleTiles clears
	 * it and refills it with Tile objects.
	 */
	private Vector pendingIds;
	/**
	 * -1 means input is accepted; a match sets 4, render lowers it each frame, and at 0 the stage
	 * shift and move check run once before it drops to -1.
	 */
	private int cooldown;
	private boolean paused;
	/**
	 * Cells still occupied; newGame sets 90, and removeTile decrements it and ends the stage at 0.
	 */
	private int remainingTiles;
	/**
	 * Ids of the last connectable pair found by hasMove; the hint action highlights them.
	 */
	private int[] hintPair;
	private boolean hinting;
	private int menuIndex;
	/**
	 * Time of the last one-second step in tick.
	 */
	private long lastTickTime;

	/**
	 * Only sets defaults; tiles remains null until newGame builds the board.
	 */
	public GameScreen2(GameScreen listener) {
		ScoreRecords.getInstance();
		this.tiles = null;
		this.selectedIndex = -1;
		this.score = 0;
		this.shuffleCount = 0;
		this.hintCount = 0;
		this.effectType = 0;
		this.effectTimer = 0;
		this.cursorColumn = 0;
		this.cursorRow = 0;
		this.stage = 0;
		this.result = -1;
		this.streak = 0;
		this.timeLeft = 60;
		this.backgroundPath = "/d1.png";
		this.cooldown = -1;
		this.paused = false;
		this.remainingTiles = 0;
		this.hintPair = new int[2];
		this.hinting = false;
		this.menuIndex = 0;
		this.lastTickTime = 0L;
		this.listener = listener;
	}

	/**
	 * Loads score, stage and item counts from ScoreRecords, resets the clock to 60 and the cursor
	 * to the centre, then builds a fresh board of random pairs.
	 */
	public final void newGame() {
		this.backgroundPath = "/d" + ImageUtil.randomInt(1, 3) + ".png";

		this.result = -1;
		this.hinting = false;
		this.paused = false;
		this.effectType = -1;
		this.cooldown = -1;
		this.score = ScoreRecords.getInstance().getSavedScore();
		this.shuffleCount = ScoreRecords.getInstance().getShuffleCount();
		this.hintCount = ScoreRecords.getInstance().getHintCount();
		this.stage = ScoreRecords.getInstance().getStage();

		this.selectedIndex = -1;
		this.timeLeft = 60;
		this.cursorColumn = 6;
		this.cursorRow = 5;
		this.lastTickTime = System.currentTimeMillis();
		this.tiles = new Tile[12][11];

		initTiles();
		if (this.helper == null) {
			this.helper = new GridPos();
		}

		// Place tiles in pairs of the same variant on random free cells
		while (this.pendingIds.size() != 0) {
			int kind = ImageUtil.randomInt(0, 17);
			SpriteAnimation first = new SpriteAnimation((byte) kind);
			int index;
			index = ImageUtil.randomInt(0, this.pendingIds.size() - 1);
			int tileId = Integer.parseInt((String) this.pendingIds.elementAt(index));
			this.pendingIds.removeElementAt(index);

			// Splits the id back into grid indexes, for example 57 gives [5][2].
			this.tiles[tileId / 11][tileId % 11].setOccupant(first);
			int targetId;

			targetId = ImageUtil.randomInt(0, this.pendingIds.size() - 1);
			int matchId = Integer.parseInt((String) this.pendingIds.elementAt(targetId));
			this.pendingIds.removeElementAt(targetId);
			SpriteAnimation second = new SpriteAnimation(first.getVariant());
			this.tiles[matchId / 11][matchId % 11].setOccupant(second);
		}

		// hasMove also stores the found pair in hintPair, so the board starts both solvable and
		// with a hint ready.
		while (!this.hasMove()) {
			this.shuffleTiles();
		}

	}

	/**
	 * Draws either the pause menu or the board; the board branch also advances the post-match
	 * cooldown, so game logic moves one step per frame here.
	 */
	public final void render(Graphics graphics) {
		if (this.paused) {
			ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage("/pausebg.png"), 0, 0, 0);
			int centerX = GameConfig.getInstance().getHalfWidth();
			Image btnImg = ImageUtil.loadImage("/dj0.png");
			int width = btnImg.getWidth();
			int half = width / 2;

			int height = btnImg.getHeight();
			// The button image holds two halves side by side; the left half is drawn for the
			// highlighted entry and the right half otherwise.
			ImageUtil.drawRegionAligned(graphics, btnImg, (this.menuIndex == 0 ? 0 : half),
					0, half, height, 0,
					centerX, 100, Graphics.HCENTER | Graphics.BOTTOM);

			if (this.menuIndex == 0) {
				ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage("/pbg0.png"),
						centerX + 10, 110, Graphics.HCENTER | Graphics.TOP);
			}

			ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage("/cz.png"),
					centerX + 10, 115, Graphics.TOP | Graphics.RIGHT);

			ImageUtil.drawNumber(graphics, ImageUtil.loadImage("/add.png"), false, shuffleCount, centerX + 14, 118, 0);

			btnImg = ImageUtil.loadImage("/dj1.png");
			width = btnImg.getWidth();
			half = width / 2;

			height = btnImg.getHeight();
			ImageUtil.drawRegionAligned(graphics, btnImg, (this.menuIndex == 1 ? 0 : half),
					0, half, height, 0,
					centerX, 215, Graphics.HCENTER | Graphics.BOTTOM);

			if (this.menuIndex == 1) {
				ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage("/pbg0.png"),
						centerX + 10, 225, Graphics.HCENTER | Graphics.TOP);
			}

			ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage("/ts.png"),
					centerX + 10, 230, Graphics.TOP | Graphics.RIGHT);

			ImageUtil.drawNumber(graphics, ImageUtil.loadImage("/add.png"), false, hintCount, centerX + 14, 233, 0);

			listener.drawButtons(graphics, (byte) 0, (byte) 1);
		} else {
			// The count drops from 4 to 0 across frames after a match, so the shift below runs
			// exactly once per match.
			if (this.cooldown >= 0) {
				--this.cooldown;
			}

			if (this.cooldown == 0) {
				int tileX;
				int columnIndex;
				// Each stage shifts the remaining tiles in its own direction
				switch (this.stage) {
					// Compacts toward a lower second index along each first index 1..10; gap
					// counts the empty cells seen so far, and an occupant moves back by gap. For
					// example, if cells 1 and 2 are empty and 3 and 4 are occupied, 3 moves to 1
					// and 4 moves to 2.
					case 1: {
						for (tileX = 1; tileX < 11; tileX++) {
							columnIndex = 0;

							for (int tileY = 1; tileY < 10; tileY++) {
								if (this.tiles[tileX][tileY].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileX][tileY - columnIndex].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileX = tileX + 1;
										} else {
											this.tiles[tileX][tileY - columnIndex].setOccupant(this.tiles[tileX][tileY].getOccupant());
											this.tiles[tileX][tileY].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}
						break;
					}
					// The same compaction as stage 1, scanned from second index 9 down, so tiles
					// pack toward the higher end.
					case 2: {
						for (tileX = 10; tileX > 0; tileX--) {
							columnIndex = 0;

							for (int tileY = 9; tileY > 0; tileY--) {
								if (this.tiles[tileX][tileY].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileX][tileY + columnIndex].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileX = tileX + 1;
										} else {
											this.tiles[tileX][tileY + columnIndex].setOccupant(this.tiles[tileX][tileY].getOccupant());
											this.tiles[tileX][tileY].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}
						break;
					}
					// Loops are swapped: along each second index 9..1, tiles pack toward a higher
					// first index.
					case 3: {
						for (tileX = 9; tileX > 0; tileX--) {
							columnIndex = 0;

							for (int tileY = 10; tileY > 0; tileY--) {
								if (this.tiles[tileY][tileX].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileY + columnIndex][tileX].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileY = tileY + 1;
										} else {
											this.tiles[tileY + columnIndex][tileX].setOccupant(this.tiles[tileY][tileX].getOccupant());
											this.tiles[tileY][tileX].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}
						break;
					}
					// Along each second index 1..9, tiles pack toward first index 1.
					case 4: {
						for (tileX = 1; tileX < 10; tileX++) {
							columnIndex = 0;

							for (int tileY = 1; tileY < 11; tileY++) {
								if (this.tiles[tileY][tileX].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileY - columnIndex][tileX].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileY = tileY + 1;
										} else {
											this.tiles[tileY - columnIndex][tileX].setOccupant(this.tiles[tileY][tileX].getOccupant());
											this.tiles[tileY][tileX].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}
						break;
					}
					// Splits the board: second indexes 1..4 pack toward 1, then the second loop
					// packs 5..9 toward 9, so tiles spread away from the middle.
					case 5: {
						for (tileX = 1; tileX < 11; tileX++) {
							columnIndex = 0;

							for (int tileY = 1; tileY < 5; tileY++) {
								if (this.tiles[tileX][tileY].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileX][tileY - columnIndex].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileX = tileX + 1;
										} else {
											this.tiles[tileX][tileY - columnIndex].setOccupant(this.tiles[tileX][tileY].getOccupant());
											this.tiles[tileX][tileY].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}

						for (tileX = 10; tileX > 0; tileX--) {
							columnIndex = 0;

							for (int tileY = 9; tileY >= 5; tileY--) {
								if (this.tiles[tileX][tileY].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileX][tileY + columnIndex].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileX = tileX + 1;
										} else {
											this.tiles[tileX][tileY + columnIndex].setOccupant(this.tiles[tileX][tileY].getOccupant());
											this.tiles[tileX][tileY].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}
						break;
					}
					// Splits along the first index: 1..5 pack toward 1 and 6..10 pack toward 10.
					case 6: {
						for (tileX = 1; tileX < 10; tileX++) {
							columnIndex = 0;

							for (int tileY = 1; tileY < 6; tileY++) {
								if (this.tiles[tileY][tileX].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileY - columnIndex][tileX].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileY = tileY + 1;
										} else {
											this.tiles[tileY - columnIndex][tileX].setOccupant(this.tiles[tileY][tileX].getOccupant());
											this.tiles[tileY][tileX].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}

						for (tileX = 9; tileX > 0; tileX--) {
							columnIndex = 0;

							for (int tileY = 10; tileY >= 6; tileY--) {
								if (this.tiles[tileY][tileX].getOccupant() != null) {
									if (columnIndex != 0) {
										if (this.tiles[tileY + columnIndex][tileX].getOccupant() != null) {
											columnIndex = columnIndex - 1;
											tileY = tileY + 1;
										} else {
											this.tiles[tileY + columnIndex][tileX].setOccupant(this.tiles[tileY][tileX].getOccupant());
											this.tiles[tileY][tileX].setOccupant(null);
										}
									}
								} else {
									columnIndex = columnIndex + 1;
								}
							}
						}
						break;
					}
					// Stages 7 to 9 pull tiles toward the middle instead, through the two collapse
					// methods.
					case 7: {
						this.collapseRightHalf();
						break;
					}
					case 8: {
						this.collapseBottomHalf();
						break;
					}
					// Applies both middle-ward pulls; a random draw picks which runs first, and
					// the order changes where tiles end up.
					case 9: {
						if (ImageUtil.randomInt(0, 1) == 1) {
							this.collapseRightHalf();
							this.collapseBottomHalf();
						} else {
							this.collapseBottomHalf();
							this.collapseRightHalf();
						}
					}
				}

				// A shift can leave no joinable pair, so this reshuffles at the cost of one
				// shuffle and saves progress; with no shuffles left the stage ends with outcome 3.
				boolean moveAvailable = this.hasMove();
				if (!moveAvailable) {
					if (this.shuffleCount != 0) {
						this.shuffleTiles();

						this.startEffect(0);
						while (!this.hasMove()) {
							this.shuffleTiles();
						}

						--this.shuffleCount;
						this.saveProgress();
					} else {
						this.endGame((byte) 3);
					}
				}
			}

			ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage(this.backgroundPath), 0, 0, 0);

			// Cells are drawn even when empty; each Tile decides how it draws.
			for (int row = 0; row < 12; row++) {
				for (int col = 0; col < 11; col++) {
					if (this.tiles[row][col] != null) {
						this.tiles[row][col].draw(graphics);
					}
				}
			}
			Image cursorImg = ImageUtil.loadImage("/xu.png");
			int cursorWidth = cursorImg.getWidth();
			int cursorHalf = cursorWidth / 2;
			int cursorHeight = cursorImg.getHeight();
			// Picks a random half of /xu.png every frame, so the cursor flickers.
			ImageUtil.drawRegionAligned(graphics, cursorImg,
					ImageUtil.randomInt(0, 1) == 1 ? 0 : cursorHalf, 0, cursorHalf, cursorHeight, 0,
					GridPos.cellX(this.cursorColumn), GridPos.cellY(this.cursorRow),
					Graphics.VCENTER | Graphics.HCENTER);
			ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage("/score.png"), 40, 25, Graphics.BOTTOM | Graphics.RIGHT);
			ImageUtil.drawNumber(graphics, ImageUtil.loadImage("/add.png"), false, this.score, 45, 22, Graphics.BOTTOM | Graphics.LEFT);
			ImageUtil.drawImageOrRegion(graphics, ImageUtil.loadImage("/gatez.png"), 140, 25, Graphics.HCENTER | Graphics.BOTTOM);
			// The stage is stored from 0 and shown from 1.
			ImageUtil.drawNumber(graphics, ImageUtil.loadImage("/gate2.png"), false, this.stage + 1, 140, 22, Graphics.HCENTER | Graphics.BOTTOM);

			Image nameImg = ImageUtil.loadImage("/gatename.png");
			int nameWidth = nameImg.getWidth();
			int nameHeight = nameImg.getHeight();
			// /gatename.png is ten equal strips, one per stage 0..9.
			int frameHeight = nameHeight / 10;
			ImageUtil.drawRegionAligned(graphics, nameImg,
					0, frameHeight * this.stage,
					nameWidth, frameHeight, 0,
					170, 25,
					Graphics.BOTTOM | Graphics.LEFT);

			// Bottom bar 18 pixels high, with a progress frame spanning the middle half of the
			// screen width.
			int screenWidth = GameConfig.getInstance().getScreenWidth();
			int barY = GameConfig.getInstance().getScreenHeight() - 18;
			graphics.setColor(0x9ADAFF);
			graphics.fillRect(0, barY, screenWidth, 18);
			graphics.setColor(0x0399C4);
			graphics.drawRect(0, barY, screenWidth - 1, 17);
			int segmentWidth = screenWidth / 4;
			int progressWidth = segmentWidth * 2;
			int progressY = barY + 4;
			graphics.setColor(0x0399C4);
			graphics.drawRect(segmentWidth, progressY, progressWidth, 9);
			int progressInnerWidth = progressWidth - 1;
			// Scales the remaining seconds to the inner width; for a 240-wide screen the frame is
			// 120, the inner width 119, and 30 seconds left fills 30*119/60 = 59 pixels.
			int filledWidth = this.timeLeft == 60 ?
					progressInnerWidth :
					this.timeLeft * progressInnerWidth / 60;

			graphics.setColor(0x0399C4);
			graphics.fillRect(segmentWidth, progressY + 1, filledWidth, 8);
			if (this.effectTimer > 0) {
				Image effectImg = ImageUtil.loadImage("/tsanm.png");
				int effectWidth = effectImg.getWidth();
				int effectFrameHeight = effectImg.getHeight() / 4;
				// The y offset is effectTimer*10, so the strip starts 60 pixels below centre and
				// rises 10 per frame until the timer hits 0.
				for (int frameIndex = 0; frameIndex < this.effectTimer; frameIndex++) {
					ImageUtil.drawRegionAligned(graphics, effectImg, 0, effectFrameHeight * this.effectType,
							effectWidth, effectFrameHeight, 0,
							GameConfig.getInstance().getHalfWidth(),
							GameConfig.getInstance().getHalfHeight() + this.effectTimer * 10, Graphics.HCENTER | Graphics.BOTTOM);
				}
				--this.effectTimer;
			}

			// Once an outcome is set, it is drawn over the board, using the outcome value as the
			// strip index into /result.png.
			if (this.result != -1) {
				Image resultImg = ImageUtil.loadImage("/result.png");
				int resultWidth = resultImg.getWidth();
				int resultHeight = resultImg.getHeight();
				int resultFrameHeight = resultHeight / 4;
				BackgroundTiles.drawBackground(graphics);
				ImageUtil.drawRegionAligned(graphics, resultImg,
						0, resultFrameHeight * this.result,
						resultWidth, resultFrameHeight,
						0, GameConfig.getInstance().getHalfWidth(),
						GameConfig.getInstance().getHalfHeight(),
						Graphics.HCENTER | Graphics.BOTTOM);

				if (this.result == 0) {
					listener.drawButtons(graphics, (byte) 6, (byte) 1);
				} else {
					listener.drawButtons(graphics, (byte) -1, (byte) 1);
				}
			} else {
				listener.drawButtons(graphics, (byte) 2, (byte) 8);
			}
		}
	}

	/**
	 * Writes score, shuffles, hints and stage to ScoreRecords so a later newGame resumes from
	 * them.
	 */
	private void saveProgress() {
		ScoreRecords.getInstance().saveProgress(this.score, this.shuffleCount, this.hintCount, this.stage);
	}

	/**
	 * Pulls tiles along the second index toward 5: first 5..9 are packed down toward 5, then 5..1
	 * are packed up toward 5, for every first index 1..10.
	 */
	private void collapseRightHalf() {
		int columnPointer = 0;
		for (int tileX = 1; tileX < 11; tileX++) {
			columnPointer = 0;

			for (int tileY = 5; tileY < 10; tileY++) {
				if (this.tiles[tileX][tileY].getOccupant() != null) {
					if (columnPointer != 0) {
						if (this.tiles[tileX][tileY - columnPointer].getOccupant() != null) {
							--columnPointer;
							++tileX;
						} else {
							this.tiles[tileX][tileY - columnPointer].setOccupant(this.tiles[tileX][tileY].getOccupant());
							this.tiles[tileX][tileY].setOccupant(null);
						}
					}
				} else {
					++columnPointer;
				}
			}
		}

		for (int tileX = 10; tileX > 0; --tileX) {
			columnPointer = 0;

			for (int tileY = 5; tileY >= 1; --tileY) {
				if (this.tiles[tileX][tileY].getOccupant() != null) {
					if (columnPointer != 0) {
						if (this.tiles[tileX][tileY + columnPointer].getOccupant() != null) {
							--columnPointer;
							++tileX;
						} else {
							this.tiles[tileX][tileY + columnPointer].setOccupant(this.tiles[tileX][tileY].getOccupant());
							this.tiles[tileX][tileY].setOccupant(null);
						}
					}
				} else {
					++columnPointer;
				}
			}
		}
	}

	/**
	 * Pulls tiles along the first index toward 6: first 6..10 are packed down toward 6, then 6..1
	 * are packed up toward 6, for every second index 1..9.
	 */
	private void collapseBottomHalf() {
		int rowPointer = 0;
		for (int tileY = 1; tileY < 10; tileY++) {
			rowPointer = 0;

			for (int tileX = 6; tileX < 11; tileX++) {
				if (this.tiles[tileX][tileY].getOccupant() != null) {
					if (rowPointer != 0) {
						if (this.tiles[tileX - rowPointer][tileY].getOccupant() != null) {
							--rowPointer;
							++tileX;
						} else {
							this.tiles[tileX - rowPointer][tileY].setOccupant(this.tiles[tileX][tileY].getOccupant());
							this.tiles[tileX][tileY].setOccupant(null);
						}
					}
				} else {
					++rowPointer;
				}
			}
		}

		for (int tileY = 9; tileY > 0; --tileY) {
			rowPointer = 0;

			for (int tileX = 6; tileX >= 1; --tileX) {
				if (this.tiles[tileX][tileY].getOccupant() != null) {
					if (rowPointer != 0) {
						if (this.tiles[tileX + rowPointer][tileY].getOccupant() != null) {
							--rowPointer;
							++tileX;
						} else {
							this.tiles[tileX + rowPointer][tileY].setOccupant(this.tiles[tileX][tileY].getOccupant());
							this.tiles[tileX][tileY].setOccupant(null);
						}
					}
				} else {
					++rowPointer;
				}
			}
		}
	}

	/**
	 * Called repeatedly; only when more than a second has passed, and play is neither over nor
	 * paused, it removes one second and one point of streak.
	 */
	public final void tick() {
		if (this.result == -1) {
			if (!this.paused && System.currentTimeMillis() - this.lastTickTime > 1000L) {
				this.lastTickTime = System.currentTimeMillis();
				this.adjustTime(-1);
				if (this.streak > 0) {
					--this.streak;
				}
			}
		}
	}

	/**
	 * Clamps the clock to 0..60; reaching 0 ends the stage with outcome 1, and a match's +5 cannot
	 * push it past 60.
	 */
	private void adjustTime(int delta) {
		this.timeLeft += delta;
		if (this.timeLeft <= 0) {
			this.timeLeft = 0;
			this.endGame((byte) 1);
		} else if (this.timeLeft > 60) {
			this.timeLeft = 60;
		}
	}

	/**
	 * Dispatches by mode: the result screen, then the pause menu, then normal play.
	 */
	public final void handleKey(int key) {
		if (this.result != -1) {
			// After an outcome, mask 49184 starts the next stage only when the outcome is 0; other
			// outcomes wait for mask 65536.
			if (ImageUtil.hasFlag(key, 49184)) {
				if (this.result == 0) {
					this.newGame();
				}
			} else if (ImageUtil.hasFlag(key, 65536)) {
				// Restores fields from saved progress and drops the board, so newGame must run
				// again before the board is drawn.
				this.result = -1;
				this.hinting = false;
				this.cooldown = -1;
				this.score = ScoreRecords.getInstance().getSavedScore();
				this.shuffleCount = ScoreRecords.getInstance().getShuffleCount();
				this.hintCount = ScoreRecords.getInstance().getHintCount();
				this.stage = ScoreRecords.getInstance().getStage();
				this.selectedIndex = -1;
				this.timeLeft = 60;
				this.cursorColumn = 6;
				this.cursorRow = 5;
				this.lastTickTime = System.currentTimeMillis();
				this.helper = null;
				this.tiles = null;
				this.pendingIds = null;
				this.tiles = null;

				this.listener.setState((byte) 3);
			}
		} else if (this.paused) {
			// Mask 3332 flips between the two menu entries 0 and 1.
			if (ImageUtil.hasFlag(key, 3332)) {
				this.menuIndex = this.menuIndex == 1 ? 0 : 1;
			} else if (ImageUtil.hasFlag(key, 49184)) {
				// Entry 0 shuffles until a move exists; with no shuffles left it only shows effect
				// frame 3.
				if (this.menuIndex == 0) {
					if (this.shuffleCount == 0) {
						this.startEffect(3);
					} else {
						this.startEffect(0);
						do {
							this.shuffleTiles();
						} while (!this.hasMove());
						this.selectedIndex = -1;
						--this.shuffleCount;
						this.saveProgress();
					}
				} else {
					// Entry 1 spends a hint; with none left it only shows effect frame 2.
					if (this.hintCount == 0) {
						this.startEffect(2);
					} else {
						this.startEffect(1);
						--this.hintCount;
						this.saveProgress();
						// Any current selection is dropped first, so the hint highlight and the
						// selection never overlap.
						if (this.selectedIndex != -1) {
							this.tileById(this.selectedIndex).getOccupant().setState((byte) 1);
							this.selectedIndex = -1;
						}

						this.hinting = true;
						// Uses the pair stored by the most recent hasMove call.
						this.tileById(this.hintPair[1]).getOccupant().setState((byte) 2);
						this.tileById(this.hintPair[0]).getOccupant().setState((byte) 2);
					}
				}

				this.paused = false;
			} else if (ImageUtil.hasFlag(key, 65536)) {
				this.paused = false;
			}
		} else if (!this.paused) {
			// Cursor and selection input is ignored while a matched pair is waiting for the
			// cooldown to finish.
			if (this.cooldown == -1) {
				if (ImageUtil.hasFlag(key, 4112)) {
					this.moveCursorColumn(-1);
				} else if (ImageUtil.hasFlag(key, 8256)) {
					this.moveCursorColumn(1);
				} else if (ImageUtil.hasFlag(key, 1028)) {
					this.moveCursorRow(-1);
				} else if (ImageUtil.hasFlag(key, 2304)) {
					this.moveCursorRow(1);
				} else if (ImageUtil.hasFlag(key, 16416)) {
					// Any selection press returns the hinted pair to state 1 before it is handled.
					if (this.hinting) {
						this.tileById(this.hintPair[0]).getOccupant().setState((byte) 1);
						this.tileById(this.hintPair[1]).getOccupant().setState((byte) 1);
					}

					Tile currentTile = this.tileAt(this.cursorRow, this.cursorColumn);
					// Only an occupant in state 1 can be selected; it then turns to state 2. A
					// second press on another occupied cell either matches or drops the selection.
					if (this.selectedIndex == -1) {
						if (currentTile != null && currentTile.getOccupant() != null && currentTile.getOccupant().getState() == 1) {
							this.selectedIndex = currentTile.getIndex();
							currentTile.getOccupant().setState((byte) 2);
						}
					} else if (currentTile != null && currentTile.getOccupant() != null && this.selectedIndex != currentTile.getIndex()) {
						Tile selectedTile = this.tileById(this.selectedIndex);
						if (selectedTile.getOccupant().getVariant() == currentTile.getOccupant().getVariant()) {
							// A valid pair turns both tiles to state 3, adds 5 seconds and starts
							// the 4-frame cooldown; removeTile later clears the cells.
							if (this.canConnect(currentTile, selectedTile)) {
								currentTile.getOccupant().setState((byte) 3);
								selectedTile.getOccupant().setState((byte) 3);
								this.adjustTime(5);
								this.cooldown = 4;
							} else {
								this.tileById(this.selectedIndex).getOccupant().setState((byte) 1);
							}

							this.selectedIndex = -1;
						} else {
							this.tileById(this.selectedIndex).getOccupant().setState((byte) 1);
							this.selectedIndex = -1;
						}
					} else {
						// Pressing the selected cell again, or an empty cell, drops the selection.
						this.tileById(this.selectedIndex).getOccupant().setState((byte) 1);
						this.selectedIndex = -1;
					}
				} else if (ImageUtil.hasFlag(key, 2)) {
					// Mask 2 ends the stage with outcome 0, the same result as clearing the board.
					this.endGame((byte) 0);
				}
			}

			// Pausing is checked outside the cooldown test, so it works even during a cooldown.
			if (ImageUtil.hasFlag(key, 65536)) {
				this.paused = true;
			}
		}
	}

	/**
	 * Collects every occupant and its cell, then hands the occupants out in their original order
	 * to randomly chosen cells; the count and the variants stay the same.
	 */
	private void shuffleTiles() {
		Vector animations = new Vector();
		this.pendingIds.removeAllElements();

		for (int tileX = 1; tileX < 11; tileX++) {
			for (int tileY = 0; tileY < 10; tileY++) {
				if (this.tiles[tileX][tileY].getOccupant() != null) {
					animations.addElement(this.tiles[tileX][tileY].getOccupant());
					this.pendingIds.addElement(this.tiles[tileX][tileY]);
				}
			}
		}

		int size;
		while ((size = this.pendingIds.size()) > 0) {
			int index;
			index = ImageUtil.randomInt(0, size - 1);
			Tile target;
			(target = (Tile) this.pendingIds.elementAt(index)).setOccupant((SpriteAnimation) animations.elementAt(0));
			// Resets the state so that no selection or hint highlight survives the shuffle.
			target.getOccupant().setState((byte) 1);
			this.pendingIds.removeElementAt(index);
			animations.removeElementAt(0);
		}

	}

	/**
	 * Returns true and fills hintPair with the first joinable pair found, scanning variants 0..17
	 * in order; an empty board ends the stage with outcome 0.
	 */
	private boolean hasMove() {
		if (this.remainingTiles == 0) {
			this.endGame((byte) 0);
			return true;
		}
		this.hintPair[0] = this.hintPair[1] = 0;
		Vector sameGroup = new Vector();
		int variant = 0;
		boolean isEmpty = true;

		// 17 is the highest variant newGame's randomInt(0, 17) can produce.
		while (variant <= 17) {
			for (int tileX = 1; tileX < 11; tileX++) {
				for (int tileY = 1; tileY < 10; tileY++) {
					if (this.tiles[tileX][tileY].getOccupant() != null && variant == this.tiles[tileX][tileY].getOccupant().getVariant()) {
						// Scanned tiles are reset to state 1 as a side effect.
						this.tiles[tileX][tileY].getOccupant().setState((byte) 1);
						sameGroup.addElement(this.tiles[tileX][tileY]);
						isEmpty = false;
					}
				}
			}

			int groupSize = sameGroup.size();

			// Tries every unordered pair in the group, for example 3 tiles give 3 pairs.
			for (int i = 0; i < groupSize; i++) {
				for (int compareIndex = i + 1; compareIndex < groupSize; compareIndex++) {
					Tile previous = (Tile) sameGroup.elementAt(i);
					Tile current = (Tile) sameGroup.elementAt(compareIndex);

					if (this.canConnect(previous, current)) {
						this.hintPair[0] = previous.getIndex();
						this.hintPair[1] = current.getIndex();
						return true;
					}
				}
			}

			++variant;
			sameGroup.removeAllElements();
		}

		// Reached only when no pair connects; true here means the board held no occupants at all.
		return isEmpty;
	}

	/**
	 * Wraps within 1..9, so moving left from 1 goes to 9 and moving right from 9 goes to 1.
	 */
	private void moveCursorColumn(int delta) {
		this.cursorColumn += delta;
		if (this.cursorColumn < 1) {
			this.cursorColumn = 9;
		} else if (this.cursorColumn >= 10) {
			this.cursorColumn = 1;
		}

	}

	/**
	 * Wraps within 1..10 in the same way.
	 */
	private void moveCursorRow(int delta) {
		this.cursorRow += delta;
		if (this.cursorRow < 1) {
			this.cursorRow = 10;
		} else if (this.cursorRow >= 11) {
			this.cursorRow = 1;
		}

	}

	/**
	 * Joins two tiles by a path with at most two turns: each tile reaches a shared line through
	 * its free space, and the segment between them on that line must be clear.
	 */
	private boolean canConnect(Tile first, Tile second) {
		int[] firstBounds = this.getPathBounds(first);
		int[] secondBounds = this.getPathBounds(second);

		// The overlap of the two free ranges along the row axis; for example, reaches 1..5 and
		// 3..4 overlap on 3..4.
		int maxRow = Math.max(firstBounds[0], secondBounds[0]);
		int minRow = Math.min(firstBounds[1], secondBounds[1]);
		int maxColumn = Math.max(firstBounds[2], secondBounds[2]);
		int minColumn = Math.min(firstBounds[3], secondBounds[3]);
		int startColumn = Math.min(first.getCol(), second.getCol());
		int endColumn = Math.max(first.getCol(), second.getCol());
		int startRow = Math.min(first.getRow(), second.getRow());
		int endRow = Math.max(first.getRow(), second.getRow());

		boolean clearPath = true;
		// For each shared row, the vertical legs are already free by getPathBounds, so only the
		// horizontal run between the two columns needs checking, ignoring the two tiles
		// themselves.
		if (maxRow <= minRow) {
			for (int row = maxRow; row <= minRow; ++row) {
				clearPath = true;

				for (int col = startColumn; col <= endColumn && clearPath; ++col) {
					if (this.tileAt(col, row).getOccupant() != null && !isTileAt(col, row, first) && !isTileAt(col, row, second)) {
						clearPath = false;
					}
				}

				if (clearPath) {
					return true;
				}
			}

			if (clearPath) {
				return true;
			}
		}

		// The same test with the axes swapped, using shared columns and a vertical run.
		if (maxColumn <= minColumn) {
			for (int col = maxColumn; col <= minColumn; ++col) {
				clearPath = true;

				for (int row = startRow; row < endRow && clearPath; ++row) {
					if (this.tileAt(col, row).getOccupant() != null && !isTileAt(col, row, first) && !isTileAt(col, row, second)) {
						clearPath = false;
					}
				}

				if (clearPath) {
					return true;
				}
			}

			if (clearPath) {
				return true;
			}
		}

		return false;
	}

	private static boolean isTileAt(int col, int row, Tile tile) {
		return col == tile.getCol() && row == tile.getRow();
	}

	/**
	 * Despite its parameter names, the first argument indexes the first grid dimension.
	 */
	private Tile tileAt(int col, int row) {
		return this.tiles[col][row];
	}

	/**
	 * Reverses the id encoding first*11+second.
	 */
	private Tile tileById(int index) {
		return this.tiles[index / 11][index % 11];
	}

	/**
	 * Builds all 132 cells and lists the ids of the 90 inner cells as Strings.
	 */
	private void initTiles() {
		if (this.pendingIds == null) {
			this.pendingIds = new Vector(10);
		} else {
			this.pendingIds.removeAllElements();
		}

		for (int row = 0; row < 12; row++) {
			for (int col = 0; col < 11; col++) {
				this.tiles[row][col] = new Tile((byte) row, (byte) col);

				// The outer ring stays empty so paths can run around the board
				if (row != 0 && col != 0 && row != 11 && col != 10) {
					// Only inner cells get ids, for example first 1 and second 1 give id 12.
					this.pendingIds.addElement(new StringBuffer(String.valueOf(row * 11 + col)).toString());
				}
			}
		}

		// Always 90 (10 by 9), which newGame's pairing relies on.
		this.remainingTiles = this.pendingIds.size();
	}

	// Returns how far the free space reaches from the tile in each direction
	private int[] getPathBounds(Tile tile) {
		// Slots 0 and 1 hold the lowest and highest reachable row, and slots 2 and 3 the lowest
		// and highest reachable column, starting at the tile itself.
		int[] bounds;
		(bounds = new int[4])[0] = bounds[1] = tile.getRow();
		bounds[2] = bounds[3] = tile.getCol();

		for (int direction = 0; direction < DIRECTIONS.length; ++direction) {
			boolean canAdvance = true;

			for (Tile current = tile; canAdvance; ) {
				byte[] step = DIRECTIONS[direction];
				Tile checked = current;

				boolean inside;
				if (current == null) {
					inside = false;
				} else {
					int nextCol = checked.getCol() + step[0];
					int nextRow = checked.getRow() + step[1];
					// The column is checked against 12 and the row against 11, matching how tileAt
					// indexes the grid, so reaches can extend into the empty border ring.
					inside = nextCol >= 0 && nextCol < 12 ? nextRow >= 0 && nextRow < 11 : false;
				}

				if (inside) {
					// Each step has exactly one nonzero component, so the sum is -1 or +1 along
					// the axis that slot tracks.
					bounds[direction] += DIRECTIONS[direction][0] + DIRECTIONS[direction][1];
					if (direction < 2) {
						// Directions 0 and 1 vary the row and keep the column; directions 2 and 3
						// do the reverse.
						current = this.tileAt(tile.getCol(), bounds[direction]);
					} else {
						current = this.tileAt(bounds[direction], tile.getRow());
					}

					// An occupied cell stops the scan, and the bound is stepped back to the last
					// empty cell.
					if (current.getOccupant() != null) {
						canAdvance = false;
						bounds[direction] -= DIRECTIONS[direction][0] + DIRECTIONS[direction][1];
					}
				} else {
					canAdvance = false;
				}
			}
		}

		return bounds;
	}

	/**
	 * Clears the cell for a given id and scores it; it is called once per tile, so a pair scores
	 * twice.
	 */
	public final void removeTile(int index) {
		this.tiles[index / 11][index % 11].setOccupant(null);

		// With streak 0 the first tile earns 10 and the next, in the same second, earns 12, while
		// streak climbs to 4.
		this.score += 10 + this.streak;
		this.streak += 2;
		--this.remainingTiles;
		if (this.remainingTiles <= 0) {
			this.endGame((byte) 0);
		}

	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final byte getResult() {
		return this.result;
	}

	/**
	 * The effect lasts six unpaused render frames.
	 */
	private void startEffect(int type) {
		this.effectType = type;
		this.effectTimer = 6;
	}

	/**
	 * Only the first outcome of a stage is kept. Clearing stage 0..8 advances the stage, grants a
	 * shuffle and a hint, and saves without ending the run; clearing stage 9 becomes outcome 2.
	 */
	private void endGame(byte outcome) {
		if (this.result == -1) {
			this.result = outcome;
			if (outcome == 0) {
				if (this.stage != 9) {
					++this.stage;
					++this.shuffleCount;
					++this.hintCount;
					this.saveProgress();
					return;
				} else {
					this.result = 2;
				}
			}

			// Any other outcome, or outcome 2, saves, then resets progress and records the final
			// score.
			this.saveProgress();
			ScoreRecords.getInstance().resetProgress();
			ScoreRecords.getInstance().addScore(this.score);

		}
	}
}
