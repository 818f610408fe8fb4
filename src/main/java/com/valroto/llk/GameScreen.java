/*
 * Drives every screen of the game through one byte mode. setState switches modes and prepares
 * their data, handleKey reads the pressed-key bit set for the current mode, paintContent draws it,
 * and update advances the board only during play. Modes 1 and 7 open the game, 2 is the cover, 3
 * the main menu, 4, 5 and 15 scrolling text, 14 play with its own pause menu, 18 the exit screen
 * and 21 the game-over screen. The static board, the paused flag and showIntro are the state
 * shared across modes.
 */
package com.valroto.llk;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.TextPager;

public final class GameScreen extends BottomDialog {

    /**
     * Static, so getBoard can hand the board to other classes. It is replaced by the constructor
     * and on every setState(16).
     */
    private static GameScreen2 board = null;

    /**
     * Whether the cover screen still has to be shown after the sound question.
     */
    private boolean showIntro = true;

    /**
     * Main menu entries. Each value is both the row drawn from /menuf.png by drawMenuItem and the
     * action chosen in handleKey, so their order here is the order the player cycles through.
     */
    private int[] menuItems = new int[]{
            0, 2, 3, 4, 5, 6, 7
    };

    private int menuIndex = 0;

    /**
     * Pause menu entries. Each value is the row of /pause.png and the pause action: 0 resumes, 1
     * opens sound, 2 opens help and 3 asks to return to the menu.
     */
    private int[] pauseItems = new int[]{
            0, 1, 2, 3
    };

    private int pauseIndex = 0;

    /**
     * Set only through setPaused. While it is true, play mode shows the pause menu, update stops
     * ticking the board, and the sound and help screens return to mode 14 instead of the main
     * menu.
     */
    private boolean paused = false;

    /**
     * With music enabled, the splash (mode 1) runs first and starts the music itself; otherwise
     * the sound question (mode 7) comes first.
     */
    public GameScreen() {
        if (this.config.isMusicEnabled()) {
            this.setState((byte) 1);
        } else {
            this.setState((byte) 7);
        }
        board = new GameScreen2(this);
    }

