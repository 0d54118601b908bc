/*
 * Holds the current recording, player and speech engine in its fields, and each stop method
 * releases what its start method left there. A recording goes either to a MediaRecorder or to an
 * AudioRecord drained by a writer thread; startAudioRecording picks one by format, and
 * stopAudioRecording ends whichever field is set, waiting for the writer to finish the WAV file.
 * Playback first stops any earlier one, writes the bytes to a cache file for MediaPlayer and holds
 * transient audio focus until stopAudio.
 */
package com.e1c.mobile;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The multimedia tools the host creates for one native object: audio recording for the capture screen (format 0
 * AAC in MP4, other formats 16-bit PCM WAV), playback of audio the host hands in, and text-to-speech. Playback
 * completion and speech readiness are reported to the host.
 */
public class MultimediaToolsImpl {
    /**
     * Returned by startAudioRecording when setup throws any IOException or RuntimeException; 0
     * means started.
     */
    public static final int RECORDING_FAILED = 3;

    public final Context context;
    public final long nativeObject;
    public final AudioManager audioManager;
    /**
     * On a lasting focus loss playback stops; stopAudio abandons focus with this same instance,
     * which is how the request made in playAudio is matched.
     */
    public AudioManager.OnAudioFocusChangeListener playAudioFocusListener = change -> {
        if (change == AudioManager.AUDIOFOCUS_LOSS) {
            stopAudio();
        }
    };
    public AudioManager.OnAudioFocusChangeListener mediaFocusListener;
    public File tempAudioFile;
    public MediaPlayer player;
    public TextToSpeech textToSpeech;
    public Object utteranceProgressListener;
    public TtsController ttsController;
    public MediaRecorder recorder;
    /**
     * Volatile because the writer thread checks it after every read: stopAudioRecording clears it
     * to make that loop end.
     */
    public volatile AudioRecord audioRecord;
    public Thread wavWriter;
    public boolean backRecording;

