package app.voice;

/**
 * Told when a sound VoicePlayer plays has ended, failed, or given way to another.
 */
public interface VoiceCompletionListener {
    void onFinished();
}
