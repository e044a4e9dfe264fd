/*
 * Shows red packet totals and lets the user send a packet, view history or close, reporting each
 * choice by posting an integer event on the default EventBus. Data can arrive through bindData
 * before or after onCreate: updateCounts skips while the views are unbound, and onCreate repeats
 * it with the stored data. Sending is enabled only when the available count is above zero.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.event.Events;

import org.greenrobot.eventbus.EventBus;

public class SendRedPacketDialog extends Dialog {


    @NonNull
    @BindView(R.id.red_packet_total)
    TextView mTotal;


    @BindView(R.id.red_packet_count)
    TextView mAvailable;


    @BindView(R.id.btn_red_packet_send)
    Button mSendButton;
    @BindView(R.id.btn_send_red)
    Button mSendButton2;

    @BindView(R.id.img_red_packet)
    ImageView mRedPacketIv;

    /**
     * Last data given to bindData; while it is null, the counts and buttons keep their layout
     * defaults.
     */
    private RedEventData redEventData;

    public SendRedPacketDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet_send);
        ButterKnife.bind(this);

        updateCounts(redEventData);
    }

    @OnClick(R.id.btn_close)
    public void clickClose() {
        // Close posts 2 and history posts 1 after dismissing, while both send handlers post 0
        // before dismissing.
        dismiss();
        EventBus.getDefault().post(new Events.IntEvent(2));
    }

    @OnClick(R.id.btn_red_packet_rank)
    public void clickViewHistory() {
        dismiss();
        EventBus.getDefault().post(new Events.IntEvent(1));
    }

    @OnClick(R.id.btn_red_packet_send)
    public void clickSendRedPacket() {
        // sending
        EventBus.getDefault().post(new Events.IntEvent(0));
        dismiss();
    }

    @OnClick(R.id.btn_send_red)
    public void clickSendRed() {
        // sending
        EventBus.getDefault().post(new Events.IntEvent(0));
        dismiss();
    }

    public RedEventData getRedEventData() {
        return redEventData;
    }

    public void bindData(RedEventData redEventData) {
        this.redEventData = redEventData;
        updateCounts(redEventData);
    }

    private void enableSending() {
        mSendButton.setBackgroundResource(R.drawable.bg_red_button);
        mSendButton.setText(getContext().getString(R.string.send_red_packet_enabled));
        // Clickability is toggled on both send buttons so that either can post the send event; the
        // text and background change only on the first.
        mSendButton.setClickable(true);
        mSendButton2.setClickable(true);
        mRedPacketIv.setImageResource(R.drawable.img_red_packet_send);
    }

    private void disableSending() {
        mSendButton.setBackgroundResource(R.drawable.bg_gray_button);
        mSendButton.setText(getContext().getString(R.string.send_red_packet_disabled));
        mSendButton.setClickable(false);
        mSendButton2.setClickable(false);
        mRedPacketIv.setImageResource(R.drawable.img_red_packet_empty);
    }

    private void updateCounts(RedEventData redEventData) {
        // mTotal is still null before onCreate has bound the views, so an early bindData call only
        // stores the data.
        if (redEventData == null || mTotal == null)
            return;
        try {
            Context context = getContext();
            mTotal.setText(context.getString(R.string.total_red_packets, String.valueOf(redEventData.getRedbagsTotal())));
            mAvailable.setText(context.getString(R.string.unused_red_packets, String.valueOf(redEventData.getRedbagsAvailable())));
            // A count of 0 or less disables sending: for example, total 5 and available 0 shows
            // both counts along with the gray button.
            if (redEventData.getRedbagsAvailable() > 0)
                enableSending();
            else
                disableSending();
        } catch (Exception e) {
            // Any failure while formatting the counts falls back to the disabled state.
            disableSending();
        }
    }

}
