/*
 * Records 16-bit PCM from the voice-communication microphone source with AudioRecord and hands
 * each buffer of about 10 ms to an AudioFrameListener on a dedicated thread. startAudioCapture
 * tears down any earlier recorder, opens and starts a new one, then starts the thread whose run
 * loop reads until stopAudioCapture clears mRecording. The volatile flags mRecording and
 * mThreadRunning are the handshake between the caller's thread and the capture thread, and close
 * releases the recorder only after that loop has ended.
 */
package chat.meme.videosdk.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioCapture implements Runnable {
    private static final String TAG = "AudioCapture";

    private static final int BUFFERS_PER_SECOND = 100;
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private static final int BITS_PER_SAMPLE = 16;
    private final int mSampleRate;
    private final int mChannelNum;
    private final int mBytesPerFrame;
    private final int mFramesPerBuffer;
    private AudioFrameListener mFrameListener;
    /**
     * Set by initCapture before the thread starts and cleared by stopAudioCapture; the run loop
     * checks it before each read.
     */
    private volatile boolean mRecording;
    /**
     * True only while run is inside its read loop; stopAudioCapture polls it so the recorder is
     * not released under a pending read.
     */
    private volatile boolean mThreadRunning;
    private Thread mThread;
    private AudioRecord mAudioRec;
    private int mRecBufSize;
    private byte[] mCapBuf;

    private long mStartTs;

    public interface AudioFrameListener {
        public void onGetAudioFrame(byte[] buf, int length, long tsByte);
    }

    public AudioCapture(int sampleRate, int channelNum, AudioFrameListener frameListener) {
        mSampleRate = sampleRate;
        mChannelNum = channelNum;
        mFrameListener = frameListener;
        // Two bytes per sample times the channel count, and a buffer holds one hundredth of a
        // second: at 48000 Hz stereo that is 4 bytes per frame and 480 frames, so 1920-byte reads.
        mBytesPerFrame = (BITS_PER_SAMPLE / 8) * mChannelNum;
        mFramesPerBuffer = mSampleRate / BUFFERS_PER_SECOND;
        mThread = null;
    }

    public int startAudioCapture(long ts) {
        Log.i(TAG, "startAudioCapture -- enter");

        // Base time for the timestamps given to the listener.
        mStartTs = ts;
        if (mAudioRec != null) {
            stopAudioCapture();
        }
        int ret = initCapture();
        if (ret < 0) {
            return -1;
        }
        // A thread left from an earlier start is not replaced; stopAudioCapture sets mThread to
        // null so the next start creates one.
        if (mThread == null) {
            mThread = new Thread(this, "AudioCapture");
            mThread.start();
        }
        Log.i(TAG, "startAudioCapture -- exit");
        return 0;
    }

    public void stopAudioCapture() {
        Log.i(TAG, "stopAudioCapture start");
        mRecording = false;
        // Waits in 5 ms steps for the run loop to see the cleared flag and finish its current read
        // before close releases the recorder.
        while (mThreadRunning) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mThread = null;
        close();
        Log.i(TAG, "stopAudioCapture finish");
    }

    private int initCapture() {
        int channels = -1;
        if (mChannelNum == 1) {
            channels = AudioFormat.CHANNEL_IN_MONO;
        } else if (mChannelNum == 2) {
            channels = AudioFormat.CHANNEL_IN_STEREO;
        } else {
            channels = AudioFormat.CHANNEL_IN_STEREO;
        }
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);

        mRecBufSize = mBytesPerFrame * mFramesPerBuffer;
        Log.i(TAG, "mRecBufSize: " + mRecBufSize + ", minBufferSize: " + minBufferSize);
        if (mRecBufSize == AudioRecord.ERROR_BAD_VALUE || mRecBufSize <= 0) {
            return 0;
        }

        // The recorder's internal buffer is at least twice the platform minimum; with a minimum of
        // 3840 bytes and 1920-byte reads it is 7680 bytes.
        int minRecBufSize = Math.max(2 * minBufferSize, mRecBufSize);
        AudioRecord audioRec = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                mSampleRate,
                channels,
                AudioFormat.ENCODING_PCM_16BIT,
                minRecBufSize
        );

        if (audioRec.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "initCapture failed: wrong state after new " + audioRec.getState() + " != " + AudioRecord.STATE_INITIALIZED);
            audioRec.release();
            return -1;
        }
        mAudioRec = audioRec;

        try {
            mAudioRec.startRecording();
            // Checks the state at most twice, with one 200 ms sleep between checks, before the
            // final test below.
            int numTries = 0;
            while (mAudioRec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                if (++numTries >= 2) {
                    break;
                }
                threadSleep(200);
            }
            if (mAudioRec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                Log.e(TAG, "initCapture failed: wrong state after start " + audioRec.getState() + " != " + AudioRecord.RECORDSTATE_RECORDING);
                close();
                return -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "initCapture failed: " + e.getMessage());
            close();
            return -1;
        }
        mRecording = true;
        // One buffer is reused for every read, so the listener gets the same array on each call
        // and the next read overwrites it.
        mCapBuf = new byte[mRecBufSize];
        Log.i(TAG, "initCapture success");
        return 0;
    }

    @Override
    public void run() {
        // run relies on initCapture having set the recorder and buffer; without them the thread
        // ends at once.
        if (mAudioRec == null || mCapBuf == null) {
            Log.e(TAG, "Audio Capture is not well prepared, return.");
            return;
        }
        mThreadRunning = true;
        while (mRecording) {
            int len = mAudioRec.read(mCapBuf, 0, mRecBufSize);
            // A negative value is an AudioRecord error code and ends the thread.
            if (len < 0) {
                mThreadRunning = false;
                Log.e(TAG, "read audio data fail " + len);
                return;
            } else {
                // The timestamp is taken when the read returns; 1500 ms after mStartTs it is
                // 15,000,000.
                if (mFrameListener != null) {
                    // elapsed milliseconds converted to 100 ns units
                    mFrameListener.onGetAudioFrame(mCapBuf, len, (System.currentTimeMillis() - mStartTs) * 10 * 1000);
                }
            }
        }
        mThreadRunning = false;
        Log.i(TAG, "AudioCapture thread exit");
    }

    private void close() {
        // stop can throw if the recorder never reached recording, so it is guarded on its own and
        // release still runs.
        try {
            if (mAudioRec != null) {
                mAudioRec.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAudioRec != null) {
            mAudioRec.release();
        }
        // Clearing the reference lets startAudioCapture tell that no recorder is open.
        mAudioRec = null;
    }

    private void threadSleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Log.e(TAG, "Thread.sleep failed: " + e.getMessage());
        }
    }
}