    public MultimediaToolsImpl(Context context, long nativeObject) {
        this.context = context;
        this.nativeObject = nativeObject;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Starts recording into path; 0, or RECORDING_FAILED. The sixth argument is not used. */
    public int startAudioRecording(String path, int format, boolean stereo, int sampleRate, int bitRate, boolean unused,
                                   boolean backRecording) {
        // Kept for onCapturePaused, which reports whether recording goes on while the screen is
        // away.
        this.backRecording = backRecording;
        try {
            if (format == 0) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioChannels(stereo ? 2 : 1);
                if (sampleRate > 0) {
                    recorder.setAudioSamplingRate(sampleRate);
                }
                if (bitRate > 0) {
                    recorder.setAudioEncodingBitRate(bitRate);
                }
                recorder.setOutputFile(path);
                recorder.prepare();
                recorder.start();
            } else {
                // WAV recording falls back to 44100 Hz when no rate is given; the MP4 path instead
                // leaves the rate to MediaRecorder.
                startWav(path, stereo, sampleRate > 0 ? sampleRate : 44100);
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            Utils.log("audio recording: " + e);
            return RECORDING_FAILED;
        }
    }

    void startWav(String path, boolean stereo, int sampleRate) throws IOException {
        int channels = stereo ? 2 : 1;
        // The buffer is at least 4096 bytes, so a negative error code from getMinBufferSize also
        // ends up as 4096.
        int size = AudioRecord.getMinBufferSize(sampleRate, stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("the microphone cannot be opened");
        }
        final RandomAccessFile file = new RandomAccessFile(path, "rw");
        // Truncates any earlier file and reserves the 44-byte WAV header, filled in by
        // writeWavHeader once the data length is known.
        file.setLength(0);
        file.write(new byte[44]);
        record.startRecording();
        audioRecord = record;
        wavWriter = new Thread(() -> {
            byte[] buffer = new byte[Math.max(size, 4096)];
            try {
                int read;
                // The read comes before the field check, so the buffer read after stop is dropped;
                // a negative read, an error code, also ends the loop.
                while ((read = record.read(buffer, 0, buffer.length)) >= 0 && audioRecord == record) {
                    file.write(buffer, 0, read);
                }
                writeWavHeader(file, channels, sampleRate);
                file.close();
            } catch (IOException e) {
                Utils.log("audio recording: " + e);
            }
        });
        wavWriter.start();
    }

    static void writeWavHeader(RandomAccessFile file, int channels, int sampleRate) throws IOException {
        // Sizes come from the file: one second of 44100 Hz mono is 88200 data bytes, giving a RIFF
        // size of 88236, a byte rate of 88200 and a block align of 2.
        int data = (int) file.length() - 44;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // Format tag 1 is plain PCM; samples are 16-bit, so each frame takes channels * 2 bytes.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(data);
        file.seek(0);
        file.write(header.array());
    }

    /** Stops the running recording and finishes its file. The argument is not used. */
    public void stopAudioRecording(boolean unused) {
        if (recorder != null) {
            try {
                // stop throws when no usable data was recorded; the error is logged and the
                // recorder is released all the same.
                recorder.stop();
            } catch (RuntimeException e) {
                Utils.log("audio recording: " + e);
            }
            recorder.release();
            recorder = null;
        }
        if (audioRecord != null) {
            // The field is cleared before stop so the writer loop sees the end; join then waits
            // until the header is written and the file closed, and only after that is the record
            // released.
            AudioRecord record = audioRecord;
            audioRecord = null;
            record.stop();
            try {
                wavWriter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            record.release();
            wavWriter = null;
        }
    }

    /** Whether the recording goes on while the capture screen is away. */
    public boolean onCapturePaused(CaptureActivity activity) {
        // True only when back recording was asked and a recording is still open.
        return backRecording && (recorder != null || audioRecord != null);
    }

    public void onCaptureResumed(CaptureActivity activity) {
    }

    /** Plays the given audio from a temporary file; the end is reported through NativePlayAudioComplete. */
    public boolean playAudio(byte[] data) {
        // Releases any earlier player and deletes its file first.
        stopAudio();
        try {
            tempAudioFile = Utils.createCacheFile("audio", ".tmp");
            try (FileOutputStream stream = new FileOutputStream(tempAudioFile)) {
                stream.write(data);
            }
            player = new MediaPlayer();
            player.setDataSource(tempAudioFile.getAbsolutePath());
            player.setOnCompletionListener(new AudioCompletionListener(this, 0));
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Utils.log("audio playback: " + e);
            // Releases the half-built player and deletes the temporary file so nothing is left
            // after a failure.
            stopAudio();
            return false;
        }
        // Focus is asked only after prepare succeeded, and it is given back in stopAudio.
        audioManager.requestAudioFocus(playAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        player.start();
        return true;
    }

    public void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
            audioManager.abandonAudioFocus(playAudioFocusListener);
        }
        if (tempAudioFile != null) {
            tempAudioFile.delete();
            tempAudioFile = null;
        }
    }

    /** Starts the speech engine; NativeTtsInitialized tells the host when it is ready. */
    public void initTts() {
        textToSpeech = new TextToSpeech(context, new TtsInitListener(this));
    }

    /** Follows the utterances: state 1 while one is spoken, 0 otherwise. */
    public static class TTSUtteranceProgressListener extends UtteranceProgressListener {
        /**
         * Static, so every instance shares one value, set by whichever utterance event came last.
         */
        public static int state;
        public final MultimediaToolsImpl tools;

        public TTSUtteranceProgressListener(MultimediaToolsImpl tools) {
            this.tools = tools;
        }

        @Override
        public void onStart(String utteranceId) {
            state = 1;
        }

        @Override
        public void onDone(String utteranceId) {
            state = 0;
        }

        @Override
        public void onError(String utteranceId) {
            state = 0;
        }
    }

    public static native void NativePlayAudioComplete(long handle, int seconds);

    public static native void NativeTtsInitialized(long handle);
}
