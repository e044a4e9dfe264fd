/*
 * Wires a PkVSCountDownView to its layout. The constructor looks up each required child by id,
 * stores it in the target's fields, and connects the two user info panels to the target's left and
 * right click handlers. unbind reverses this by clearing every field and both listeners. Each
 * binding can be unbound only once, after the constructor has run.
 */
package chat.meme.inke.pk.live.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class PkVSCountDownView_ViewBinding<T extends PkVSCountDownView> implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    protected T target;
    /**
     * Kept only so unbind can remove the click listener from the left info panel; otherInfoView
     * does the same for the right panel.
     */
    private View meInfoView;
    private View otherInfoView;

    @UiThread
    public PkVSCountDownView_ViewBinding(final T target, View view) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the quoted field if the id is absent
        // or the view has the wrong class, so a layout missing any of these children fails at
        // construction.
        target.mVsImgView = Utils.findRequiredViewAsType(view, R.id.pk_vs_imageview, "field 'mVsImgView'", MeMeDraweeView.class);
        target.countDownLayout = Utils.findRequiredViewAsType(view, R.id.pk_cd_container, "field 'countDownLayout'", ConstraintLayout.class);
        target.mVsMiniImgView = Utils.findRequiredViewAsType(view, R.id.pk_vs_mini_imageview, "field 'mVsMiniImgView'", ImageView.class);
        target.mCountDownTextView = Utils.findRequiredViewAsType(view, R.id.pk_vs_cd_textview, "field 'mCountDownTextView'", TextView.class);
        // The panel is fetched untyped first because the same View is needed both as the
        // RelativeLayout field and as the click target stored below.
        View meInfo =  Utils.findRequiredView(view, R.id.pk_me_info_view, "field 'mMeInfoView' and method 'clickLeftUserView'");
        target.mMeInfoView = Utils.castView(meInfo, R.id.pk_me_info_view, "field 'mMeInfoView'", RelativeLayout.class);
        meInfoView = meInfo;
        // DebouncingOnClickListener guards against rapid repeated taps running clickLeftUserView
        // more than once.
        meInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLeftUserView(v);
            }
        });
        target.mMeHeaderIv = Utils.findRequiredViewAsType(view, R.id.pk_me_header_imageview, "field 'mMeHeaderIv'", MeMeDraweeView.class);
        target.mMeNickTv = Utils.findRequiredViewAsType(view, R.id.pk_me_nick_textview, "field 'mMeNickTv'", TextView.class);
        View otherInfo =  Utils.findRequiredView(view, R.id.pk_other_info_view, "field 'motherInfoView' and method 'clickRightUserView'");
        target.motherInfoView =  Utils.castView(otherInfo, R.id.pk_other_info_view, "field 'motherInfoView'", RelativeLayout.class);
        otherInfoView = otherInfo;
        otherInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRightUserView(v);
            }
        });
        target.motherHeaderIv = Utils.findRequiredViewAsType(view, R.id.pk_other_header_imageview, "field 'motherHeaderIv'", MeMeDraweeView.class);
        target.motherNickTv = Utils.findRequiredViewAsType(view, R.id.pk_other_nick_textview, "field 'motherNickTv'", TextView.class);
        target.mMePkResultIv = Utils.findRequiredViewAsType(view, R.id.pk_me_result_imageview, "field 'mMePkResultIv'", ImageView.class);
        target.mOtherPkResultIv = Utils.findRequiredViewAsType(view, R.id.pk_other_result_imageview, "field 'mOtherPkResultIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind: after the first call target is null, so a repeat throws
        // instead of touching stale views.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mVsImgView = null;
        target.countDownLayout = null;
        target.mVsMiniImgView = null;
        target.mCountDownTextView = null;
        target.mMeInfoView = null;
        target.mMeHeaderIv = null;
        target.mMeNickTv = null;
        target.motherInfoView = null;
        target.motherHeaderIv = null;
        target.motherNickTv = null;
        target.mMePkResultIv = null;
        target.mOtherPkResultIv = null;
        // Removing the listeners drops the anonymous classes' references to target, so the panels
        // no longer call into the view after unbinding.
        this.meInfoView.setOnClickListener(null);
        this.meInfoView = null;
        this.otherInfoView.setOnClickListener(null);
        this.otherInfoView = null;
        // Cleared last, which makes any later unbind call fail the check above.
        this.target = null;
    }
}
