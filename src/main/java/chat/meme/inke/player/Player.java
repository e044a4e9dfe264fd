package chat.meme.inke.player;

import android.support.annotation.FloatRange;

/**
 * 播放器接口
 */

public interface Player {

    /**
     * 准备播放的资源
     */
    void prepareAsync();

    /**
     * 开始播放
     */
    void play();

    /**
     * 停止播放,不释放资源
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 一般在销毁播放器的时候使用
     */
    void release();

    /**
     * 切换片源
     */
    void reset();

    /**
     * 设置自动播放
     */
    void setAutoPlay(boolean autoPlay);

    /**
     * set data source of the player
     *
     * @param path remote path
     */
    void setDataSource(String path);

    /**
     * Seek to the specified time position.
     * This method is asynchronous.
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    void seekTo(long msec);

    /**
     * 获取当前播放位置
     *
     * @return 当前播放位置, 单位:毫秒
     */
    long getCurrentPos();

    /**
     * 获取视频时长
     *
     * @return 视频时长  单位:毫秒
     */
    long getDuration();

    /**
     * 是否已经准备就绪
     *
     * @return true if prepared
     */
    boolean isPrepared();

    /**
     * state of the player
     *
     * @return PlayState
     */
    int getState();

    /**
     * 是否处于播放状态
     *
     * @return true is playing
     */
    boolean isPlaying();

    /**
     * 设置进度变化监听器
     *
     * @param l OnProgressChangeListener
     */
    void setOnProgressListener(Player.OnProgressChangeListener l);

    /**
     * 设置播放状态变化监听器
     *
     * @param l OnPlaybackStateListener
     */
    void setOnPlaybackStateListener(Player.OnPlaybackStateListener l);

    /**
     * 设置准备监听器
     *
     * @param l OnPrepareListener
     */
    void setOnPrepareListener(Player.OnPrepareListener l);

    /**
     *  设置音量，[0-1]
     */
    void setVolume(@FloatRange(from = 0, to = 1) float volume);

    /**
     * 进度变化监听接口
     */
    interface OnProgressChangeListener {

        /**
         * @param currentPosition 位置(已播放的时长) 单位毫秒
         */
        void onProgressChanged(long currentPosition);
    }

    /**
     * 准备监听接口， 准备完毕
     *
     * @deprecated use {@link OnPlaybackStateListener#onPlaybackStateChanged} instead
     */
    @Deprecated
    interface OnPrepareListener {
        /**
         * Deprecated callback. The Exo implementation calls it on every STATE_READY, so it can
         * fire again after buffering or a seek, not only once per source.
         */
        @Deprecated
        void onPrepared();
    }

    /**
     * 播放状态监听接口
     */
    interface OnPlaybackStateListener {

        /**
         * state is one of the PlayState values, or -1 before the first reset() and after
         * release(). The values do not follow lifecycle order, so never compare them numerically.
         */
        void onPlaybackStateChanged(int state);
    }

    /**
     * 播放器状态定义
     */
    interface PlayState {

        /**
         * 正在准备
         */
        int PREPARING = 2;

        /**
         * 达到stop是由用户主动触发播放器的stop()动作导致
         */
        int STOPPED = 5;

        /**
         * 播放器空闲
         */
        int IDLE = 9;

        /**
         * 重置后的初始状态
         */
        int PREPARED = 1;

        /**
         * 供用户调用start()开始播放的状态
         */
        int PREPARED_READY = 3;

        /**
         * 正在播放
         */
        int STARTED = 4;

        /**
         * 缓冲中。 不管有没有调用start()只要播放器发现出现负载缓冲，都会上报这个状态
         */
        int BUFFERING = 6;

        /**
         * 达到complete是由于播放到了文件尾，或者播放遇到了EOF以至于停止播放
         */
        int COMPLETED = 8;

        /**
         * 已暂停
         */
        int PAUSED = 21;

        /**
         * 出现错误
         */
        int ERROR = 7;

    }
}
