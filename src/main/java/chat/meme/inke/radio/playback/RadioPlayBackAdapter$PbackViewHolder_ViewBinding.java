/*
 * Connects a PbackViewHolder to its item layout. The constructor looks up twelve views by id in
 * source and stores them in the holder's fields, and unbind sets the same fields back to null. If
 * a view is missing or has the wrong type, the lookup throws and names the field in its message.
 * unbind can run only once: a second call throws IllegalStateException, because target has already
 * been cleared.
 */
package chat.meme.inke.radio.playback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class RadioPlayBackAdapter$PbackViewHolder_ViewBinding<T extends RadioPlayBackAdapter.PbackViewHolder> implements Unbinder {
    /**
     * The holder whose fields this object fills; it is null after unbind, which is how a repeated
     * unbind is detected.
     */
    protected T target;

    @UiThread
    public RadioPlayBackAdapter$PbackViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.selectView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_select_view, "field 'selectView'", ImageView.class);
        target.portraitView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_portrait_view, "field 'portraitView'", MeMeDraweeView.class);
        target.playStatusView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_play_status_view, "field 'playStatusView'", ImageView.class);
        target.playWordView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_play_word_view, "field 'playWordView'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_title_view, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_time_view, "field 'timeView'", TextView.class);
        target.playCountView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_play_count_view, "field 'playCountView'", TextView.class);
        // The progress container is stored as a plain View, so it uses the lookup without a type
        // cast.
        target.playPbContainerView = Utils.findRequiredView(source, R.id.item_radio_pback_container_view, "field 'playPbContainerView'");
        target.seekBarView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_pb_view, "field 'seekBarView'", SeekBar.class);
        target.pbCurrentTimeView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_current_pb_view, "field 'pbCurrentTimeView'", TextView.class);
        target.pbTotalTimeView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_total_pb_view, "field 'pbTotalTimeView'", TextView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.item_radio_pback_loading_view, "field 'loadingView'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selectView = null;
        target.portraitView = null;
        target.playStatusView = null;
        target.playWordView = null;
        target.titleView = null;
        target.timeView = null;
        target.playCountView = null;
        target.playPbContainerView = null;
        target.seekBarView = null;
        target.pbCurrentTimeView = null;
        target.pbTotalTimeView = null;
        target.loadingView = null;

        // Clearing target last is what makes the next unbind call throw.
        this.target = null;
    }
}
