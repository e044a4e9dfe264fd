/*
 * Shows a plain text message. bind stores the content, sets the text, loads the sender's user info
 * with avatarCallback, and updates the time label against the previous message's time. It then
 * turns any URLSpans the text view holds into AutolinkSpans over the matching characters. A long
 * press opens a copy/delete pop-up and switches the bubble to its pressed background until the
 * pop-up closes. Delete posts a ContentEvent carrying the bound content on the default EventBus.
 */
package chat.meme.inke.im.viewholders;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.im.utils.AutolinkSpan;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MeMePopWindow;

import org.greenrobot.eventbus.EventBus;

import app.log.Logger2;

public class ImStringMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.im_time_layout)
    ViewGroup imTimeLayout;
    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;
    @BindView(R.id.im_content_tv)
    TextView imContentTv;

    /**
     * Created on the first long press and reused afterwards. Its callbacks read messageContent
     * when they run, so they act on whichever message is bound at that time.
     */
    MeMePopWindow popWindow;

    public ImStringMessageHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final IMessageContent rcvMessageContent, long lastTime) {
        this.messageContent = rcvMessageContent;
        imContentTv.setText(rcvMessageContent.getMessage());

        UserInfoRepository.loadUserInfo(String.valueOf(rcvMessageContent.getUid()), avatarCallback);
        updateTimeLabel(lastTime, rcvMessageContent.getCreateTime());
        // Runs last because it reads the text back from imContentTv after setText.
        linkifyUrls();
    }

    public void linkifyUrls(){
        final CharSequence clickTv = imContentTv.getText();
        // When the text is already Spannable, its spans are edited in place.
        Spannable spanTemp= clickTv instanceof Spannable ?(Spannable)clickTv: SpannableString
                .valueOf(clickTv);
        URLSpan spans[]=spanTemp.getSpans(0,spanTemp.length(),URLSpan.class);
        Logger2.e("clickTv:"+spans.length);
        for (int i = 0; i < spans.length; i++) {
            String url=spans[i].getURL();
            int start=spanTemp.toString().indexOf(url);
            int end=start+url.length();
            if (start==-1){
                if (url.contains("http://")){
                    url=url.replace("http://","");
                }else if (url.contains("https://")){
                    url=url.replace("https://","");
                }else if (url.contains("rtsp://")){
                    url=url.replace("rtsp://","");
                }
                start=spanTemp.toString().indexOf(url);
                end=start+url.length();
            }
            // Spans whose URL still is not found stay as URLSpans. Found ones are replaced by an
            // AutolinkSpan that keeps the full original URL and covers the first occurrence in the
            // text.
            if (start!=-1){
                spanTemp.removeSpan(spans[i]);
                spanTemp.setSpan(new AutolinkSpan(spans[i].getURL(), 0x00000000), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }


    @OnLongClick({R.id.im_content_tv})
    public boolean longClickContent(TextView view) {
        view.setTag(R.id.im_content_tv, true);
        if (popWindow == null) {
            popWindow = new MeMePopWindow(mContext, new String[]{mContext.getString(R.string.copy), mContext.getString(R.string.delete)}, new MeMePopWindow.Callback() {
                @Override
                public void onClick(int index) {
                    // Copy puts the bubble's current text on the clipboard. Delete hands the bound
                    // content to subscribers as a ContentEvent.
                    switch (index) {
                        case 1:
                            //copy
                            CommonUtils.copyToClipboard(imContentTv.getText().toString());
                            break;
                        case 2:
                            //del
                            EventBus.getDefault().post(new Events.ContentEvent(messageContent));
                            break;
                    }
                }

                @Override
                public void onDismiss() {
                    // Restores the normal bubble for the sender's side when the pop-up closes,
                    // undoing the pressed background set further down.
                    if (messageContent.isMe()) {
                        imContentTv.setBackgroundResource(R.drawable.chat_icon_bubble_blue);
                    } else {
                        imContentTv.setBackgroundResource(R.drawable.chat_icon_bubble_white);
                    }

                }
            });
        }

        // From KitKat on, the gravity overload is used: a bubble whose y exceeds the screen's long
        // side, e.g. 2000 against 1920, gets BOTTOM, and others get TOP. Older versions use the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (imContentTv.getY() > ScreenUtils.getScreenLongSide()) {
                popWindow.showAsDropDown(imContentTv, 0, 0, Gravity.BOTTOM);
            } else {
                popWindow.showAsDropDown(imContentTv, 0, 0, Gravity.TOP);
            }
        } else {
            popWindow.showAsDropDown(imContentTv, 0, 0);
        }

        if (messageContent.isMe()) {
            imContentTv.setBackgroundResource(R.drawable.chat_icon_bubble_blue_prs);
        } else {
            imContentTv.setBackgroundResource(R.drawable.chat_icon_bubble_white_prs);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
