/*
 * Plays a frame-by-frame animation from an animation-list XML resource into an ImageView, by one
 * of two paths. In the bitmap path, loadFromXml parses the XML on a new thread and decodes each
 * item into a BitmapFrame queued in bitmapFrames. AnimationHandler then drains that queue one
 * frame per duration and runs finishRunnable when it reaches a trailing sentinel frame. In the
 * resource path, preloadResFrames fills resFrames with resource ids and durations, and
 * startAnimation or startPlayback then sends MSG_SHOW_FRAME so displayFrame shows each index in
 * turn. Meanwhile PreloadHandler, on a HandlerThread, caches the next frame's drawable. The
 * running flag gates both paths and is also switched by Events.BoolEvent from EventBus; release
 * stops playback, quits the worker thread and unregisters from the bus.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import app.log.Logger2;
import chat.meme.inke.event.Events;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Plays frame animations read from an animation-list XML by posting frames through Handlers.
 */
public class FrameAnimationDrawableUtil {

    /**
     * MSG_UPDATE_TIME means different things to each receiver: AnimationHandler advances the
     * bitmap queue, while PreloadHandler caches the resource frame at arg1. MSG_SHOW_FRAME carries
     * a resFrames index in arg1 for displayFrame, and MSG_FINISHED runs the finish callback.
     */
    private static final int MSG_UPDATE_TIME = 0;
    private static final int MSG_FINISHED = 1;
    private static final int MSG_UNUSED = 2;
    private static final int MSG_SHOW_FRAME = 3;

    private static final int STATE_IDLE = 0;

    /**
     * Only the resource path reads the mode: MODE_LOOP wraps from the last index back to 0, and
     * MODE_ONCE leaves the last frame on screen.
     */
    public static final int MODE_LOOP = 0;
    public static final int MODE_ONCE = 1;

    public interface OnDrawableLoadedListener {
        void onDrawableLoaded();
    }

    /**
     * Queue filled by the loader thread in loadFromXml and drained from the head by
     * playNextBitmapFrame on the handler's thread; Vector synchronizes each add, get and remove on
     * its own.
     */
    private Vector<BitmapFrame> bitmapFrames = new Vector<BitmapFrame>();
    private BitmapDrawable currentBitmapDrawable;
    /**
     * Resource frames in XML order, indexed by position in displayFrame and preloadFrame; it is
     * only appended to, except when release replaces it with an empty list.
     */
    private Vector<ResFrame> resFrames = new Vector<ResFrame>();
    private Runnable finishRunnable, startRunnable;
    private Drawable currentFrame;
    /**
     * Time in ms of the last frame step; 0 means unset, and the bitmap loader replaces it with the
     * time the first frame is queued. Each delay subtracts the time elapsed since this value from
     * a frame's duration.
     */
    private long lastFrameTime = 0;
    /**
     * True while the bitmap path has a frame scheduled; playNextBitmapFrame clears it when the
     * queue is empty, which lets the loader thread post the next frame itself when it queues one.
     */
    private boolean frameBusy = false;
    private AnimationHandler animationHandler;
    private OnDrawableLoadedListener drawableLoadedListener;
    private PreloadHandler preloadHandler;
    private HandlerThread workerThread;
    private ImageView mImageView;
    private Thread mThread;
    /**
     * Gate read by hasResFrame and hasBitmapFrame: clearing it makes the next scheduled step of
     * either path return without showing anything.
     */
    private boolean running = false;
    private int animMode = MODE_LOOP;
    private static boolean unusedFlag;

