/*
 * Wires BottomUserProfileView to its layout. The constructor looks up each required view by id,
 * stores it in the target's package-visible fields, and attaches click listeners that forward to
 * the target's handler methods; unbind reverses all of this. Required lookups throw when an id is
 * missing or has the wrong type, and the quoted descriptions name the field or method in that
 * error. Unbind works only once, because the target reference is dropped first.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class BottomUserProfileView_ViewBinding<T extends BottomUserProfileView> implements Unbinder {
    protected T target;

    /**
     * Click sources are kept here so unbind can remove their listeners after the target's fields
     * are cleared; usercard_send, usercard_fans and usercard_income have no field on the target.
     */
    private View viewContribution;
    private View viewSend;
    private View viewFans;
    private View viewIncome;

    @UiThread
    public BottomUserProfileView_ViewBinding(final T target, View source) {
        this.target = target;

        target.iv_fans_border = Utils.findRequiredViewAsType(source, R.id.iv_fans_border, "field 'iv_fans_border'", MeMeDraweeView.class);
        target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tv_bottom'", TextView.class);
        target.tv_im = Utils.findRequiredViewAsType(source, R.id.tv_im, "field 'tv_im'", TextView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.contribution, "field 'contribution' and method 'startContributionActivity'");
        target.contribution = view;
        viewContribution = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still being handled, so a double tap opens the ranking only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startContributionActivity();
            }
        });
        target.openImView = Utils.findRequiredView(source, R.id.usercard_open_im, "field 'openImView'");
        target.line1 = Utils.findRequiredView(source, R.id.line_1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line_2, "field 'line2'");
        // Send, fans and income all route to the same onClick, which branches on the view id
        // passed in as p0.
        view = Utils.findRequiredView(source, R.id.usercard_send, "method 'onClick'");
        viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.usercard_fans, "method 'onClick'");
        viewFans = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.usercard_income, "method 'onClick'");
        viewIncome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // List order fixes the slot index that loadContributions uses: first, then second, then
        // third. The same order applies to the corner and container lists below.
        target.contributionIcons = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.contribution_first, "field 'contributionIcons'", MeMeDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_second, "field 'contributionIcons'", MeMeDraweeView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_third, "field 'contributionIcons'", MeMeDraweeView.class)
        );
        target.contributionCorners = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.contribution_first_corner, "field 'contributionCorners'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_second_corner, "field 'contributionCorners'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.contribution_third_corner, "field 'contributionCorners'", ImageView.class)
        );
        target.contriContainers = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.first_container, "field 'contriContainers'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.second_container, "field 'contriContainers'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.three_container, "field 'contriContainers'", RelativeLayout.class)
        );

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field writes means a repeated unbind hits the exception above
        // instead of touching released views.
        this.target = null;

        target.iv_fans_border = null;
        target.tv_bottom = null;
        target.tv_im = null;
        target.nickname = null;
        target.contribution = null;
        target.openImView = null;
        target.line1 = null;
        target.line2 = null;
        target.contributionIcons = null;
        target.contributionCorners = null;
        target.contriContainers = null;

        // Removing the listeners breaks the link from these views back to the target, which each
        // anonymous listener holds.
        viewContribution.setOnClickListener(null);
        viewContribution = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
        viewFans.setOnClickListener(null);
        viewFans = null;
        viewIncome.setOnClickListener(null);
        viewIncome = null;
    }
}