    public final void handleKey(int keys) {
        // keys is a bit set of pressed keys, tested against key masks
        switch (this.mode) {
            case 1:
                handleSoundChoice(keys);
                break;

            case 2:
                // Any key at all leaves the cover for the main menu.
                if (keys != 0) {
                    setState((byte) 3);
                    return;
                }
                break;

            case 3:
                // While the exit prompt is up, 32768 goes to the exit screen and 65536 closes the
                // prompt; menu keys are ignored.
                if (isExitPrompt()) {
                    if (ImageUtil.hasFlag(keys, 32768)) {
                        setState((byte) 18);
                    } else if (ImageUtil.hasFlag(keys, 65536)) {
                        setExitPrompt(false);
                    }
                    break;
                }

                if (ImageUtil.hasFlag(keys, 4112)) {
                    // Adding length before the modulo keeps the index non-negative: from 0 with
                    // seven items, (0 - 1 + 7) % 7 = 6, the last entry.
                    menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                } else if (ImageUtil.hasFlag(keys, 8256)) {
                    menuIndex = (menuIndex + 1) % menuItems.length;
                } else if (ImageUtil.hasFlag(keys, 49184)) {
                    switch (menuItems[menuIndex]) {
                        case 0:
                            setState((byte) 14);
                            break;
                        case 2:
                            this.openUrl(this.config.getGameUrl(), true);
                            break;
                        case 3:
                            setState((byte) 15);
                            break;
                        case 4:
                            setState((byte) 7);
                            break;
                        case 5:
                            setState((byte) 4);
                            break;
                        case 6:
                            setState((byte) 5);
                            break;
                        case 7:
                            // Exit only raises the prompt; the exit screen is reached by
                            // confirming it above.
                            setExitPrompt(true);
                            break;
                        case 1:
                            setState((byte) 14);
                            break;
                    }
                }
                break;

            case 4:
                if (ImageUtil.hasFlag(keys, 1028)) {
                    this.textPager.scrollUp();
                } else if (ImageUtil.hasFlag(keys, 2304)) {
                    this.textPager.scrollDown();
                } else if (ImageUtil.hasFlag(keys, 65536)) {
                    this.textPager.clear();
                    // Help may be opened from the pause menu. Assigning mode directly returns
                    // there without calling setState(14), which would call board.newGame and lose
                    // the running game.
                    if (paused) {
                        mode = 14;
                    } else {
                        setState((byte) 3);
                    }
                }
                break;

            case 5:
                if (ImageUtil.hasFlag(keys, 1028)) {
                    this.textPager.scrollUp();
                } else if (ImageUtil.hasFlag(keys, 2304)) {
                    this.textPager.scrollDown();
                } else if (ImageUtil.hasFlag(keys, 65536)) {
                    this.setState((byte) 3);
                    this.textPager.clear();
                }
                break;

            case 7:
                if (ImageUtil.hasFlag(keys, 32768)) {
                    //打开音乐
                    GameConfig.getAudioPlayer().setEnabled(true);
                    GameConfig.getAudioPlayer().play("/bg.mid", -1);
                    if (paused) {
                        mode = 14;
                    } else {
                        // The first answer, given before the cover has been shown, leads to the
                        // cover; later answers return to the menu.
                        if (this.showIntro) {
                            this.showIntro = false;
                            this.setState((byte) 2);
                        } else {
                            this.setState((byte) 3);
                        }
                    }
                } else if (ImageUtil.hasFlag(keys, 65536)) {
                    //关闭音乐
                    GameConfig.getAudioPlayer().setEnabled(false);
                    GameConfig.getAudioPlayer().stop();
                    if (paused) {
                        mode = 14;
                    } else {
                        if (this.showIntro) {
                            this.showIntro = false;
                            this.setState((byte) 2);
                        } else {
                            this.setState((byte) 3);
                        }
                    }
                }
                break;

            case 14:
                // A panel is open. Only style 4, the style passed by the pause menu's showMessage
                // call, reacts; any other style swallows the keys.
                if (getPanelStyle() >= 0) {
                    if (getPanelStyle() == 4) {
                        if (ImageUtil.hasFlag(keys, 49184)) {
                            // Confirming leaves the game. The pause is cleared and the screen ends
                            // in the main menu, whose setState branch calls setPaused again.
                            setPaused(false);
                            setState((byte) 21);
                            setState((byte) 3);
                            dismiss();
                        } else if (ImageUtil.hasFlag(keys, 65536)) {
                            dismiss();
                        }
                    }
                } else if ((board.isPaused()) || (board.getResult() != -1)) {
                    board.handleKey(keys);
                } else if (paused) {
                    if (ImageUtil.hasFlag(keys, 2304)) {
                        // Wraps explicitly at both ends, so with four entries moving on from 3
                        // gives 0 and moving back from 0 gives 3.
                        pauseIndex = (pauseIndex == pauseItems.length - 1 ? 0 : pauseIndex + 1);
                    } else if (ImageUtil.hasFlag(keys, 1028)) {
                        pauseIndex = (pauseIndex == 0 ? pauseItems.length - 1 : pauseIndex - 1);
                    } else if (ImageUtil.hasFlag(keys, 16416)) {
                        switch (pauseItems[pauseIndex]) {
                            case 0:
                                setPaused(false);
                                break;
                            case 2:
                                setState((byte) 4);
                                break;
                            case 3:
                                showMessage("确定要返回主菜单吗？", 4);
                                break;
                            case 1:
                                setState((byte) 7);
                                break;
                        }
                    }
                } else if (ImageUtil.hasFlag(keys, 32768)) {
                    // The 32768 mask opens the pause menu; every other key goes to the board.
                    setPaused(true);
                } else {
                    board.handleKey(keys);
                }
                break;

            case 15:
                if (ImageUtil.hasFlag(keys, 1028)) {
                    this.textPager.scrollUp();
                } else if (ImageUtil.hasFlag(keys, 2304)) {
                    this.textPager.scrollDown();
                } else if (ImageUtil.hasFlag(keys, 65536)) {
                    setState((byte) 3);
                }
                break;

            case 16:
                // With a panel open, both masks only dismiss it; otherwise 65536 goes to the menu
                // and 32768 starts play.
                if (getPanelStyle() != -1) {
                    if (ImageUtil.hasFlag(keys, 49184)) {
                        dismiss();
                    } else if (ImageUtil.hasFlag(keys, 65536)) {
                        dismiss();
                    }
                } else if (ImageUtil.hasFlag(keys, 65536)) {
                    //返回主菜单
                    this.setState((byte) 3);
                } else if (ImageUtil.hasFlag(keys, 32768)) {
                    //开始游戏
                    this.setState((byte) 14);
                }
                break;

            case 18:
                if (ImageUtil.hasFlag(keys, 32768)) {
                    this.openUrl(this.config.getGameUrl(), true);
                } else if (ImageUtil.hasFlag(keys, 65536)) {
                    GameCanvas.stop();
                }
                break;

            case 21:
                if (ImageUtil.hasFlag(keys, 49184)) {
                    setState((byte) 14);
                    return;
                } else if (ImageUtil.hasFlag(keys, 65536)) {
                    setState((byte) 3);
                }
                break;

            case 38:
                if (ImageUtil.hasFlag(keys, 32768)) {
                    setState((byte) 2);
                    return;
                }
                break;
        }

    }