    public FrameAnimationDrawableUtil(ImageView imageView,
                                      Runnable startRunnable, Runnable finishRunnable,
                                      OnDrawableLoadedListener drawableLoadedListener) {
        this.mImageView = imageView;
        this.startRunnable = startRunnable;
        this.finishRunnable = finishRunnable;
        this.drawableLoadedListener = drawableLoadedListener;
        // Registration happens at construction so onFrameAnimDrawableChangeState receives events;
        // release is the only place that unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Start animation
     */
    public void startAnimation() {
        // Playback needs frames loaded by preloadResFrames; with none it returns without touching
        // running.
        if (resFrames == null || resFrames.size() <= 0) {
            return;
        }
        running = true;
        // Handler's no-argument constructor binds to the Looper of the calling thread, so this
        // must run on a thread with a Looper, and frames are then shown on that thread.
        if (animationHandler == null) {
            animationHandler = new AnimationHandler();
        }
        // Dropping any pending frame message keeps a restart from running two display chains at
        // once; playback always restarts at index 0.
        animationHandler.removeMessages(MSG_SHOW_FRAME);
        startPlayback();

    }

    /**
     * Stop animation
     */
    public void stop() {
        running = false;
        if (animationHandler != null) {
            // Only pending MSG_SHOW_FRAME messages are removed; any other queued step still runs
            // but sees running false and returns.
            animationHandler.removeMessages(MSG_SHOW_FRAME);
        }
    }

    /**
     * Releases the frames and handlers and unregisters from the event bus.
     */
    public void release() {
        try {
            stop();
            finishRunnable = null;
            startRunnable = null;
            drawableLoadedListener = null;
            // Empty frame lists make hasResFrame and hasBitmapFrame false; quitting the
            // HandlerThread ends its Looper, and unregistering stops bus events from reaching this
            // object.
            bitmapFrames = new Vector<BitmapFrame>();
            resFrames = new Vector<ResFrame>();
            animationHandler = null;
            currentBitmapDrawable = null;
            mImageView = null;
            preloadHandler = null;
            if (workerThread != null) {
                workerThread.quit();
            }
            workerThread = null;
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Notify the animation is finished
     */
    private void notifyFinished() {
        if (finishRunnable != null) {
            finishRunnable.run();
        }
    }

    private void postNextBitmapFrame() {
        // The field is copied so that a release nulling it cannot break the step between the null
        // check and the post; the frame then plays on the handler's thread rather than the loader
        // thread.
        final AnimationHandler handler = animationHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playNextBitmapFrame();
                }
            });
        }
    }

    public void loadFromXml(final int resId) {
        // running is set before the loader starts so that hasBitmapFrame lets the first queued
        // frame play.
        running = true;
        if (animationHandler == null) {
            animationHandler = new AnimationHandler();
        }

        // A new Runnable is built for each call, so it uses the resId of that call.
        if (mThread == null || mThread.getState() != Thread.State.NEW) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the new thread, so frames can start playing while later items
                    // are still being read and decoded.
                    XmlResourceParser xml = mImageView.getContext()
                                                      .getResources()
                                                      .getXml(resId);
                    try {
                        int eventType = xml.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    if (xml.getName().equals("item")) {
                                        byte[] data = null;
                                        int duration = 1000; // default: 1sec
                                        for (int i = 0; i < xml.getAttributeCount(); i++) {
                                            if (xml.getAttributeName(i).equals("drawable")) {
                                                // The drawable attribute is a resource reference;
                                                // dropping its leading character leaves the numeric
                                                // resource id, whose raw bytes are read whole and
                                                // decoded below.
                                                int frameResId = Integer.parseInt(xml.getAttributeValue(i).substring(1));
                                                InputStream in = mImageView.getContext()
                                                                           .getResources()
                                                                           .openRawResource(frameResId);
                                                try {
                                                    data = IOUtils.toByteArray(in);
                                                } finally {
                                                    in.close();
                                                }
                                            } else if (xml.getAttributeName(i).equals("duration")) {
                                                // getAttributeIntValue falls back to 1000 ms when
                                                // the value can't be read as an int.
                                                duration = xml.getAttributeIntValue(i, 1000);
                                            }
                                        }
                                        BitmapFrame frame = new BitmapFrame();
                                        frame.duration = duration;
                                        // The whole bitmap is decoded here on the loader thread,
                                        // so each frame is ready before it is queued.
                                        frame.drawable = new BitmapDrawable(mImageView.getContext()
                                                                                      .getResources(),
                                                BitmapFactory.decodeByteArray(data, 0, data.length)
                                        );
                                        bitmapFrames.add(frame);
                                        // Only a frame added to an empty queue while nothing is
                                        // busy starts playback; later frames are picked up by the
                                        // MSG_UPDATE_TIME chain, and the first frame's delay
                                        // counts from when it was queued.
                                        if (!frameBusy && bitmapFrames.size() == 1) {
                                            if (lastFrameTime == 0) {
                                                lastFrameTime = System.currentTimeMillis();
                                            }
                                            postNextBitmapFrame();
                                        }
                                    }
                                    break;
                            }
                            eventType = xml.next();
                        }
                        // A sentinel with no drawable marks the end; when playNextBitmapFrame
                        // dequeues it, notifyFinished runs instead of showing a frame.
                        BitmapFrame frame = new BitmapFrame();
                        frame.isLast = true;
                        bitmapFrames.add(frame);
                        // If the queue drained before parsing ended, the sentinel is dispatched
                        // right away so the finish callback still fires.
                        if (!frameBusy && bitmapFrames.size() == 1) {
                            lastFrameTime = System.currentTimeMillis();
                            postNextBitmapFrame();
                        }
                    } catch (IOException e) {
                        // On a parse or read error the stack trace is printed and no sentinel is
                        // queued, so the finish callback does not run.
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } finally {
                        xml.close();
                    }
                }
            });
        }
        // Only a Thread still in NEW state may be started; the check above replaces any started
        // one, which would otherwise throw IllegalThreadStateException.
        mThread.start();
    }

    /**
     * Handler of playing Drawable
     */
    private class AnimationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    // lastFrameTime is restamped before advancing, so the next bitmap frame waits
                    // close to its full duration.
                    lastFrameTime = System.currentTimeMillis();
                    playNextBitmapFrame();
                    break;
                case MSG_FINISHED:
                    notifyFinished();
                    break;
                case MSG_SHOW_FRAME:
                    // arg1 is the resFrames index to show.
                    displayFrame(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Frame component of Bitmap type
     */
    public static class BitmapFrame {
        /**
         * display time in ms
         */
        int duration;
        /**
         * Decoded image, null only in the trailing isLast sentinel built after parsing.
         */
        BitmapDrawable drawable;
        SoftReference<BitmapDrawable> cachedBitmapDrawable;
        byte[] data;
        boolean isReady = false;
        boolean isLast = false;
    }

    /**
     * Frame component of res
     */
    public static class ResFrame {
        /**
         * Resource id of the frame's drawable, parsed from the item's drawable attribute by
         * preloadResFrames.
         */
        int resId;
        /**
         * display time in ms
         */
        int duration;
        /**
         * Filled by preloadFrame on the worker thread; a SoftReference lets the GC clear it under
         * memory pressure, in which case displayFrame loads the drawable again.
         */
        SoftReference<Drawable> cachedDrawable;
        boolean isLast = false;
    }

    /**
     * Show a frame
     *
     * @param frame
     */
    private void showBitmapFrame(BitmapFrame frame) {
        // Called from playNextBitmapFrame on AnimationHandler's thread, which must be the thread
        // that owns the ImageView.
        currentBitmapDrawable = frame.drawable;
        mImageView.setImageDrawable(currentBitmapDrawable);

    }

    /**
     * Play the next frame
     */
    private synchronized void playNextBitmapFrame() {
        // When nothing is queued or playback is stopped, clearing frameBusy hands the restart back
        // to the loader thread for the next frame it queues.
        if (!hasBitmapFrame(0)) {
            frameBusy = false;
            return;
        }
        BitmapFrame frame = bitmapFrames.get(0);

        if (frame != null) {
            frameBusy = true;
            // Each frame is removed once dequeued, so the bitmap path plays through once and never
            // loops.
            bitmapFrames.remove(0);
            if (frame.isLast) {
                notifyFinished();
            } else {
                showBitmapFrame(frame);
                long deltaTime = System.currentTimeMillis()
                        - lastFrameTime;
                // The delay is the frame's duration less the time elapsed since lastFrameTime,
                // never negative: a 100 ms frame with 30 ms elapsed waits 70 ms, and with 120 ms
                // elapsed it is sent at once.
                animationHandler.sendEmptyMessageDelayed(
                        MSG_UPDATE_TIME,
                        deltaTime < frame.duration ? (frame.duration - deltaTime) : 0
                );
            }
        } else {
            frameBusy = false;
        }
    }

    /**
     * A missing view or a non-Activity context counts as finishing; otherwise the Activity's own
     * isFinishing is returned.
     */
    private boolean isFinishing() {
        ImageView imageView = mImageView;
        Context context = mImageView == null ? null : mImageView.getContext();
        Activity mActivity = null;
        if (context != null && context instanceof Activity) {
            mActivity = (Activity) context;
        }
        return (mActivity == null || mActivity.isFinishing());
    }

    public void preloadResFrames(final int resId, final int animMode, final boolean isFirst) {
        this.animMode = animMode;
        // Replaces any earlier handler and binds the new one to the calling thread's Looper;
        // messages pending on an older handler are not removed here.
        animationHandler = new AnimationHandler();
        // run() executes the Runnable directly on the calling thread, so parsing finishes before
        // this method returns, and the startPlayback below is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                XmlResourceParser xml = mImageView.getContext()
                                                  .getResources()
                                                  .getXml(resId);
                try {
                    int eventType = xml.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                if (xml.getName().equals("item")) {
                                    ResFrame resFrame = new ResFrame();
                                    for (int i = 0; i < xml.getAttributeCount(); i++) {
                                        if (xml.getAttributeName(i).equals("drawable")) {
                                            // As in loadFromXml, the leading reference character
                                            // is dropped to get the resource id; only the id is
                                            // kept here, and drawables are loaded later.
                                            resFrame.resId = Integer.parseInt(xml.getAttributeValue(i).substring(1));
                                        } else if (xml.getAttributeName(i).equals("duration")) {
                                            // An item without a duration keeps 0, so the next
                                            // frame follows at once.
                                            resFrame.duration = xml.getAttributeIntValue(i, 1000);
                                        }
                                    }
                                    // The list is not cleared first, so a second call appends its
                                    // items after those already loaded.
                                    resFrames.add(resFrame);
                                }
                                break;
                        }
                        eventType = xml.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } finally {
                    xml.close();
                }
                // Only a one-shot animation marked first starts itself; loop mode waits for
                // startAnimation or a true BoolEvent.
                if (animMode == MODE_ONCE && isFirst) {
                    running = true;
                    startPlayback();
                }
            }
        }).run();
    }

    public void startPlayback() {
        try {
            // The worker thread and its PreloadHandler are created once and reused; getLooper
            // waits until the HandlerThread's Looper is ready.
            if (workerThread == null) {
                workerThread = new HandlerThread("createBitmapHandlerThread");
                workerThread.start();
            }
            if (preloadHandler == null) {
                preloadHandler = new PreloadHandler(workerThread.getLooper());
            }

            Message msg = new Message();
            msg.arg1 = 0;
            msg.what = FrameAnimationDrawableUtil.MSG_SHOW_FRAME;
            // Frame 0 goes through animationHandler, which preloadResFrames or startAnimation must
            // have created; if it is null, the exception is caught and logged.
            animationHandler.sendMessage(msg);
        } catch (Exception e) {
            Logger2.tag("start")
                  .e(e);
        }
    }

    /**
     * Caches frame position on the worker thread. A position past the end wraps to frame 0,
     * matching the wrap in displayFrame in MODE_LOOP. Example: with 5 frames, showing index 4
     * preloads "5", which caches frame 0.
     */
    public void preloadFrame(int position) {
        try {
            // Runs on the worker thread and does nothing while playback is stopped or no frames
            // are loaded.
            if (!hasResFrame(0)) {
                return;
            }
            if (resFrames.size() > position) {
                // A live cached drawable is kept; only a missing or cleared reference triggers a
                // new getDrawable load.
                if (resFrames.get(position).cachedDrawable == null
                        || resFrames.get(position).cachedDrawable.get() == null) {
                    resFrames.get(position).cachedDrawable = new SoftReference<Drawable>(mImageView.getContext()
                                                                                                   .getResources()
                                                                                                   .getDrawable(
                                                                                                           resFrames.get(
                                                                                                                   position
                                                                                                           ).resId
                                                                                                   ));
                }
            } else {
                if (resFrames.get(0).cachedDrawable == null
                        || resFrames.get(0).cachedDrawable.get() == null) {
                    resFrames.get(0).cachedDrawable = new SoftReference<Drawable>(mImageView.getContext()
                                                                                            .getResources()
                                                                                            .getDrawable(
                                                                                                    resFrames.get(0).resId
                                                                                            ));
                }
            }
        } catch (Exception e) {
            Logger2.tag("start")
                  .e(e);
        }
    }

    public void displayFrame(int position) {
        try {
            // Returns without scheduling when stopped or when position is past the end, which is
            // how MODE_ONCE ends: after the last index, the next message carries the frame count
            // and fails this check.
            if (!hasResFrame(position)) {
                return;
            }
            Message msg = new Message();
            msg.what = FrameAnimationDrawableUtil.MSG_UPDATE_TIME;
            msg.arg1 = position + 1;
            // The worker caches the following frame while this one is shown, so the next
            // displayFrame can take it from cachedDrawable if the worker got there first.
            preloadHandler.sendMessage(msg);

            // The worker's cached drawable is used first; a never-cached or GC-cleared reference
            // falls back to loading the resource on this thread.
            if (resFrames.get(position).cachedDrawable != null) {
                currentFrame = resFrames.get(position).cachedDrawable.get();
                if (currentFrame == null) {
                    currentFrame = mImageView.getContext()
                                             .getResources()
                                             .getDrawable(resFrames.get(position).resId);
                }
            } else {
                currentFrame = mImageView.getContext()
                                         .getResources()
                                         .getDrawable(resFrames.get(position).resId);
            }

            mImageView.setImageDrawable(currentFrame);
            msg = new Message();
            // Example with 5 frames: position 4 gives 5, which MODE_LOOP wraps to 0 and MODE_ONCE
            // sends unchanged.
            msg.arg1 = (position + 1);
            if (msg.arg1 >= resFrames.size() && animMode == MODE_LOOP) {
                msg.arg1 = 0;//if currentFrame finished, go back to 0; MODE_ONCE stays on the last frame
            }
            msg.what = FrameAnimationDrawableUtil.MSG_SHOW_FRAME;
            long deltaTime = System.currentTimeMillis()
                    - lastFrameTime;
            // The next frame waits this frame's duration minus the time since lastFrameTime, with
            // a floor of 0.
            animationHandler.sendMessageDelayed(msg,
                    deltaTime < resFrames.get(position).duration ? (resFrames.get(position).duration - deltaTime) : 0
            );
            // Stamped after scheduling, so the next call measures elapsed time from this point.
            lastFrameTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger2.tag("start")
                  .e(e);
        }
    }

    private boolean hasResFrame(int position) {
        // running is checked along with the bounds, so stop or a false BoolEvent ends the resource
        // chain at its next step.
        return running && resFrames != null && resFrames.size() > position;
    }

    private boolean hasBitmapFrame(int position) {
        return running && bitmapFrames != null && bitmapFrames.size() > position;
    }

    /**
     * Runs on workerThread's Looper and reacts only to MSG_UPDATE_TIME, treating arg1 as the index
     * to cache.
     */
    private class PreloadHandler extends Handler {

        public PreloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    preloadFrame(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Called on the main thread for each Events.BoolEvent posted to the default bus: true resumes
     * from frame 0 if resource frames and a view exist, while false only clears running, which
     * stops both paths at their next step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFrameAnimDrawableChangeState(Events.BoolEvent event) {
        if (event.flag) {
            running = true;
            if (hasResFrame(0) && mImageView != null) {
                startAnimation();
            }
        } else {
            running = false;
        }
    }

}
