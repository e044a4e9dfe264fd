/*
 * Connects SVipManagerFragment's annotated fields to views in the inflated layout and routes the
 * help link's clicks to onHelpCenterClick. The constructor looks up each id through ButterKnife's
 * Utils, which throws with the quoted field description if a required view is missing or has the
 * wrong type. It then assembles the two card lists from six views each. unbind undoes this by
 * nulling every field on the fragment and removing the click listener. The constructor expects an
 * already inflated source view, and unbind dereferences viewHelpCenter, so it must follow a
 * completed constructor and run only once.
 */
package chat.meme.inke.svip;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class SVipManagerFragment_ViewBinding<T extends SVipManagerFragment> extends BaseFragment_ViewBinding<T> {
    /**
     * Kept only so that unbind can remove the listener from the same view it was set on.
     */
    private View viewHelpCenter;

    @UiThread
    public SVipManagerFragment_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // The string argument is the field description used in the exception message when the
        // lookup fails.
        target.vipStartTime = Utils.findRequiredViewAsType(source, R.id.vip_start_time, "field 'vipStartTime'", TextView.class);
        target.vipEndTime = Utils.findRequiredViewAsType(source, R.id.vip_end_time, "field 'vipEndTime'", TextView.class);
        target.svipStartTime = Utils.findRequiredViewAsType(source, R.id.svip_start_time, "field 'svipStartTime'", TextView.class);
        target.svipEndTime = Utils.findRequiredViewAsType(source, R.id.svip_end_time, "field 'svipEndTime'", TextView.class);
        // help_center is looked up once and serves both the field and the click handler, which is
        // why the cast is a separate castView call.
        view = Utils.findRequiredView(source, R.id.help_center, "field 'helpView' and method 'onHelpCenterClick'");
        target.helpView = Utils.castView(view, R.id.help_center, "field 'helpView'", TextView.class);
        viewHelpCenter = view;
        // DebouncingOnClickListener drops repeat clicks until the next frame, so one tap opens the
        // FAQ only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHelpCenterClick();
            }
        });
        // The start and end time views in this list are the same objects already assigned to
        // vipStartTime and vipEndTime above.
        target.vipCard = Utils.listOf(
                Utils.findRequiredView(source, R.id.vip_card_bg, "field 'vipCard'"),
                Utils.findRequiredView(source, R.id.vip_start_time, "field 'vipCard'"),
                Utils.findRequiredView(source, R.id.vip_end_time, "field 'vipCard'"),
                Utils.findRequiredView(source, R.id.vip_title, "field 'vipCard'"),
                Utils.findRequiredView(source, R.id.vip_start_time_txt, "field 'vipCard'"),
                Utils.findRequiredView(source, R.id.vip_end_time_txt, "field 'vipCard'"));
        target.svipCard = Utils.listOf(
                Utils.findRequiredView(source, R.id.svip_card_bg, "field 'svipCard'"),
                Utils.findRequiredView(source, R.id.svip_start_time, "field 'svipCard'"),
                Utils.findRequiredView(source, R.id.svip_end_time, "field 'svipCard'"),
                Utils.findRequiredView(source, R.id.svip_title, "field 'svipCard'"),
                Utils.findRequiredView(source, R.id.svip_start_time_txt, "field 'svipCard'"),
                Utils.findRequiredView(source, R.id.svip_end_time_txt, "field 'svipCard'"));
    }

    @Override
    public void unbind() {
        // target is read into a local before super.unbind runs, and the fields are then cleared
        // through that local.
        T target = this.target;

        super.unbind();

        target.vipStartTime = null;
        target.vipEndTime = null;
        target.svipStartTime = null;
        target.svipEndTime = null;
        target.helpView = null;
        target.vipCard = null;
        target.svipCard = null;

        // Removing the listener also drops the anonymous listener's captured reference to target.
        viewHelpCenter.setOnClickListener(null);
        viewHelpCenter = null;
    }
}
