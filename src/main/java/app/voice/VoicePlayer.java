/*
 * Holds the one MediaPlayer and its listener in static fields that every call shares. Each play
 * call goes through newPlayer, which stops the previous sound first. Playback then starts once
 * asynchronous preparation ends. Completion, an error and any setup exception all lead to stop,
 * which releases the player and calls the listener once.
 */
package app.voice;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.elrivia.doctorletter.app.LetterApp;

/**
 * Plays one sound at a time: a voice message from its URL (or file path), or a file among the
 * app's assets. A new sound ends the one playing, whose listener is then told it finished.
 */
public class VoicePlayer {
    private static MediaPlayer player;
    private static VoiceCompletionListener listener;

    public static void playAsset(String name, VoiceCompletionListener listener) {
        try {
            AssetFileDescriptor fd = LetterApp.getContext().getAssets().openFd(name);
            newPlayer(listener).setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public static void downloadAndPlay(String url, VoiceCompletionListener listener) {
        try {
            newPlayer(listener).setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    private static MediaPlayer newPlayer(VoiceCompletionListener completionListener) {
        stop();
        listener = completionListener;
        player = new MediaPlayer();
        // Playback starts only when preparation ends, so both play methods return before any sound
        // is heard.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            // The check ignores events from a player that has already been replaced, so an old
            // player cannot stop the new one.
            if (mp == player) {
                stop();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                stop();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also run the
            // completion callback for it.
            return true;
        });
        return player;
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (listener != null) {
            // The listener is cleared before it runs, so if onFinished starts a new sound, the
            // stop inside newPlayer does not call it a second time.
            VoiceCompletionListener finished = listener;
            listener = null;
            finished.onFinished();
        }
    }
}
