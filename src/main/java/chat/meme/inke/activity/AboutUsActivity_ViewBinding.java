/*
 * Binds AboutUsActivity's toolbar, tvVersion and tvBottom by id and makes the legal_line and
 * get_score_store_container views call showLawRelative and showGiveStarDialog. The two clickable
 * views are held only so unbind can detach their listeners. unbind also clears the three fields
 * and the target, and it throws if called twice.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {

    protected T target;

    private View viewLegalLine;

    private View viewGetScoreStoreContainer;

    @UiThread
    public AboutUsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
        // legal_line is looked up only for its click handler; no field on the activity receives
        // it.
        view = Utils.findRequiredView(source, R.id.legal_line, "method 'showLawRelative'");
        viewLegalLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showLawRelative();
            }
        });
        view = Utils.findRequiredView(source, R.id.get_score_store_container, "method 'showGiveStarDialog'");
        viewGetScoreStoreContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGiveStarDialog();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.tvVersion = null;
        target.tvBottom = null;

        viewLegalLine.setOnClickListener(null);
        viewLegalLine = null;
        viewGetScoreStoreContainer.setOnClickListener(null);
        viewGetScoreStoreContainer = null;

        this.target = null;
    }
}
