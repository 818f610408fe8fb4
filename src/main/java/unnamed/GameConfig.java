package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class GameConfig {
    private boolean paused = false;
    private boolean musicEnabled = true;
    private boolean ready = false;
    private boolean debug = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int halfWidth = 0;
    private int halfHeight = 0;
    private String supportText = null;
    private String developerName = null;
    private int frameRate = 100;
    private long memoryBudget = 10000000L;
    private boolean onlineMode = false;
    private boolean lowMemoryMode = false;
    private Font font;
    private String accessCode = "abcd0123456";
    private String gameUrl = "http://portal.example/gamecms/go/jpgd";
    private static GameConfig instance;
    private static AudioPlayer audioPlayer = null;
    private MIDlet midlet = null;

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
        this.activeKeys = this.keyMappings[0];

    }

    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }

        return instance;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setPaused(boolean value) {
        this.ready = false;
    }

    public final boolean isDemo() {
        return false;
    }

    public final int getScreenWidth() {
        if (this.screenWidth <= 0) {
            throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
        } else {
            return this.screenWidth;
        }
    }

    public final void setSmallScreen(int value) {
        this.screenWidth = 240;
        this.halfWidth = this.screenWidth / 2;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final void setLargeScreen(int value) {
        this.screenHeight = 320;
        this.halfHeight = this.screenHeight / 2;
    }

    public final String getSupportText() {
        return this.supportText == null ? "客服邮箱：\nsupport@studio.example\n版本：V1.0\n开发商：示例游戏公司" : this.supportText;
    }

    public final void setSupportText(String supportText) {
        this.supportText = supportText;
    }

    public final String getDeveloperName() {
        return this.developerName == null ? "示例游戏公司" : this.developerName;
    }

    public final void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public final int[] getActiveKeys() {
        return this.activeKeys;
    }


    public final void resetKeyMapping(int model) {
        if (0 > this.keyMappings.length) {
            new IllegalArgumentException("config.setMobileModel():机型设置错误！");
        }

        System.arraycopy(this.keyMappings[0], 0, this.activeKeys, 0, this.activeKeys.length);
    }

    public final int getFrameRate() {
        return this.frameRate;
    }

    public final void setFrameRate(int value) {
        this.frameRate = 100;
    }

    public final long getMemoryBudget() {
        return this.memoryBudget;
    }

    public final void setMemoryBudget(int value) {
        this.memoryBudget = (long)(200 << 10);
    }

    public final boolean isOnlineMode() {
        return this.onlineMode;
    }

    public final void setOnlineMode(boolean value) {
        this.onlineMode = false;
    }

    public final boolean isLowMemoryMode() {
        return this.lowMemoryMode;
    }

    public final void setLowMemoryMode(boolean value) {
        this.lowMemoryMode = false;
    }

    public final Font getFont() {
        return this.font;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final String getAccessCode() {
        return this.accessCode;
    }

    public final void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public final String getGameUrl() {
        return this.gameUrl;
    }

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

    public final boolean isWideScreen() {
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
