/*
 * Wires PkShowView to its inflated layout. The constructor looks up each required child in source,
 * stores it in the target's fields, and attaches debouncing click listeners that forward to
 * pkAgainClick, leftScreenClick and rightScreenClick. The three clickable views are kept here so
 * unbind can remove their listeners. unbind then nulls every bound field and the target, and a
 * second call throws IllegalStateException.
 */
package chat.meme.inke.pk.live.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

/**
 * Generic over the target type, so the same binding serves PkShowView and its subclasses.
 */
public class PkShowView_ViewBinding<T extends PkShowView> implements Unbinder {
    protected T target;

    /**
     * Held only so that unbind can clear the click listeners on these views.
     */
    private View againView;
    private View leftScreenView;
    private View rightScreenView;

    /**
     * The required-view lookups throw when an id is absent from source, and the quoted description
     * names the field that failed.
     */
    @UiThread
    public PkShowView_ViewBinding(final T target, View source) {
        this.target = target;

        // View inject
        target.progressView = Utils.findRequiredViewAsType(source, R.id.pk_progress_view, "field 'progressView'", PKTopIncomeProgressView.class);
        target.vsCountDownView = Utils.findRequiredViewAsType(source, R.id.pk_vs_cd_view, "field 'vsCountDownView'", PkVSCountDownView.class);
        target.mMeTitleTv = Utils.findRequiredViewAsType(source, R.id.pk_my_score_textview, "field 'mMeTitleTv'", TextView.class);
        target.myOtherTv = Utils.findRequiredViewAsType(source, R.id.pk_other_score_textview, "field 'myOtherTv'", TextView.class);

        // Click inject
        View progress = Utils.findRequiredView(source, R.id.pk_vs_again_textview, "field 'mAgainPkTv' and method 'pkAgainClick'");
        // The one looked-up view is cast to TextView for the field and also given the click
        // listener, so a single lookup serves both.
        target.mAgainPkTv = Utils.castView(progress, R.id.pk_vs_again_textview, "field 'mAgainPkTv'", TextView.class);
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // dispatched, so a rapid double tap triggers pkAgainClick once.
        progress.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pkAgainClick(v);
            }
        });
        againView = progress;


        // Click inject
        View leftLayout = Utils.findRequiredView(source, R.id.pk_left_score_layout, "field 'mMeIncomeLayout' and method 'leftScreenClick'");
        target.mMeIncomeLayout = Utils.castView(leftLayout, R.id.pk_left_score_layout, "field 'mMeIncomeLayout'", PkIncomeLayout.class);
        leftLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.leftScreenClick(v);
            }
        });
        leftScreenView = leftLayout;

        // Click inject
        View rightLayout = Utils.findRequiredView(source, R.id.pk_right_score_layout, "field 'mOtherIncomeLayout' and method 'rightScreenClick'");
        target.mOtherIncomeLayout = Utils.castView(rightLayout, R.id.pk_right_score_layout, "field 'mOtherIncomeLayout'", PkIncomeLayout.class);
        rightLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rightScreenClick(v);
            }
        });
        rightScreenView = rightLayout;

        // View inject
        target.mLeftStopLayout = Utils.findRequiredView(source, R.id.pk_left_stop_view, "field 'mLeftStopLayout'");
        target.mRightStopLayout = Utils.findRequiredView(source, R.id.pk_right_stop_view, "field 'mRightStopLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks a finished unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clear view field
        target.progressView = null;
        target.vsCountDownView = null;

        target.mMeTitleTv = null;
        target.myOtherTv = null;
        target.mAgainPkTv = null;
        target.mMeIncomeLayout = null;
        target.mOtherIncomeLayout = null;

        target.mLeftStopLayout = null;
        target.mRightStopLayout = null;

        // Click uninject
        againView.setOnClickListener(null);
        againView = null;
        leftScreenView.setOnClickListener(null);
        leftScreenView = null;
        rightScreenView.setOnClickListener(null);
        rightScreenView = null;

        this.target = null;
    }
}
