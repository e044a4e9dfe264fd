/*
 * Wires SendRedPacketDialog's views and click handlers when the dialog calls ButterKnife.bind, and
 * clears them again in unbind. Every lookup here is required, so a missing id or a view of the
 * wrong type throws while binding. The two send buttons are stored as fields and also get
 * listeners; the close and rank buttons only get listeners, which are kept in private fields so
 * unbind can remove them.
 */
package chat.meme.inke.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SendRedPacketDialog_ViewBinding<T extends SendRedPacketDialog> implements Unbinder {
    protected T target;

    /**
     * Views that hold listeners, kept only so unbind can detach them; they are separate from the
     * target's fields.
     */
    private View sendRedPacketView;

    private View sendRedView;

    private View closeView;

    private View redPacketRankView;

    @UiThread
    public SendRedPacketDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.red_packet_total, "field 'mTotal'", TextView.class);
        target.mAvailable = Utils.findRequiredViewAsType(source, R.id.red_packet_count, "field 'mAvailable'", TextView.class);
        // The same view fills mSendButton and carries the clickSendRedPacket listener; castView
        // checks that it is a Button.
        view = Utils.findRequiredView(source, R.id.btn_red_packet_send, "field 'mSendButton' and method 'clickSendRedPacket'");
        target.mSendButton = Utils.castView(view, R.id.btn_red_packet_send, "field 'mSendButton'", Button.class);
        sendRedPacketView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a fast
        // double tap reaches clickSendRedPacket once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSendRedPacket();
            }
        });
        // The second send button gets its own listener and calls clickSendRed, which posts the
        // same event as the first.
        view = Utils.findRequiredView(source, R.id.btn_send_red, "field 'mSendButton2' and method 'clickSendRed'");
        target.mSendButton2 = Utils.castView(view, R.id.btn_send_red, "field 'mSendButton2'", Button.class);
        sendRedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSendRed();
            }
        });
        target.mRedPacketIv = Utils.findRequiredViewAsType(source, R.id.img_red_packet, "field 'mRedPacketIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_red_packet_rank, "method 'clickViewHistory'");
        redPacketRankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickViewHistory();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Target fields are nulled before the listeners are detached; after this, the dialog's
        // updateCounts guard sees mTotal as null and stops updating.
        target.mTotal = null;
        target.mAvailable = null;
        target.mSendButton = null;
        target.mSendButton2 = null;
        target.mRedPacketIv = null;

        sendRedPacketView.setOnClickListener(null);
        sendRedPacketView = null;
        sendRedView.setOnClickListener(null);
        sendRedView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        redPacketRankView.setOnClickListener(null);
        redPacketRankView = null;

        this.target = null;
    }
}
