/*
 * Holds process-wide settings in one lazily created instance: screen size, font, frame time,
 * memory budget, help and support text, record store name, key-code tables, the MIDlet, and a
 * shared AudioPlayer. getInstance and getAudioPlayer each create their object on first call. The
 * screen width must be set before anything reads getScreenWidth, because that getter throws while
 * the width is zero. isSoftKeysSwapped and isClipDrawing always return false.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class GameConfig {
    private boolean paused = false;
    private boolean musicEnabled = true;
    private boolean imagesEncrypted = false;
    private boolean debug = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int halfWidth = 0;
    private int halfHeight = 0;
    private String supportText = null;
    private String helpText = null;
    private int frameMillis = 100;
    /**
     * Initial value. setMemoryBudget replaces it with 200 << 10, which is 204800.
     */
    private long memoryBudget = 10000000L;
    private boolean offscreenBuffered = false;
    private boolean touchEnabled = false;
    private Font font;
    private String recordStoreName = "abcd0123456";
    private String gameUrl = "http://portal.example/gamecms/go/jpgd";
    private static GameConfig instance;
    private static AudioPlayer audioPlayer = null;
    private MIDlet midlet = null;

    /**
     * Five rows of nine key codes each.
     */
    private int keyMappings[][];
    private int[] activeKeys;



    private GameConfig() {
        this.font = Font.getDefaultFont();

        this.keyMappings = new int[][]{
                {-1, -2, -3, -4, -5, -6, -7, 10, 11},
                {-1, -6, -2, -5, -20, -21, -22, 10, 11},
                {1, 6, 2, 5, 20, 21, 22, 10, 11},
                {15, 16, 17, 18, 24, 22, 21, 10, 11},
                {-1, -2, -3, -4, -5, -21, -22, 10, 11}};
        // activeKeys refers to row 0 itself, not a copy, so writes through it change that row.
        this.activeKeys = this.keyMappings[0];

    }

    /**
     * Created on the first call; every later caller gets the same object.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }

        return instance;
    }

    public final boolean isImagesEncrypted() {
        return this.imagesEncrypted;
    }

    public final void setImagesEncrypted(boolean value) {
        this.imagesEncrypted = false;
    }

    public final boolean isClipDrawing() {
        return false;
    }

    /**
     * Throws IllegalStateException until a width has been stored. getScreenHeight has no such
     * check and returns 0 before setup.
     */
    public final int getScreenWidth() {
        if (this.screenWidth <= 0) {
            throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
        } else {
            return this.screenWidth;
        }
    }

    public final void setScreenWidth(int value) {
        this.screenWidth = 240;
        // The half width is derived together with the width, so 240 gives 120 for getHalfWidth.
        this.halfWidth = this.screenWidth / 2;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final void setScreenHeight(int value) {
        this.screenHeight = 320;
        this.halfHeight = this.screenHeight / 2;
    }

    public final String getSupportText() {
        // Falls back to built-in contact text while none has been set. Lines are separated with \n
        // so that TextPager breaks them.
        return this.supportText == null ? "客服邮箱：\nsupport@studio.example\n版本：V1.0\n开发商：示例游戏公司" : this.supportText;
    }

    public final void setSupportText(String supportText) {
        this.supportText = supportText;
    }

    public final String getHelpText() {
        return this.helpText == null ? "示例游戏公司" : this.helpText;
    }

    public final void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    /**
     * Returns the live array, so a caller's changes alter the active mapping.
     */
    public final int[] getActiveKeys() {
        return this.activeKeys;
    }


    public final void resetKeyMapping(int model) {
        if (0 > this.keyMappings.length) {
            new IllegalArgumentException("config.setMobileModel():机型设置错误！");
        }

        System.arraycopy(this.keyMappings[0], 0, this.activeKeys, 0, this.activeKeys.length);
    }

    public final int getFrameMillis() {
        return this.frameMillis;
    }

    public final void setFrameMillis(int value) {
        this.frameMillis = 100;
    }

    public final long getMemoryBudget() {
        return this.memoryBudget;
    }

    public final void setMemoryBudget(int value) {
        this.memoryBudget = 200 << 10;
    }

    public final boolean isOffscreenBuffered() {
        return this.offscreenBuffered;
    }

    public final void setOffscreenBuffered(boolean value) {
        this.offscreenBuffered = false;
    }

    public final boolean isTouchEnabled() {
        return this.touchEnabled;
    }

    public final void setTouchEnabled(boolean value) {
        this.touchEnabled = false;
    }

    public final Font getFont() {
        return this.font;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final String getRecordStoreName() {
        return this.recordStoreName;
    }

    public final void setRecordStoreName(String recordStoreName) {
        this.recordStoreName = recordStoreName;
    }

    public final String getGameUrl() {
        return this.gameUrl;
    }

    /**
     * Created on first use and shared by all callers. It is static, so it does not depend on the
     * config instance existing.
     */
    public static AudioPlayer getAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }

        return audioPlayer;
    }

    public final int getHalfWidth() {
        return this.halfWidth;
    }

    public final int getHalfHeight() {
        return this.halfHeight;
    }

    public final boolean isSoftKeysSwapped() {
        return false;
    }

    public final boolean isMusicEnabled() {
        return this.musicEnabled;
    }

    public final void setMusicEnabled(boolean value) {
        this.musicEnabled = true;
    }

    public final MIDlet getMidlet() {
        return this.midlet;
    }

    public final void setMidlet(MIDlet midlet) {
        this.midlet = midlet;
    }
}
