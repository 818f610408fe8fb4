/*
 * Plays one sound or media resource at a time through the MIDP media API. play maps the file
 * extension to a MIME type, closes any earlier player, creates a new one from a class-path stream,
 * and starts a thread. That thread's run realizes and prefetches the player, sets its loop count
 * and volume, and starts playback. play, run and stop all synchronize on the instance, so run
 * cannot start until play has returned. Nothing plays while enabled is false.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer implements Runnable {
    /**
     * Starts false, so play does nothing until setEnabled(true) has been called.
     */
    private boolean enabled = false;
    private Player player;
    private String currentFile = null;
    /**
     * Passed to Player.setLoopCount, where -1 means loop forever; stopLooping stops only a player
     * in that mode.
     */
    private int loopCount = 0;
    /**
     * Applied in run as a VolumeControl level, which runs from 0 to 100.
     */
    private int volume = 70;
    private Thread playerThread;

    /**
     * Runs on the thread started by play. Media errors are logged here instead of being thrown,
     * and run does nothing when creating the player failed.
     */
    public final synchronized void run() {
        if (this.player != null) {
            try {
                this.player.realize();
                this.player.prefetch();
                this.player.setLoopCount(this.loopCount);
                ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(this.volume);
                this.player.start();
            } catch (MediaException e) {
                Log.error("AudioPlayer.run():can't play audio", e);
            }
        }
    }

    public final synchronized void play(String file, int loops) {
        if (this.enabled) {
            // unless the same file is already playing
            if (this.currentFile == null || !this.currentFile.equals(file) || this.player == null || this.player.getState() != Player.STARTED) {
                // Extensions are compared in lower case, so "Music.MID" maps to audio/midi. A name
                // with no dot, or with an unlisted extension, leaves mimeType null and ends in the
                // NullPointerException below.
                String mimeType = null;
                int dot;
                if ((dot = file.lastIndexOf('.')) >= 0) {
                    String extension;
                    if (!(extension = file.substring(dot + 1).toLowerCase()).equals("mpg") && !extension.equals("avi")) {
                        if (!extension.equals("mid") && !extension.equals("kar") && !extension.equals("wof")) {
                            if (extension.equals("wav")) {
                                mimeType = "audio/x-wav";
                            } else if (extension.equals("jts")) {
                                mimeType = "audio/x-tone-seq";
                            } else if (extension.equals("txt")) {
                                mimeType = "audio/x-txt";
                            } else if (extension.equals("amr")) {
                                mimeType = "audio/amr";
                            } else if (extension.equals("awb")) {
                                mimeType = "audio/amr-wb";
                            } else if (extension.equals("gif")) {
                                mimeType = "image/gif";
                            } else {
                                Log.debug("nonsupport file");
                            }
                        } else {
                            mimeType = "audio/midi";
                        }
                    } else {
                        mimeType = "video/mpeg";
                    }
                }

                this.currentFile = file;
                if (this.currentFile != null && mimeType != null) {
                    this.loopCount = loops;
                    if (this.player != null) {
                        this.player.close();
                        this.player = null;
                    }

                    // Class.getResourceAsStream resolves a name without a leading slash relative
                    // to this class's package, so "bbx/a.mid" becomes "/bbx/a.mid" and is read
                    // from the class-path root.
                    if (!this.currentFile.startsWith("/")) {
                        this.currentFile = new StringBuffer("/").append(this.currentFile).toString();
                    }

                    InputStream stream = this.getClass().getResourceAsStream(this.currentFile);

                    try {
                        // If creation fails, the exception is printed and player remains null,
                        // because any earlier player was closed and cleared above.
                        this.player = Manager.createPlayer(stream, mimeType);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }

                    if (this.playerThread != null) {
                        this.playerThread = null;
                    }

                    // Each successful call starts a fresh thread running run on this instance.
                    this.playerThread = new Thread(this);
                    this.playerThread.start();
                } else {
                    throw new NullPointerException("file null or error extension!!!");
                }
            } else {
                Log.debug("repeat play!!!");
            }
        }
    }


    /**
     * Acts only on a player that exists, is not closed and was started with loop count -1, so a
     * one-shot sound is left to finish.
     */
    public final void stopLooping() {
        int state = this.player != null ? this.player.getState() : 0;
        if (state > Player.CLOSED && this.player != null && this.loopCount == -1 && this.player.getState() > Player.CLOSED) {
            this.stop();
        }
    }

    /**
     * Clearing player after close means a later play of the same file builds a new player instead
     * of being treated as a repeat.
     */
    public final synchronized void stop() {
        if (this.player != null && this.player.getState() != Player.CLOSED) {
            this.player.close();
            this.player = null;
            System.gc();
        }

        this.playerThread = null;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning sound off stops a looping tune straight away.
        if (!enabled) {
            this.stopLooping();
        }

    }
}
