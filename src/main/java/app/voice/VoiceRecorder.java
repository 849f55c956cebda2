package app.voice;

import android.media.MediaRecorder;

import app.util.IoUtils;
import constant.StoragePaths;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a new AAC file under StoragePaths.voiceDir; stopRecording gives
 * that file's path.
 */
public class VoiceRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private RandomAccessFile file;

    public void startRecording() {
        stopRecording();
        new File(StoragePaths.voiceDir).mkdirs();
        filePath = StoragePaths.voiceDir + System.currentTimeMillis() + ".m4a";
        recorder = new MediaRecorder();
        try {
            // The file is opened here, so it exists from the start of the recording.
            file = new RandomAccessFile(filePath, "rw");
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String stopRecording() {
        if (recorder == null) {
            return null;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop fails when nothing was recorded yet
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        IoUtils.closeQuietly(file);
        return filePath;
    }
}
