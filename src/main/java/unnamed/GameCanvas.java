/*
 * Runs the game's frame loop on its own thread. Each pass turns key events gathered by the input
 * callbacks into a per-frame pressed mask and a held mask. It then paints the current scene,
 * updates it, passes new presses to it and sleeps out the rest of the frame. The callbacks and the
 * loop share the pending masks under the canvas lock, while the scene, key masks and stop flag are
 * static so other code can set or read them. Hiding the canvas suspends play and shows a prompt
 * until a key or touch resumes it; after stop() the loop ends, audio stops and the MIDlet is
 * destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.valroto.llk.BottomDialog;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Keys newly pressed in the current frame, copied from pendingPressed at the start of each
     * loop pass.
     */
    private static int pressedKeys = 0;
    /**
     * Bit mask of keys held down, built from keyToFlag bits; a release of any key clears every
     * bit.
     */
    private static int heldKeys = 0;
    /**
     * Written by the key callbacks and drained by run(), both under the canvas lock.
     */
    private int pendingPressed = 0;
    private int pendingReleased = 0;
    private static BottomDialog gameScene = null;
    private static boolean stopRequested = false;
    private MIDlet midlet = null;
    private Image bufferImage = null;
    private boolean paused = false;
    private static int messageTicks = 0;
    private static int tickCount = 0;
    private static long lastTickTime = 0L;
    private boolean suspended = false;
    private Graphics bufferGraphics = null;
    private static boolean repaintNeeded = false;
    private static boolean serviceNeeded = false;
    /**
     * Created with five rows only when pointer input is on; pointerPressed reads columns 1 to 4 of
     * a row as x, y, width and height.
     */
    private int[][] touchRegions = null;
    private int selectedRegion = -1;

    /**
     * An offscreen image is made only when the config asks for one and the platform does not
     * already double-buffer; paint picks its path by whether that image exists.
     */
    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        if (this.hasPointerEvents()) {
            this.touchRegions = new int[5][5];
        }

        if (GameConfig.getInstance().isOffscreenBuffered() && !this.isDoubleBuffered()) {
            this.bufferImage = Image.createImage(GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
            this.bufferGraphics = this.bufferImage.getGraphics();
        }

    }

    public final void run() {
        try {
            long startTime;
            while (!stopRequested) {
                startTime = System.currentTimeMillis();
                repaintNeeded = false;
                serviceNeeded = false;
                // Snapshot and clear under the lock, so presses that arrive mid-frame land in the
                // next frame. Example: held 0, pendingPressed 4 and pendingReleased 0 give
                // pressedKeys 4 and heldKeys 4; a later release of 4 brings heldKeys back to 0.
                synchronized (this) {
                    pressedKeys = pendingPressed;
                    heldKeys = (heldKeys |= this.pendingPressed) & ~this.pendingReleased;
                    this.pendingPressed = 0;
                    this.pendingReleased = 0;
                }

                if (gameScene != null) {
                    // serviceRepaints blocks until paint has run, so the screen shows the state
                    // from before this frame's update.
                    this.repaint();
                    this.serviceRepaints();
                    if (!this.suspended && gameScene != null) {
                        gameScene.update();
                    }

                    // While suspended, any held key resumes play; setSuspended then clears the
                    // masks, so that key is never passed to the scene.
                    if (this.suspended) {
                        if (heldKeys != 0) {
                            this.setSuspended(false);
                        }
                    } else if (pressedKeys != 0) {
                        gameScene.handleKey(pressedKeys);
                    }
                }

                // When new input is already pending, the sleep is skipped so that input is handled
                // at once.
                if (this.pendingPressed == 0 && this.pendingReleased == 0) {
                    if (GameConfig.getInstance().getMemoryBudget() > 0L) {
                        if (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > GameConfig.getInstance().getMemoryBudget()) {
                            System.gc();
                        }
                    }

                    // Sleeps what is left of the frame budget, at least 1 ms. Example: with 50 ms
                    // frames and 20 ms of work it sleeps 30 ms; with 60 ms of work it sleeps 1 ms.
                    startTime = GameConfig.getInstance().getFrameMillis() - (System.currentTimeMillis() - startTime);
                    if (startTime > 0L) {
                        Thread.sleep(startTime);
                    } else {
                        Thread.sleep(1L);
                    }
                }
            }

            // Half-second pause before audio stops and the MIDlet is destroyed.
            Thread.sleep(500L);
            GameConfig.getAudioPlayer().stop();
            this.midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected final synchronized void keyPressed(final int keyCode) {
        this.pendingPressed |= keyToFlag(keyCode);
    }

    protected final synchronized void keyRepeated(final int keyCode) {
        // Repeats set the held bit directly instead of going through the pending masks.
        heldKeys |= keyToFlag(keyCode);
    }

    protected final synchronized void keyReleased(final int keyCode) {
        this.pendingReleased |= keyToFlag(keyCode);
        // A release of any key clears all held keys, not only the released one.
        if (heldKeys != 0) {
            heldKeys = 0;
        }
    }

    public final void paint(final Graphics g) {
        // The buffered path draws into the offscreen image and copies it to the screen in one
        // call; the other path draws straight onto g.
        if (this.bufferImage != null) {
            this.bufferGraphics.setColor(0);
            this.bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            this.bufferGraphics.setFont(GameConfig.getInstance().getFont());
            if (this.suspended) {
                this.drawPrompt(this.bufferGraphics);
            } else if (gameScene != null) {
                gameScene.paintContent(this.bufferGraphics);
            }

            // messageTicks counts down by one at most once per second, timed from lastTickTime.
            if (messageTicks > 0) {
                if (System.currentTimeMillis() - lastTickTime > 1000L) {
                    --messageTicks;
                    lastTickTime = System.currentTimeMillis();
                }

                ImageUtil.randomInt(0, 1);
                g.drawImage(this.bufferImage, 0, 0, 0);
            } else {
                g.drawImage(this.bufferImage, 0, 0, 0);
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setFont(GameConfig.getInstance().getFont());
            if (this.suspended) {
                this.drawPrompt(g);
            } else if (gameScene != null) {
                gameScene.paintContent(g);
            }

            if (messageTicks > 0) {
                if (System.currentTimeMillis() - lastTickTime > 1000L) {
                    --messageTicks;
                    lastTickTime = System.currentTimeMillis();
                }

                ImageUtil.randomInt(0, 1);
            }

            g.translate(0, 0);
        }

    }

    /**
     * Blacks out the full configured screen and draws one of two prompt strings, chosen by whether
     * touch is on. Anchor 17 is HCENTER|TOP, so the text's top edge sits at the screen's vertical
     * middle.
     */
    private void drawPrompt(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
        g.setColor(16711680);
        g.setFont(GameConfig.getInstance().getFont());
        if (this.hasPointerEvents()) {
            g.drawString("\u70b9\u51fb\u5c4f\u5e55\u7ee7\u7eed", GameConfig.getInstance().getScreenWidth() >> 1, GameConfig.getInstance().getScreenHeight() >> 1, 17);
        } else {
            g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameConfig.getInstance().getScreenWidth() >> 1, GameConfig.getInstance().getScreenHeight() >> 1, 17);
        }

    }

    public static void setGameScene(BottomDialog scene) {
        gameScene = scene;
    }

    protected final void pointerReleased(int x, int y) {
        if (this.suspended) {
            this.setSuspended(false);
        } else {
            this.hasPointerEvents();
        }

    }

    public static void stop() {
        stopRequested = true;
    }

    protected final void pointerPressed(int x, int y) {
        if (this.suspended) {
            this.setSuspended(false);
        } else {
            if (this.hasPointerEvents() && this.touchRegions != null) {
                this.selectedRegion = -1;
                if (this.touchRegions != null) {
                    // Scans from the last row down, so a later region wins where regions overlap;
                    // edges are inclusive. Example: row [0, 10, 20, 30, 40] hits for x 10 to 40
                    // and y 20 to 60.
                    for (int region = this.touchRegions.length - 1; region >= 0; --region) {
                        if (x >= this.touchRegions[region][1] && y >= this.touchRegions[region][2] && x <= this.touchRegions[region][1] + this.touchRegions[region][3] && y <= this.touchRegions[region][2] + this.touchRegions[region][4]) {
                            this.selectedRegion = region;
                            break;
                        }
                    }
                }

                // A hit cancels this frame's key presses.
                if (this.selectedRegion != -1) {
                    pressedKeys = 0;
                }
            }

        }
    }

    /**
     * Maps a key code to a single bit. Digits 0 to 9 take 1 to 512, star takes 262144 and pound
     * 524288, and some of these also accept one extra raw code; the configured keys take 1024
     * upward. Unknown codes give 0, which adds nothing to the masks.
     */
    private static int keyToFlag(final int keyCode) {
        switch (keyCode) {
            case KEY_NUM0:
            case 109: {
                return 1;
            }
            case KEY_NUM1: {
                return 2;
            }
            case KEY_NUM2:
            case 116: {
                return 4;
            }
            case KEY_NUM3: {
                return 8;
            }
            case KEY_NUM4:
            case 102: {
                return 16;
            }
            case KEY_NUM5:
            case 103: {
                return 32;
            }
            case KEY_NUM6:
            case 104: {
                return 64;
            }
            case KEY_NUM7: {
                return 128;
            }
            case KEY_NUM8:
            case 98: {
                return 256;
            }
            case KEY_NUM9: {
                return 512;
            }
            case KEY_POUND:
            case 106: {
                return 524288;
            }
            case KEY_STAR:
            case 117: {
                return 262144;
            }
        }
        // The configured codes are not compile-time constants, so they are tested after the
        // switch; a configured code equal to a digit code maps as that digit.
        if (keyCode == KeyCodes.keyUp) {
            return 1024;
        }
        if (keyCode == KeyCodes.keyDown) {
            return 2048;
        }
        if (keyCode == KeyCodes.keyLeft) {
            return 4096;
        }
        if (keyCode == KeyCodes.keyRight) {
            return 8192;
        }
        if (keyCode == KeyCodes.keyFire) {
            return 16384;
        }
        if (keyCode == KeyCodes.keyLeftSoft) {
            return 32768;
        }
        if (keyCode == KeyCodes.keyRightSoft) {
            return 65536;
        }
        if (keyCode == KeyCodes.keyAction8) {
            return 1048576;
        }
        if (keyCode == KeyCodes.keyAction9) {
            return 2097152;
        }
        return 0x0;
    }

    protected final void showNotify() {
        super.showNotify();
    }

    protected final void hideNotify() {
        super.hideNotify();
        // showNotify does not resume play, so the prompt stays until a key or touch.
        this.setSuspended(true);
    }

    /**
     * Touch counts as present only when both the config and the device allow it.
     */
    public final boolean hasPointerEvents() {
        return GameConfig.getInstance().isTouchEnabled() && super.hasPointerEvents();
    }

    public final void setSuspended(final boolean suspended) {
        // Audio is touched only on a real change and only once a scene is set: suspending stops
        // the loop, and resuming replays /bg.mid with -1 as the count.
        if (this.suspended != suspended) {
            this.suspended = suspended;
            if (gameScene != null) {
                if (this.suspended) {
                    GameConfig.getAudioPlayer().stopLooping();
                } else {
                    GameConfig.getAudioPlayer().play("/bg.mid", -1);
                }
            }
        }

        // Key state is cleared on every call, even without a change, so input from before the
        // switch is dropped.
        this.pendingPressed = 0;
        this.pendingReleased = 0;
        pressedKeys = this.pendingPressed;
        heldKeys = 0;
    }
}
