/*
 * Provides the startup splash sequence, an exit question, an exit screen and a hand-off to a
 * portal URL for game screens. The splash runs in two phases, driven by the caller once per frame.
 * Phase 110 shows the game logo and then a sound on/off question, which handleSoundChoice answers.
 * Phase 111 steps through logo images and makes paintSplash return true when the sequence is done.
 * Sizes are read from the GameConfig singleton at construction, so the screen size must already be
 * set before any subclass is created.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {
    /**
     * Holds the text that showMoreGames lays out and paintExit draws.
     */
    private TextPager textView = new TextPager();

    public GameConfig config;
    private int width;

    private int height;
    private boolean exitPrompt = false;
    // 110: sound prompt, 111: logo sequence
    private byte phase = 110;
    /**
     * Current step of the logo sequence in phase 111. The wide-screen path uses steps 0 to 2.
     */
    private int logoIndex = 0;
    /**
     * Counts frames within the current phase or logo step. It is reset to 0 on every change of
     * phase or step.
     */
    private int frameCount = 0;
    /**
     * The three logos drawn side by side on wider screens, reassigned each frame from logoIndex.
     */
    private Image[] logoImages = new Image[3];


    /**
     * getScreenWidth throws IllegalStateException while no width has been set, so construction
     * fails until the screen size is configured.
     */
    public BaseScreen() {
        this.config = GameConfig.getInstance();
        this.width = config.getScreenWidth();
        this.height = config.getScreenHeight();
    }


    public final boolean isExitPrompt() {
        return this.exitPrompt;
    }

    public final void setExitPrompt(boolean exitPrompt) {
        this.exitPrompt = exitPrompt;
    }

    /**
     * Draws only while exitPrompt is set. The question is drawn TOP|HCENTER at mid-screen, and the
     * two labels are drawn BOTTOM|LEFT and BOTTOM|RIGHT, 8 pixels above the bottom edge.
     */
    public final void paintExitQuestion(Graphics g) {
        if (this.exitPrompt) {
            g.setFont(this.config.getFont());
            ImageUtil.clearScreen(g, 0);
            g.setColor(16777215);
            g.drawString("确定退出？", this.width >> 1, this.height >> 1, 17);
            // With swapped soft keys, the two labels trade corners.
            if (this.config.isSoftKeysSwapped()) {
                g.drawString("返回", 0, this.height - 8, 36);
                g.drawString("确定", this.width, this.height - 8, 40);
            } else {
                g.drawString("确定", 0, this.height - 8, 36);
                g.drawString("返回", this.width, this.height - 8, 40);
            }

        }
    }

    /**
     * Draws the exit image, then the text laid out by showMoreGames, then the corner labels, which
     * are swapped in the same way as in paintExitQuestion.
     */
    public final void paintExit(Graphics g) {
        ImageUtil.clearScreen(g, 0);
        ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/last.png"), this.width >> 1, this.height >> 1, 3);
        g.setFont(this.config.getFont());
        g.setColor(16777215);
        this.textView.paint(g);
        if (this.config.isSoftKeysSwapped()) {
            g.drawString("退出", 0, this.height - 8, 36);
            g.drawString("确定", this.width, this.height - 8, 40);
        } else {
            g.drawString("确定", 0, this.height - 8, 36);
            g.drawString("退出", this.width, this.height - 8, 40);
        }

    }

    /**
     * With music enabled, the portal text is laid out centred in a box from x 10 at one third of
     * the height, width - 20 wide and height / 2 tall; on a 240x320 screen that box is 220x160 at
     * 10,106. Otherwise the canvas is stopped at once.
     */
    public final void showMoreGames() {
        if (this.config.isMusicEnabled()) {
            if (this.textView == null) {
                this.textView = new TextPager();
            }

            this.textView.layoutText("更多精彩游戏\n尽在游戏频道\nwap.portal.example", Font.getDefaultFont(), 10, this.height / 3, this.width - 20, this.height / 2, 0);
            this.textView.setColor(16777215);
            this.textView.setAlignment(2);
        } else {
            GameCanvas.stop();
        }
    }

    /**
     * Every path ends with the MIDlet notified as destroyed and the canvas stopped, whether or not
     * the platform accepted the request.
     */
    public final void openUrl(String url, boolean unusedFlag) {
        try {
            GameConfig.getInstance().getMidlet().platformRequest(url);
            this.config.getMidlet().notifyDestroyed();
            GameCanvas.stop();
        } catch (ConnectionNotFoundException e) {
            this.config.getMidlet().notifyDestroyed();
            GameCanvas.stop();
        } finally {
            this.config.getMidlet().notifyDestroyed();
            GameCanvas.stop();
        }
    }

    /**
     * Key presses are ignored until the prompt has been shown for ten frames. One flag turns sound
     * on and, on screens wider than 129 pixels, plays the opening tune once; the other turns sound
     * off. Either choice resets the counters and moves to the logo phase.
     */
    public final void handleSoundChoice(int keys) {
        if (this.phase == 110 && this.frameCount >= 10) {
            if (ImageUtil.hasFlag(keys, 32768)) {
                GameConfig.getAudioPlayer().setEnabled(true);
                if (this.width > 129) {
                    GameConfig.getAudioPlayer().play("/bbx/sound1.mid", 1);
                }

                this.logoIndex = 0;
                this.frameCount = 0;
                this.phase = 111;
            } else if (ImageUtil.hasFlag(keys, 65536)) {
                GameConfig.getAudioPlayer().setEnabled(false);
                this.logoIndex = 0;
                this.frameCount = 0;
                this.phase = 111;
            }
        }

    }

    /**
     * Returns true only on the frame where the logo sequence finishes, and false on every other
     * frame. In phase 110 the incoming showPrompt is overwritten with true, so the sound question
     * is always shown there.
     */
    public final boolean paintSplash(Graphics g, boolean showPrompt) {
        if (this.phase == 110) {
            showPrompt = true;
            ImageUtil.clearScreen(g, 0);
            // Screens up to 160 pixels tall put the logo at y 5. Taller screens use y = (height -
            // 40) / 2, which is 140 on a 320-pixel screen.
            if (GameConfig.getInstance().getScreenHeight() <= 160) {
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/gamelogo.png"), this.width >> 1, 5, 17);
            } else {
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/gamelogo.png"), this.width >> 1, this.height - 40 >> 1, 3);
            }

            if (this.frameCount < 10) {
                ++this.frameCount;
            } else if (!showPrompt) {
                this.frameCount = 0;
                this.phase = 111;
            } else {
                // The prompt bar's y is the height minus the height of the no image, minus 7. The
                // question image and the three-line divider are both placed from that y.
                int barY = this.height - ImageUtil.loadImage("/bbx/no.png").getHeight() - 7;
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/soundask.png"), this.config.getHalfWidth(), barY, 33);
                g.setColor(12176844);
                g.drawLine(0, barY + 1, this.width, barY + 1);
                g.setColor(362688);
                g.drawLine(0, barY + 2, this.width, barY + 2);
                g.setColor(1130591);
                g.drawLine(0, barY + 3, this.width, barY + 3);
                if (GameConfig.getInstance().isSoftKeysSwapped()) {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/no.png"), 0, this.height - 2, 36);
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/yes.png"), this.width, this.height - 2, 40);
                } else {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/yes.png"), 0, this.height - 2, 36);
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/no.png"), this.width, this.height - 2, 40);
                }
            }

            showPrompt = false;
        } else {
            // Screens narrower than 129 pixels show logo0, logo1 and logo2 one at a time, 15
            // frames each. After 45 frames the index reaches 3, is clamped to 2, and true is
            // returned.
            if (this.width < 129) {
                ImageUtil.clearScreen(g, 0);
                if (++this.frameCount == 15) {
                    ++this.logoIndex;
                    this.frameCount = 0;
                }

                if (this.logoIndex >= 3) {
                    this.logoIndex = 2;
                    this.frameCount = 0;
                    ImageUtil.clearImageCache();
                    System.gc();
                    return true;
                }

                g.drawImage(ImageUtil.loadImage(new StringBuffer("/bbx/logo").append(this.logoIndex).append(".png").toString()), this.width >> 1, this.height - 40 >> 1, 3);
            } else {
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/bg.png"), 0, 0, 0);
                // Wider screens animate three logos side by side. Step 0 lasts 10 frames. Step 1
                // alternates between the logo51 and logo52 images for 25 frames; the left slot
                // settles on logo4 after frame 15 and the middle slot on logo2 after frame 20.
                // Step 2 holds the final images until its frame counter reaches 10.
                switch (this.logoIndex) {
                    case 0:
                        this.logoImages[0] = ImageUtil.loadImage("/bbx/logo2.png");
                        this.logoImages[1] = ImageUtil.loadImage("/bbx/logo0.png");
                        this.logoImages[2] = ImageUtil.loadImage("/bbx/logo1.png");
                        if (++this.frameCount == 10) {
                            ++this.logoIndex;
                            this.frameCount = 0;
                            // On the last frame of step 0, all three slots are drawn once with
                            // logo50 before step 1 replaces them.
                            this.logoImages[0] = ImageUtil.loadImage("/bbx/logo50.png");
                            this.logoImages[1] = ImageUtil.loadImage("/bbx/logo50.png");
                            this.logoImages[2] = ImageUtil.loadImage("/bbx/logo50.png");
                        }
                        break;
                    case 1:
                        this.logoImages[0] = this.frameCount > 15 ? ImageUtil.loadImage("/bbx/logo4.png") : ImageUtil.loadImage(new StringBuffer("/bbx/logo5").append(this.frameCount % 2 + 1).append(".png").toString());
                        this.logoImages[1] = this.frameCount > 20 ? ImageUtil.loadImage("/bbx/logo2.png") : ImageUtil.loadImage(new StringBuffer("/bbx/logo5").append((this.frameCount + 1) % 2 + 1).append(".png").toString());
                        this.logoImages[2] = ImageUtil.loadImage(new StringBuffer("/bbx/logo5").append(this.frameCount % 2 + 1).append(".png").toString());
                        if (++this.frameCount == 25) {
                            ++this.logoIndex;
                            this.frameCount = 0;
                        }
                        break;
                    case 2:
                        this.logoImages[0] = ImageUtil.loadImage("/bbx/logo4.png");
                        this.logoImages[1] = ImageUtil.loadImage("/bbx/logo2.png");
                        this.logoImages[2] = ImageUtil.loadImage("/bbx/logo3.png");
                        break;
                    default:
                        break;
                }

                // Distance between logo centres. At width 240 the centres fall at x 49, 120 and
                // 191.
                int spacing = 51;
                if (this.width == 240 || this.width >= 360) {
                    spacing = 71;
                }

                ImageUtil.drawImageOrRegion(g, this.logoImages[0], (this.width >> 1) - spacing, this.height >> 1, 3);
                ImageUtil.drawImageOrRegion(g, this.logoImages[1], this.width >> 1, this.height >> 1, 3);
                ImageUtil.drawImageOrRegion(g, this.logoImages[2], (this.width >> 1) + spacing, this.height >> 1, 3);
                // This increment happens in the same frame that step 1 ends, so step 2's first
                // frame already counts as 1.
                if (this.logoIndex == 2 && ++this.frameCount == 10) {
                    // The image cache and the array references are released before returning, so
                    // the logo images are no longer held here.
                    ImageUtil.clearImageCache();
                    this.logoImages[0] = null;
                    this.logoImages[1] = null;
                    this.logoImages[2] = null;
                    System.gc();
                    return true;
                }
            }
            showPrompt = false;
        }

        return showPrompt;
    }
}
