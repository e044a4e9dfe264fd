/*
 * Fills the panel's view fields by id from the source view and wires the mute and notice buttons
 * to the panel's onRadioMuteClick and onRadioNoticeClick. ButterKnife.bind(this) in
 * RadioWavePanelView creates it. unbind nulls every field and removes both click listeners, and it
 * may run only once.
 */
package chat.meme.inke.radio.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class RadioWavePanelView_ViewBinding<T extends RadioWavePanelView> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners after the
     * target's fields are cleared.
     */
    private View view2131297924;
    private View view2131297926;

    @UiThread
    public RadioWavePanelView_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws an IllegalStateException naming the field when the id is
        // missing, so the inflated layout must contain every one of these ids.
        target.bgContentView = Utils.findRequiredView(source, R.id.bg_content, "field 'bgContentView'");
        target.audioAnimView = Utils.findRequiredViewAsType(source, R.id.audio_anim_view, "field 'audioAnimView'", AudioPillarFormView.class);
        target.audioStateView = Utils.findRequiredViewAsType(source, R.id.audio_state_text, "field 'audioStateView'", TextView.class);
        target.radioTimeView = Utils.findRequiredViewAsType(source, R.id.radio_time, "field 'radioTimeView'", TextView.class);
        View view;
        // A single lookup serves both the field and the click handler.
        view = Utils.findRequiredView(source, R.id.radio_mute, "field 'radioMuteView' and method 'onRadioMuteClick'");
        target.radioMuteView = Utils.castView(view, R.id.radio_mute, "field 'radioMuteView'", ImageView.class);
        view2131297924 = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables on the main
        // thread, so a fast double tap calls onRadioMuteClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioMuteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_notice, "field 'radioNoticeView' and method 'onRadioNoticeClick'");
        target.radioNoticeView = Utils.castView(view, R.id.radio_notice, "field 'radioNoticeView'", ImageView.class);
        view2131297926 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRadioNoticeClick();
            }
        });

        target.middleGuideView = Utils.findRequiredView(source, R.id.middle_guide, "field 'middleGuideView'");
        target.statementMuteTitleView = Utils.findRequiredView(source, R.id.statement_mute_title, "field 'statementMuteTitleView'");
        target.statementMuteSwitchView = Utils.findRequiredViewAsType(source, R.id.statement_mute_switch, "field 'statementMuteSwitchView'", SwitchCompat.class);
        target.radioMuteLineView = Utils.findRequiredView(source, R.id.radio_mute_line_view, "field 'radioMuteLineView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is cleared at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bgContentView = null;
        target.audioAnimView = null;
        target.audioStateView = null;
        target.radioTimeView = null;
        target.radioMuteView = null;
        target.radioNoticeView = null;
        target.middleGuideView = null;
        target.statementMuteTitleView = null;
        target.statementMuteSwitchView = null;
        target.radioMuteLineView = null;

        // Removing the listeners stops these views from calling into a panel whose fields are now
        // null.
        view2131297924.setOnClickListener(null);
        view2131297924 = null;
        view2131297926.setOnClickListener(null);
        view2131297926 = null;

        this.target = null;
    }
}
