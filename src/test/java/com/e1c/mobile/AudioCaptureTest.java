/*
 * Tests audio in MultimediaToolsImpl and CaptureActivity: recording AAC or WAV to a file,
 * listening to it, surviving configuration changes and reporting to the host, plus playback
 * completion and speech setup. Before each test the app starts, the tools are kept in NativeHost
 * under handle 9 and a fake microphone is installed. show opens the capture screen from the intent
 * App starts; result ends its lifecycle and returns the NativeOnResult arguments: handle, path,
 * MIME type, code and null.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import host.NativeHost;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioCaptureTest {
    ActivityController<CaptureActivity> controller;
    MultimediaToolsImpl tools;
    String path;

    @Before
    public void start() {
        Robolectric.buildActivity(App.class).setup();
        NativeHost.clear();
        // Kept under handle 9 only, so a screen shown with handle 10 finds no tools and reports
        // code 5.
        tools = NativeHost.keep(9, new MultimediaToolsImpl(App.sActivity, 9));
        path = new File(App.sActivity.getFilesDir(), "voice").getPath();
        // a microphone that gives 1 ms of a tone per read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Only the first byte is set, which becomes the WAV's first data byte; 88 bytes is
                // 44 samples, about 1 ms at 44100 Hz for 16-bit mono.
                data[offset] = 42;
                return 88;
            }
        });
    }

    CaptureActivity show(long handle, int format, boolean disableListening) {
        CaptureActivity.show(handle, 1, 0, 0, 0, 0, false, 0, null, path, format, false, 44100, 64000, true, disableListening, false, false);
        // Built from the intent App started inside CaptureActivity.show, so that call must come
        // first.
        controller = Robolectric.buildActivity(CaptureActivity.class, shadowOf(App.sActivity).getNextStartedActivity()).setup();
        return controller.get();
    }

    Object[] result() throws InterruptedException {
        controller.pause().stop().destroy();
        return NativeHost.await("NativeOnResult", 0).args;
    }

    @Test
    public void aacIsRecordedListenedToAndReturned() throws Exception {
        CaptureActivity act = show(9, 0, false);
        ShadowMediaRecorder recorder = shadowOf(tools.recorder);
        assertEquals(path, recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // A 3000 ms duration registered for the file is shown after stopping as 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        act.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:03", act.durationText.getText().toString());
        act.playButton.performClick();
        assertTrue(act.mediaPlayer.isPlaying());
        act.okButton.performClick();
        assertArrayEquals(new Object[]{9L, path, "audio/mp4", 0, null}, result());
    }

    @Test
    public void wavReturnsAtStopWhenListeningIsDisabled() throws Exception {
        CaptureActivity act = show(9, 1, true);
        // Waits until the file passes the 44-byte WAV header, so samples exist before stopping.
        while (new File(path).length() <= 44) {
            Thread.sleep(5);
        }
        act.actionButton.performClick();
        assertArrayEquals(new Object[]{9L, path, "audio/wav", 0, null}, result());
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        // RIFF size counts all after its first 8 bytes and the data size at offset 40 all after
        // the header; format 1 at offset 20 is PCM.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(1, header.getShort(20));
        assertEquals(44100, header.getInt(24));
        assertEquals("data", new String(wav, 36, 4));
        assertTrue(header.getInt(40) > 0);
        assertEquals(wav.length - 44, header.getInt(40));
        assertEquals(42, wav[44]);
    }

    @Test
    public void turningAndResizingWhileRecordingKeepTheScreenAndItsFile() throws Exception {
        CaptureActivity act = show(9, 1, true);
        Configuration config = new Configuration(act.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Both changes must reach the same activity, not a new one, with recording running and no
        // result sent until the stop.
        controller.configurationChange(config);
        config.screenWidthDp /= 2;
        controller.configurationChange(config);
        assertSame(act, controller.get());
        assertTrue(act.isRecording);
        assertNull(NativeHost.await("NativeOnResult", 0));
        act.actionButton.performClick();
        assertArrayEquals(new Object[]{9L, path, "audio/wav", 0, null}, result());
        assertEquals(1, NativeHost.calls().stream().filter(c -> c.name.equals("NativeOnResult")).count());
        assertTrue(new File(path).exists());
    }

    @Test
    public void noToolsForTheHandleGivesCode5() throws Exception {
        show(10, 0, false);
        assertEquals(5, result()[3]);
    }

    @Test
    public void playbackEndIsReportedInSecondsAndTheFileDeleted() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        assertTrue(tools.playAudio(new byte[]{1, 2, 3}));
        File file = tools.tempAudioFile;
        assertTrue(file.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 2500 ms is reported as 2 seconds, the fraction dropped, and the temporary file is
        // deleted once playback ends.
        assertArrayEquals(new Object[]{9L, 2}, NativeHost.await("NativePlayAudioComplete", 0).args);
        assertFalse(file.exists());
    }

    @Test
    public void speechInitReportsAndLeavesAController() throws Exception {
        tools.initTts();
        // Success is fed by hand through the shadow's listener; the tools then hold a controller
        // and an utterance listener and tell the host with handle 9.
        shadowOf(tools.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNotNull(tools.ttsController);
        assertNotNull(shadowOf(tools.textToSpeech).getUtteranceProgressListener());
        assertArrayEquals(new Object[]{9L}, NativeHost.await("NativeTtsInitialized", 0).args);
    }
}
