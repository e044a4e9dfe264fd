/*
 * Declares static native entry points for file-based media work, a colour conversion and OpenGL
 * pixel-buffer calls. The file-based work covers recoding, trimming, concatenation, audio mixing,
 * frame capture, thumbnails, gif output and cropping. No method has a Java body, so its native
 * implementation must already be loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError. Most calls take an input path and a destination path and report back
 * through an int return value.
 */
package com.quavatro.meelivevideo;

public class VideoEffect {
    public static native int recodingMediaFile(String oldPath, String newPath, String name);
    public static native int optimizeMP4File(String oldPath, String newPath);
    public static native int fastRecodingMediaFile(String oldPath, long sizeForRate, long sizeForChange, String newPath);
    public static native int videoInverteProcess(String oldPath, String newPath, String name);
    /**
     * Returns nothing, so converted pixels can only come back through the caller-supplied
     * pARGBData array. NV21 is the YUV layout of iWidth*iHeight luma bytes followed by interleaved
     * V/U bytes at quarter resolution, so a 4x2 frame carries 8 + 4 = 12 input bytes.
     */
    public static native void NV21_ARGB(byte[] pNV21Data, byte[] pARGBData, int iWidth, int iHeight);
    public static native int videoFilterProcess(String oldPath, String newPath, String name, String param, int subFilterId);
    public static native int transAudio(String oldPath, String newPath);
    public static native int transM4a(String oldPath, String newPath);

    public static native int rescaleImage(String inputfile, String outputfile, int Qported, int Qlandscape, int Qreversed, int Qseasceps);

    public static native long getVideoDuration(String pVideoPath);

    /**
     * The count is passed separately from the array, so it is not taken from filepaths.length.
     */
    public static native int concatVideoFiles(String filepaths[], int count, String newPath);

    public static native int interceptVod(String path, long startTime, long endTime, String dstPath);

    public static native int mixBackgroundMusic(String videopath, String musicpath, String dstpath);
    public static native int mixBackgroundMusicWithVolume(String videopath, int videovolume, String musicpath, int musicvolume, int needcutmusic, String dstpath);
    public static native int mixBackgroundMusicWithVolume3(String videopath, int videovolume, String musicpath, int musicvolume, int needcutmusic, String dstpath);

    public static native int obtainVideoFirstFrame(String pVideoPath, String pImagePath);
    public static native int obtainVideoAnyFrame(String pVideoPath, long frame, String pImagePath);

    public static native int cropVideoTopAndBottom(String oldPath, String newPath, String audioPath,
            int videoCropW, int videoCropH, int videoCropX, int videoCropY, int outWidth, int outHeight, int mode);

    // 杀死滤镜能力
	public static native int filterProcessInterrupt();

	// 合并并且调整比特率
	public static native int mergeVideoAdjustBitrate(String filePaths[], int count, String newPath);

    // 创建缩素图
    public static native int createVideoThumbs(String videoUrl, String dirPath, long width, long height, double interval);

    // 轨道分离
    public static native int dropMP4FileAudioTrack(String oldPath, String newPath);

    // 对图片文件生成gif文件
    public static native int createVideoWithMaskImage(String imepath, String gifpath, String targetpath);

    // 视频片段转gif
    public static native int createGifWithVideoFile(String oldPath, String newPath);

    public static native int synthetizeAudioVideoFile(String oldPath, String audioPath, String dstPath);

    /**
     * PBO is OpenGL's pixel buffer object. Like any GL call, these native calls need a current GL
     * context on the calling thread.
     */
    public static native int glLoadGlesV3();
    public static native void glBufferDataPBO(int target, int size, int usage, int enable, int buffer);
    public static native void glReadPixelsPBO(int x, int y, int width, int height, int format, int type, int enable, int buffer);
}
