// TODO([chat])
package app.voice;

public class VoicePlayer {
    public static void playAsset(String name, VoiceCompletionListener listener) {
    }

    public static void downloadAndPlay(String url, VoiceCompletionListener listener) {
    }
}
