/*
 * Checks, under Robolectric, how the player base class reacts to audio focus. A recording subclass
 * notes whether it plays and the last volume it was given. The shadow audio manager grants or
 * refuses focus and hands back the focus listener that play() registered. Tests call that listener
 * with gain, loss and duck codes, or send the becoming-noisy broadcast, then check the subclass's
 * flag, volume and state. One test instead runs the factory's EXO player on a generated WAV file
 * and watches whether it reports STARTED after a refused focus request.
 */
package chat.meme.inke.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The replay player (RadioPlayBackAdapter) plays only while it holds audio focus: it
 * pauses when focus is refused or lost, plays quieter while another app ducks it, resumes after a
 * transient loss, and pauses when the headphones are pulled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePlayerAudioFocusTest {

    /** The abstract player with a playing flag and the last volume it was given. */
    private static class RecordingPlayer extends BasePlayer {
        /**
         * Set by play() only when the base call went through without a pause, and cleared by
         * pause(); isPlaying() reports it.
         */
        boolean playing;
        /**
         * Raised by pause(); play() clears it first, so after super.play() it tells whether the
         * base paused during that call, which the refused-focus check relies on.
         */
        boolean pausedInPlay;
        /**
         * -1 means setVolume was never called, so a later 1.0 shows that the base set full volume
         * itself.
         */
        float volume = -1f;

        RecordingPlayer(Context context) {
            super(context);
            reset();
        }

        @Override
        public void play() {
            pausedInPlay = false;
            super.play();
            // Only a play that the base did not cut short with a pause counts as playing and moves
            // the state to STARTED.
            if (!pausedInPlay) {
                playing = true;
                setState(PlayState.STARTED);
            }
        }

        @Override
        public void pause() {
            super.pause();
            pausedInPlay = true;
            playing = false;
        }

        @Override
        public void prepareAsync() {
        }

        @Override
        public void seekTo(long msec) {
        }

        @Override
        public long getCurrentPos() {
            return 0;
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public boolean isPrepared() {
            // Always reports prepared, as this subclass has no media to load.
            return true;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setVolume(float volume) {
            // Only records the value; nothing is played, so tests read this field to see the
            // volume the base chose.
            this.volume = volume;
        }
    }

    private Context context;
    private ShadowAudioManager audio;
    private RecordingPlayer player;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shadow behind the audio service records each focus request and answers with the
        // response last set, which is granted until a test changes it.
        audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        player = new RecordingPlayer(context);
    }

    private AudioManager.OnAudioFocusChangeListener focusListener() {
        // Listener of the most recent focus request, so call this only after play() has asked for
        // focus; a later request from another player would replace it.
        return audio.getLastAudioFocusRequest().listener;
    }

    @Test
    public void playsAtFullVolumeWithFocusAndPausesWhenFocusIsRefused() {
        player.play();
        assertTrue(player.isPlaying());
        // A granted request leaves the player at full volume, 1.0.
        assertEquals(1.0f, player.volume, 0f);

        // A fresh player is used for the refused case; the refused response then holds for every
        // later request in this test.
        RecordingPlayer refused = new RecordingPlayer(context);
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        refused.play();
        assertFalse("no focus, no playback", refused.isPlaying());
        assertEquals(Player.PlayState.PAUSED, refused.getState());
    }

    @Test
    public void duckingLowersTheVolumeAndATransientLossResumesOnGain() {
        player.play();
        AudioManager.OnAudioFocusChangeListener listener = focusListener();

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.2 while playback goes on.
        assertEquals(0.2f, player.volume, 0f);
        assertTrue("ducking keeps playing", player.isPlaying());

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        assertEquals(Player.PlayState.PAUSED, player.getState());

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue("a transient loss resumes when focus comes back", player.isPlaying());
        // Gain also brings the volume back from the ducked 0.2 to 1.0.
        assertEquals(1.0f, player.volume, 0f);
    }

    @Test
    public void aTransientLossKeepsTheFocusRequestSoTheGainCanCome() {
        player.play();
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);

        assertFalse(player.isPlaying());
        // Null means abandonAudioFocus was never called on the shadow.
        assertNull("the system sends the gain only to a request that was not abandoned",
                audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aPermanentLossDoesNotResume() {
        player.play();
        AudioManager.OnAudioFocusChangeListener listener = focusListener();

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse("after a permanent loss the user must press play again", player.isPlaying());
    }

    @Test
    public void theReplayPlayerStaysPausedWhenFocusIsRefused() throws Exception {
        // A replay of one second of silence (16-bit mono PCM at 8 kHz in a WAV file).
        File replay = new File(context.getCacheDir(), "replay.wav");
        // 44 header bytes plus 16000 data bytes, i.e. 8000 samples of 2 bytes; the header gives
        // chunk size 36+16000, fmt size 16, PCM format 1, 1 channel, 8000 Hz, byte rate 8000×1×2 =
        // 16000, block align 2 and 16 bits.
        ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        try (FileOutputStream out = new FileOutputStream(replay)) {
            out.write(wav.array());
        }
        // The player the replay list makes (RadioPlayBackAdapter), playing the replay.
        Player exo = PlayerFactory.createPlayer(context, PlayerFactory.EXO_TYPE);
        exo.reset();
        exo.setDataSource(Uri.fromFile(replay).toString());
        exo.setAutoPlay(true);
        exo.prepareAsync();
        // Waits at most ten seconds of wall-clock time for autoplay to reach STARTED, moving the
        // main looper 20 ms per pass.
        long end = System.currentTimeMillis() + 10_000;
        while (exo.getState() != Player.PlayState.STARTED && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(Player.PlayState.STARTED, exo.getState());
        // Paused so that the play() below starts from a paused player.
        exo.pause();

        // Another app holds the focus when the user presses play again.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // A one-element array lets the lambda set the flag.
        boolean[] startedWithoutFocus = {false};
        exo.setOnPlaybackStateListener(state -> {
            if (state == Player.PlayState.STARTED) {
                startedWithoutFocus[0] = true;
                // the other app lets go, so that a player that went on can settle
                audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
            }
        });
        exo.play();
        // Released right after play(), with no looper idling in between.
        exo.release();
        assertFalse("the replay started though the focus was refused", startedWithoutFocus[0]);
    }

    @Test
    public void pullingTheHeadphonesPausesPlayback() {
        player.play();
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Runs the main looper so the queued broadcast reaches its receiver before the checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertFalse(player.isPlaying());
        assertEquals(Player.PlayState.PAUSED, player.getState());
    }
}
