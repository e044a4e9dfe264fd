/*
 * ImageView that plays the live_fire_white frame animation as its background only while attached
 * to a window. Inflated background and image are cleared, and the animation is set and started on
 * attach, then stopped on detach.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import chat.meme.china.R;

/**
 * 设置燃烧的动画
 *
 */

public class FireAnimView extends ImageView {

    public FireAnimView(final Context context) {
        super(context);
    }

    public FireAnimView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FireAnimView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundDrawable(null);
        setImageBitmap(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBackgroundResource(R.drawable.live_fire_white);
        AnimationDrawable drawable = (AnimationDrawable) getBackground();
        // The cast requires the resource to inflate to an AnimationDrawable.
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any error while stopping is ignored, for example a background that is no longer an
        // AnimationDrawable.
        try{
            AnimationDrawable drawable = (AnimationDrawable) getBackground();
            drawable.stop();
        }catch (Exception e){

        }
    }

}
