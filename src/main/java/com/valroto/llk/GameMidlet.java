/*
 * Starts the game. The constructor fills the shared GameConfig singleton with the screen size, a
 * 100 ms frame time, the help and support texts, the record store name, the font and the music
 * flag. startApp then creates the GameCanvas once, installs a GameScreen as its scene, starts it
 * on its own thread and shows it. The canvas is kept in a static field that getGameLoop exposes,
 * and pauseApp only marks it suspended.
 */
package com.valroto.llk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ImageUtil;

public class GameMidlet extends MIDlet {

    private static GameCanvas gameLoop;
    private GameConfig engine = null;

    /**
     * Runs before startApp creates any screen. ScoreRecords later takes its record store name from
     * this singleton, so the name has to be set here.
     */
    public GameMidlet() {
        engine = GameConfig.getInstance();
        engine.setMidlet(this);
        engine.setScreenWidth(240);
        engine.setScreenHeight(320);
        engine.setImagesEncrypted(false);
        engine.setTouchEnabled(false);
        engine.setFrameMillis(100);
        engine.setOffscreenBuffered(false);
        engine.setMemoryBudget(200);
        engine.setHelpText("游戏操作：\n2键或向上键：上 \n8键或向下键：下 \n6键或向右键：右 \n4键或向左键：左\n" +
                "5键/中键：选择\n左软键：确定/菜单\n右软键：返回");
        engine.setSupportText("游戏名称：清凉夏日连连看\n" + "运营公司：示例软件工作室\n" + "客服电话：000-00000000\n" + "客服邮箱：support@mail.example");
        engine.setRecordStoreName("qinglianllkcatssss");
        engine.resetKeyMapping(0);
        engine.setFont(ImageUtil.smallFont);
        engine.setMusicEnabled(true);
    }

    protected void pauseApp() {
        Display display = Display.getDisplay(this);

        display.getCurrent();

        /* If this MIDlet is currently running then pause it. */
        if (gameLoop != null) {
            gameLoop.setSuspended(true);
        }
    }

    public void destroyApp(boolean parm1) {
    }

    public void startApp() {
        if (gameLoop == null) {
            /* Create the game loop (note that only the first call to start
            the application will have an effect). */
            gameLoop = new GameCanvas(this);
            GameScreen appScene = new GameScreen();
            GameCanvas.setGameScene(appScene);
            /* Run the main loop on its own thread. */
            new Thread(gameLoop).start();
        }
        try {
            // Runs on every start, including a resume, so the existing canvas is shown again.
            Display.getDisplay(this).setCurrent(gameLoop);
        } catch (Exception localException1) {
            System.out.println("Exception " + localException1);
        }
    }

    public static GameCanvas getGameLoop() {
        return gameLoop;
    }
}
