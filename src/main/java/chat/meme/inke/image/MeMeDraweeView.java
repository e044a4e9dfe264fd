/*
 * Subclasses Fresco's SimpleDraweeView without changing its behaviour, giving the app one view
 * type to declare in layouts and to extend, as the bordered portrait view does.
 */
package chat.meme.inke.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco SimpleDraweeView, filled through ImageLoader.
 */
public class MeMeDraweeView extends SimpleDraweeView {

    /**
     * Takes a ready hierarchy, for views built in code rather than inflated from a layout.
     */
    public MeMeDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MeMeDraweeView(Context context) {
        super(context);
    }

    public MeMeDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeMeDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MeMeDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
