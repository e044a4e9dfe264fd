/*
 * Connects ColumnHolder's fields to the views in its item layout. The constructor looks up each
 * view by id and assigns it to the target, and unbind nulls them all and drops the target. A
 * second unbind throws.
 */
package chat.meme.inke.feedhot.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ColumnHolder_ViewBinding<T extends ColumnHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ColumnHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
        target.mBgView = Utils.findRequiredViewAsType(source, R.id.item_hot_bg_iv, "field 'mBgView'", MeMeDraweeView.class);
        target.mLabelView = Utils.findRequiredViewAsType(source, R.id.item_hot_label_iv, "field 'mLabelView'", MeMeDraweeView.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.item_hot_content_tv, "field 'mContentView'", TextView.class);
        target.mLeftHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_left_tag, "field 'mLeftHolidayView'", MeMeDraweeView.class);
        target.mRightHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_right_tag, "field 'mRightHolidayView'", MeMeDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the target once into a local, so the null check and the clearing act on the same
        // object.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.constraintLayout = null;
        target.mBgView = null;
        target.mLabelView = null;
        target.mContentView = null;
        target.mLeftHolidayView = null;
        target.mRightHolidayView = null;

        // Dropping the target is what makes a second unbind hit the exception above.
        this.target = null;
    }
}
