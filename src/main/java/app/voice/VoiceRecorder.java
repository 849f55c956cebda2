// TODO([chat])
package app.voice;

public class VoiceRecorder {
    public void startRecording() {
    }

    public String stopRecording() {
        return null;
    }
}