    /**
     * Draws the current mode, then any open panel on top. The font from config is set first so
     * every branch starts from it, although some branches switch to smallFont.
     */
    public final void paintContent(Graphics g) {
        g.setFont(this.config.getFont());
        switch (this.mode) {
            case 1:
                // paintSplash returns true once the splash is done. The music then starts and
                // showIntro is cleared, so a sound question asked later returns to the menu rather
                // than the cover.
                if (this.paintSplash(g, true)) {
                    GameConfig.getAudioPlayer().play("/bg.mid", -1);
                    this.showIntro = false;
                    setState((byte) 2);
                }
                break;

            case 2:
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
                // blink the prompt
                if (ImageUtil.randomInt(0, 3) > 0) {
                    g.setFont(ImageUtil.smallFont);
                    g.setColor(0);
                    GameMidlet.getGameLoop().hasPointerEvents();
                    g.drawString("按任意键继续", screenWidth / 2, screenHeight - 20, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;

            case 3:
                if (isExitPrompt()) {
                    paintExitQuestion(g);
                } else {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
                    // The menu row sits 60 px above the bottom (y = 260 on the 240 x 320 screen),
                    // with /fontbg.png drawn 6 px higher behind it.
                    int answerY = screenHeight - 60;
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/fontbg.png"),
                            config.getHalfWidth(), answerY - 6, Graphics.TOP | Graphics.HCENTER);
                    drawMenuItem(g, menuItems[this.menuIndex], config.getHalfWidth(), answerY);

                    int top = answerY - 3;
                    int centerX = screenWidth >> 1;

                    Image arrowImage = ImageUtil.loadImage("/menujt.png");

                    // The offset is added on the left and subtracted on the right, so both arrows
                    // move in and out together: an offset of 1 puts them at centerX - 54 and
                    // centerX + 54.
                    int offset = ImageUtil.randomInt(-1, 1);

                    // The left half of /menujt.png is drawn left of the item and the right half to
                    // its right.
                    int imgHalfWidth = arrowImage.getWidth() >> 1;

                    ImageUtil.drawRegionAligned(g, arrowImage, 0, 0, imgHalfWidth, arrowImage.getHeight(), 0,
                            centerX - 55 + offset, top + 3, Graphics.TOP | Graphics.HCENTER);

                    ImageUtil.drawRegionAligned(g, arrowImage, imgHalfWidth, 0, imgHalfWidth, arrowImage.getHeight(), 0,
                            centerX + 55 - offset, top + 3, Graphics.TOP | Graphics.HCENTER);

                }
                break;

            case 4:
                drawCommonBackground(g);
                this.textPager.paint(g);
                this.drawScrollArrows(g);
                this.drawButtons(g, (byte) -1, (byte) 1);
                break;

            case 5:
                drawCommonBackground(g);
                this.textPager.paint(g);
                if (this.textPager.canScrollDown()) {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (this.textPager.canScrollUp()) {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                this.drawButtons(g, (byte) -1, (byte) 1);
                break;

            case 7:
                drawCommonBackground(g);
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/sound.png"), screenWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
                this.drawButtons(g, (byte) 3, (byte) 4);
                break;
            case 14:
                drawPause(g);
                if (getPanelStyle() >= 0) {
                    paintPanel(g);
                }
                break;

            case 15:
                drawCommonBackground(g);
                this.textPager.paint(g);
                this.drawScrollArrows(g);
                this.drawButtons(g, (byte) -1, (byte) 1);
                break;

            case 18:
                this.paintExit(g);
                break;

            case 21:
                // The board or pause menu is drawn first and is then covered by the tiled
                // background and /over.png, whose bottom edge sits at y = 100.
                drawPause(g);

                BackgroundTiles.drawBackground(g);
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/over.png"), screenWidth >> 1, 100, Graphics.BOTTOM | Graphics.HCENTER);
                g.setColor(0xff0000);
                g.setFont(ImageUtil.smallFont);
                this.drawButtons(g, (byte) 6, (byte) 1);
                break;
        }
        if (getPanelStyle() != -1) {
            this.paintPanel(g);
        }
    }

    /**
     * Draws either the pause menu or the board, never both: the early return skips board.render
     * while paused.
     */
    private void drawPause(Graphics g) {
        // 绘制游戏中 菜单
        if (paused) {
            ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/pausebg.png"), 0, 0, 0);
            int centerX = screenWidth >> 1;
            // Entries start at y = 60 and step 35 px, so the four rows sit at 60, 95, 130 and 165,
            // each with its backing drawn 7 px above.
            int top = 60;
            for (int i = 0; i < pauseItems.length; i++) {
                Image img = ImageUtil.loadImage("/pause.png");
                int imgWidth = img.getWidth();
                // /pause.png is split into four equal rows, and row pauseItems[i] gives the
                // entry's label.
                int imgHeight = img.getHeight() / 4;
                if (i == pauseIndex) {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/fontbg.png"), centerX, top - 7, Graphics.TOP | Graphics.HCENTER);
                } else {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/pbg0.png"), centerX, top - 7, Graphics.TOP | Graphics.HCENTER);
                }
                ImageUtil.drawRegionAligned(g, img, 0, pauseItems[i] * imgHeight, imgWidth, imgHeight, 0, centerX, top, Graphics.TOP | Graphics.HCENTER);
                top += 35;
            }
            return;
        }
        board.render(g);
    }

    /**
     * /menuf.png holds eight equal rows and item picks one: a 240 px tall image gives 30 px rows,
     * so item 5 is read from y = 150.
     */
    private static void drawMenuItem(Graphics g, int item, int cx, int cy) {
        Image img = ImageUtil.loadImage("/menuf.png");
        int h = img.getHeight();
        h /= 8;
        int w = img.getWidth();
        ImageUtil.drawRegionAligned(g, img, 0, h * item, w, h,
                0, cx, cy, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the shared screen background. For help (4), support (5) and scores (15) it adds a
     * title using menuf rows 5, 6 and 3, the same rows as the menu entries that open those
     * screens.
     */
    private void drawCommonBackground(Graphics g) {
        ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/commbg.png"), 0, 0, 0);
        int di = -1;
        switch (this.mode) {
            case 4:
                di = 5;
                break;
            case 5:
                di = 6;
                break;
            case 15:
                di = 3;
                break;
        }
        if (di != -1) {
            ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/pbg0.png"), config.getHalfWidth(), 5, Graphics.TOP | Graphics.HCENTER);
            drawMenuItem(g, di, config.getHalfWidth(), 10);
        }
    }

    /**
     * Sets the mode first, then runs the entry work for that mode; modes not listed only change
     * mode. In every case the image cache is cleared at the end.
     */
    public final void setState(byte mode) {
        this.mode = mode;
        /* Do special processing for some states. */
        switch (this.mode) {
            case 3:
                setPaused(false);
                break;
            case 4:
                if (this.textPager == null) {
                    this.textPager = new TextPager();
                }
                // The text box starts at (15, 40) and is 30 px narrower and 70 px shorter than the
                // screen: 210 x 250 on a 240 x 320 screen.
                this.textPager.layoutText(this.config.getHelpText(), this.config.getFont(),
                        15, 40,
                        this.screenWidth - 30,
                        this.screenHeight - 70,
                        0);
                this.textPager.setColor(0x0);
                this.textPager.setAlignment(2);
                break;
            case 5:
                if (this.textPager == null) {
                    this.textPager = new TextPager();
                }
                this.textPager.layoutText(this.config.getSupportText(), this.config.getFont(),
                        15, 40,
                        this.screenWidth - 30,
                        this.screenHeight - 70,
                        0);
                this.textPager.setColor(0x0);
                this.textPager.setAlignment(2);
                break;
            case 14:
                // A new game always starts unpaused, so entering mode 14 through setState discards
                // any running game.
                board.newGame();
                setPaused(false);
                break;
            case 15:
                ScoreRecords scoreBoard = ScoreRecords.getInstance();
                int scores[] = scoreBoard.getScores();
                StringBuffer buffer = new StringBuffer();
                buffer.append("排名         分数\n\n");
                // The loop stops one short of the array, so with seven stored scores only ranks 1
                // to 6 are listed.
                for (int k = 0; k < scores.length - 1; k++) {
                    buffer.append("第");
                    buffer.append(k + 1);
                    buffer.append("名        ");
                    buffer.append(scores[k]);
                    buffer.append("\n");
                }
                this.textPager.layoutText(buffer.toString(), this.config.getFont(),
                        20, 35,
                        this.screenWidth - 40,
                        this.screenHeight - 70,
                        2);

                this.textPager.setColor(0x0);
                this.textPager.setAlignment(0);
                break;
            case 16:
                // A fresh board replaces the static one without starting a game; play starts when
                // mode 16 moves to 14.
                board = new GameScreen2(this);
                break;

            case 18:
                showMoreGames();
                break;

        }
        // Runs on every transition, so images loaded for the old mode are dropped from the cache.
        ImageUtil.clearImageCache();
        System.gc();
    }

    /**
     * Per-frame logic: only mode 14 advances the board, and not while this screen's pause menu is
     * open.
     */
    public final void update() {
        switch (this.mode) {
            case 14:
                if (!paused) {
                    board.tick();
                }

                break;
        }
    }

    /**
     * Every pause change puts the cursor back on the first entry and closes the exit prompt.
     */
    private void setPaused(boolean b) {
        paused = b;
        pauseIndex = 0;
        this.setExitPrompt(false);
    }

    /**
     * Draws the down arrow right of centre and the up arrow left of it, each only when the pager
     * can scroll that way.
     */
    private void drawScrollArrows(Graphics g) {
        if (this.textPager.canScrollDown()) {
            ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/xx.png"), (screenWidth >> 1) + 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (this.textPager.canScrollUp()) {
            ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/ss.png"), (screenWidth >> 1) - 10, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public static GameScreen2 getBoard() {
        return board;
    }

}
