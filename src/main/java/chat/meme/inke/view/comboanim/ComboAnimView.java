/*
 * Plays a short burst animation of a gift's message drawable over its own area, one gift at a time
 * from a queue. enqueue adds gifts to pendingGifts, and queueRunner takes the head, builds a list
 * of paths and starts the TimedAnimation. Each dispatchDraw places the drawable along every path
 * at the current progress and requests another frame. When the animation ends or no paths exist,
 * finishAnimation resets state and posts the runner again while gifts remain. Type 2 effects
 * scatter 30 to 39 falling curves over 3 s; any other type fans 26 straight rays from a point over
 * 2 s.
 */
package chat.meme.inke.view.comboanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.utils.TimedAnimation;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ComboAnimView extends FrameLayout {
    public static final boolean DEBUG = false;
    /**
     * When on, dispatchDraw fades each drawable out over the last 30% of the progress.
     */
    public static final boolean ENABLE_FADE = true;
    public static final boolean ENABLE_TRAIL = false;
    public static final String MYTAG = "";
    /**
     * These match the comboEffects.type values, which the runner and buildPaths compare as the
     * literals 1 and 2.
     */
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_SCATTER = 2;
    private TimedAnimation comboAnimator;
    private List<ComboPathEntry> pathEntries;
    private List<GiftItem3> pendingGifts;
    private Runnable queueRunner;

    public ComboAnimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.pathEntries = new LinkedList();
        this.comboAnimator = new TimedAnimation();
        this.pendingGifts = new LinkedList();
        this.queueRunner = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Clears any other pending post of this runner, so a duplicate post queued by
                // enqueue or finishAnimation cannot start a second gift right away.
                ComboAnimView.this.removeCallbacks(this);
                if (ComboAnimView.this.pendingGifts.isEmpty()) {
                    return;
                }
                GiftItem3 giftItem3 = ComboAnimView.this.pendingGifts.remove(0);
                // A gift without combo effects is dropped; the runner posts itself again to try
                // the next one rather than leaving the queue stuck.
                if (giftItem3.comboEffects != null) {
                    ComboAnimView.this.buildPaths(giftItem3);
                    ComboAnimView.this.comboAnimator.setInterpolator(giftItem3.comboEffects.type == 1 ? new AccelerateDecelerateInterpolator() : null);
                    // Type 2 (scatter) runs 3000 ms, every other type 2000 ms.
                    ComboAnimView.this.comboAnimator.setDuration(giftItem3.comboEffects.type == 2 ? 3000L : 2000L);
                    ComboAnimView.this.comboAnimator.startJustNow();
                    ComboAnimView.this.postInvalidate();
                } else if (!ComboAnimView.this.pendingGifts.isEmpty()) {
                    ComboAnimView.this.post(this);
                }
            }
        };
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Running finishAnimation on every draw while idle is what advances the queue; an empty
        // path list, for example because the view had no size yet, ends the current gift at once.
        if (!this.comboAnimator.isAnimating()) {
            finishAnimation();
        } else if (this.pathEntries.isEmpty()) {
            finishAnimation();
        } else {
            int width = getWidth();
            float[] position = new float[2];
            for (ComboPathEntry comboPathEntry : this.pathEntries) {
                if (comboPathEntry.drawable != null) {
                    float interpolatedProgress = this.comboAnimator.getInterpolatedProgress();
                    float length = comboPathEntry.measure.getLength();
                    if (comboPathEntry.measure.getPosTan(interpolatedProgress * length, position, null)) {
                        // Each drawable is a square of twice width/15: at width 1080, halfSize is
                        // 72, giving a 144 px square centred on the path point.
                        int halfSize = width / 15;
                        int x = (int) position[0];
                        int y = (int) position[1];
                        if (ENABLE_FADE) {
                            // fade out over the last 30% of the animation
                            if (interpolatedProgress > 0.7f) {
                                // Alpha equals (1 − p) / 0.3 × 255: p = 0.7 gives 255, p = 0.85
                                // gives 127, p = 1 gives 0.
                                comboPathEntry.drawable.setAlpha((int) (((-interpolatedProgress) / 0.3f + 3.3333333f) * 255.0f));
                            } else {
                                comboPathEntry.drawable.setAlpha(255);
                            }
                        }
                        // Every entry holds the same msgDrawable, so alpha and bounds are set just
                        // before each draw call.
                        comboPathEntry.drawable.setBounds(x - halfSize, y - halfSize, x + halfSize, halfSize + y);
                        comboPathEntry.drawable.draw(canvas);
                    }
                }
            }
            // Requests the next frame; frames stop only through finishAnimation once the animator
            // stops.
            postInvalidate();
        }
    }

    private void finishAnimation() {
        for (ComboPathEntry comboPathEntry : this.pathEntries) {
            if (comboPathEntry.drawable != null) {
                // The fade changed alpha on the shared drawable, so full opacity is restored
                // before it is used anywhere else.
                comboPathEntry.drawable.setAlpha(255);
            }
        }
        this.pathEntries.clear();
        this.comboAnimator.backdateStart();
        if (!this.pendingGifts.isEmpty()) {
            post(this.queueRunner);
        }
    }

    /**
     * Unlike finishAnimation, this also empties the queue, so nothing is posted afterwards; a
     * runner that is already posted finds the queue empty and returns.
     */
    public void clear() {
        for (ComboPathEntry comboPathEntry : this.pathEntries) {
            if (comboPathEntry.drawable != null) {
                comboPathEntry.drawable.setAlpha(255);
            }
        }
        this.pathEntries.clear();
        this.comboAnimator.backdateStart();
        this.pendingGifts.clear();
    }

    private static class ComboPathEntry {
        final Drawable drawable;
        final PathMeasure measure;

        ComboPathEntry(Drawable drawable, Path path) {
            this.drawable = drawable;
            this.measure = new PathMeasure(path, false);
        }
    }

    private void buildPaths(GiftItem3 giftItem3) {
        for (ComboPathEntry comboPathEntry : this.pathEntries) {
            if (comboPathEntry.drawable != null) {
                comboPathEntry.drawable.setAlpha(255);
            }
        }
        this.pathEntries.clear();
        if (giftItem3.comboEffects == null) {
            return;
        }
        // Before layout, width and height are 0; no paths are built and the next draw ends the
        // gift.
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Drawable msgDrawable = giftItem3.getMsgDrawable();
        if (giftItem3.comboEffects.type == 2) {
            Random random = new Random();
            // The clock modulo 40 gives 0 to 39, clamped to at least 30, so 30 to 39 particles.
            int count = (int) (System.currentTimeMillis() % 40);
            if (count < 30) {
                count = 30;
            }
            for (int i = 0; i < count; i++) {
                Path path = new Path();
                // startX falls in [width/30, width + width/30), and startY lies just above the top
                // edge, down to −(height/7 − 1).
                int startX = (Math.abs(random.nextInt()) % width) + (width / 30);
                int startY = -(Math.abs(random.nextInt()) % (height / 7));
                path.moveTo(startX, startY);
                // random.nextInt() can be negative, so % gives a drift on either side: endX moves
                // up to width/5 left or right, and endY lands within height/4 of the 3/5 mark.
                int endX = startX + (random.nextInt() % (width / 5));
                int baseY = (height * 3) / 5;
                int endY = baseY + (random.nextInt() % (height / 4));
                // segments is 2 or 3; the first control point sits 1/segments of the way down and
                // the second 2/segments.
                int segments = Math.abs(random.nextInt()) % 4;
                if (segments < 2) {
                    segments = 2;
                }
                int controlX = startX + (random.nextInt() % (width / 5));
                int controlY = startY + ((endY - startY) / segments);
                path.cubicTo(controlX, controlY, controlX + (random.nextInt() % (width / 5)), controlY + ((endY - startY) / segments), endX, endY);
                this.pathEntries.add(new ComboPathEntry(msgDrawable, path));
            }
            return;
        }
        // Ray origin: horizontal centre, 35% of the height, offset down by half the radius. The
        // radius is 35% of the width.
        int centerX = width / 2;
        int centerY = (height * 70) / 200;
        int radius = (width * 35) / 100;
        for (int i = 0; i < 26; i++) {
            Path circlePath = new Path();
            circlePath.moveTo(centerX, (radius / 2) + centerY);
            double degrees = (i * 360.0f) / 26;
            double radians = Math.toRadians(degrees);
            // The ray length radius × (sin + 1) shapes the fan: with width 1000 (radius 350), i =
            // 0 gives a ray to (centerX + 350, centerY), while near 270° the length drops toward
            // 0.
            double distance = radius * (Math.sin(radians) + 1.0d);
            circlePath.lineTo(((int) (Math.cos(radians) * distance)) + centerX, (int) (distance * Math.sin(Math.toRadians(degrees))) + centerY);
            this.pathEntries.add(new ComboPathEntry(msgDrawable, circlePath));
        }
    }

    public void enqueue(GiftItem3 giftItem3) {
        boolean isEmpty = this.pendingGifts.isEmpty();
        this.pendingGifts.add(giftItem3);
        // If the queue already held gifts or an animation is running, finishAnimation will post
        // the runner, so posting here would only duplicate it.
        if (isEmpty && !this.comboAnimator.isAnimating()) {
            post(this.queueRunner);
        }
    }
}
