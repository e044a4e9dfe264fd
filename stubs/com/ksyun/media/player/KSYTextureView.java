/*
 * Stand-in for the KSY (Kingsoft Cloud) media player SDK (com.ksyun.media:libksyplayer-java), class
 * com.ksyun.media.player.KSYTextureView: the player's view, a frame holding the TextureView that
 * video would be drawn on. The stand-in player draws nothing into it.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class KSYTextureView extends FrameLayout {
    private final TextureView textureView;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** What the texture shows now, or null while it has no surface. */
    public Bitmap getScreenShot() {
        return textureView.isAvailable() ? textureView.getBitmap() : null;
    }
}
