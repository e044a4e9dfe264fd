/*
 * Runs two Robolectric tests on this package's player and recorder. The first collects the
 * player's events through a listener and checks the data source handed to the IJK player. The
 * second swaps in an audio source whose every read releases a semaphore permit, so the test can
 * see whether recording resumes after a stop and a restart.
 */
package com.quavatro.meelivevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

// I2: a stream URL handed to the player is opened by the IJK player, buffering is reported first, and
// stop stops it.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayerTest {

    @Test
    public void playsTheStreamUrl() {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        // The assertions run right after start() with no waiting, so the test needs the listener
        // to have been called during start() itself.
        final List<Integer> events = new ArrayList<Integer>();
        player.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int event) {
                events.add(event);
            }
        });
        player.setStreamUrl("rtmp://127.0.0.1/live/1001?ikWidth=368&ikHeight=640", false);
        player.start();

        assertEquals("rtmp://127.0.0.1/live/1001?ikWidth=368&ikHeight=640", player.ijkMediaPlayer.getDataSource());
        assertTrue(events.size() > 0);
        assertEquals("buffering is reported first", 5, (int) events.get(0));

        player.stop();
        assertEquals(false, player.isPlaying());
    }

    @Test
    public void theMicrophoneRecordsAgainAfterAStop() throws Exception {
        // The semaphore starts with no permits and each read adds one, so tryAcquire succeeds only
        // once the recorder has actually read.
        final Semaphore reads = new Semaphore(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reads.release();
                try {
                    // The short sleep keeps the read loop from spinning and piling up permits.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        AudioRecorder recorder = new AudioRecorder(44100, 1);
        recorder.startRecord();
        assertTrue(reads.tryAcquire(5, TimeUnit.SECONDS));
        recorder.stopRecord();
        // The pause lets reads from the first run finish before drainPermits discards their
        // permits. Any permit taken after the second start then comes from a new read.
        Thread.sleep(500);
        reads.drainPermits();

        recorder.startRecord();
        boolean readAgain = reads.tryAcquire(5, TimeUnit.SECONDS);
        recorder.stopRecord();
        assertTrue("no audio is read after the second start", readAgain);
    }
}
