// TODO([chat])
package app.voice;

public interface VoiceCompletionListener {
    void onFinished();
}
