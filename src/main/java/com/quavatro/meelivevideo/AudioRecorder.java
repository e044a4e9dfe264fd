/*
 * Captures 16-bit PCM from the camcorder audio source and hands each block to native code through
 * onAudioData. startRecord sets mStarted and runs a RecordTask on a shared cached thread pool.
 * stopRecord only clears the flag; the task then stops and releases the recorder and any echo
 * canceler. enableAEC creates the canceler lazily on the recorder's audio session.
 */
package com.quavatro.meelivevideo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {

    private final String TAG = AudioRecorder.class.getSimpleName();

    private native void onAudioData(byte[] data, int size);

    private static ExecutorService mThreadPool = Executors.newCachedThreadPool();
    private AudioRecord mAudioRecord;
    private int mSampleRate = 44100; //default
    private int mChannels = 2;
    private int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private volatile boolean mStarted;
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static final int AUDIO_CHANNEL_COUNT = 2; //default stero
    private int mBufferSize;

    private int mNativeContext;

    public AudioRecorder(int sampleRate, int channels) {
        Log.d(TAG,"new AudioRecorder");
        mSampleRate = sampleRate;
        mChannels = channels;
        if (mChannels == 1) {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }

        // The minimum buffer size is kept in mBufferSize and reused when startRecord rebuilds a
        // released recorder.
        mBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                mChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                mSampleRate,
                mChannelConfig,
                AUDIO_FORMAT,
                mBufferSize);
    }

    private AcousticEchoCanceler canceler;

    public boolean isSupportAEC(){
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Returns false when a canceler already exists. Otherwise it reports whether the new one ended
     * up enabled, or false if the platform could not create one.
     */
    public boolean initAEC(int audioSessionId){

        if (canceler != null) return false;
        canceler = AcousticEchoCanceler.create(audioSessionId);
        if(canceler != null){
            canceler.setEnabled(true);
            return canceler.getEnabled();
        }else return false;
    }

    /**
     * Returns true only when the canceler ends in the requested state, and false below API 16 or
     * without a canceler. The canceler is released at the end of each recording, so the next call
     * makes a new one.
     */
    public boolean enableAEC(boolean enable){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            return false;
        }

        if (canceler == null && isSupportAEC()){
            initAEC(mAudioRecord.getAudioSessionId());
        }

        if(canceler == null){
            return false;
        }else{
            canceler.setEnabled(enable);
            boolean enabled = canceler.getEnabled();
            Log.d("dev","android a recorder aec enabled:"+enabled);
            return enabled == enable;
        }
    }

    /**
     * Only updates fields: the existing AudioRecord keeps its rate and channel layout, while
     * mChannels sets the next RecordTask's buffer size.
     */
    public void setParam(int sampleRate, int channels) {
        mSampleRate = sampleRate;
        mChannels = channels;
        if (mChannels == 1) {
            mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
    }

    /**
     * mStarted is set here, before the task is submitted. A recorder released by an earlier
     * stopRecord is made again with its constructor settings.
     */
    public void startRecord() {
        if (!mStarted) {
            mStarted = true;
            if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                mAudioRecord = new AudioRecord(mAudioRecord.getAudioSource(), mAudioRecord.getSampleRate(),
                        mAudioRecord.getChannelConfiguration(), AUDIO_FORMAT, mBufferSize);
            }
            mThreadPool.execute(new RecordTask());
        }
    }

    public void stopRecord() {
        if (mStarted) {
            mStarted = false;
        }
    }

    private class RecordTask implements Runnable {

        /**
         * 2048 bytes per channel is 1024 16-bit sample frames for mono or stereo, about 23 ms at
         * 44100 Hz.
         */
        private final int MAX_BYTES_PER_FRAME = 2048 * mChannels;
        private long mTimeStamp;

        @Override
        public void run() {
            mAudioRecord.startRecording();

            Log.e("dev", "audio RecordTask start");
            byte[] bytes = new byte[MAX_BYTES_PER_FRAME];
            while (mStarted) {
                int ret = mAudioRecord.read(bytes, 0, MAX_BYTES_PER_FRAME);
                // Zero-length reads are passed on too; negative values are error codes and are
                // only logged.
                if (ret >= 0) {
                    onAudioData(bytes, ret);
                } else {
                    Log.e("dev", "audio record fail ret:" + ret);
                }
            }
            // Runs on the pool thread after mStarted goes false, so the recorder is released only
            // after the current read returns.
            mAudioRecord.stop();
            mAudioRecord.release();
            if (canceler != null) {
                canceler.release();
                canceler = null;
            }
        }
    }
}
