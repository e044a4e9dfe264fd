/*
 * Shows a text message with an optional link. bind stores the content, loads the sender info,
 * pulls the link out of the text, shows the link label only when a link was found, and updates the
 * time label. extractLinkText puts the message into memeContent and looks for URLSpans on it. It
 * records a matched link in url and removes that link from the displayed text. Tapping the link
 * label opens BannerNotificationActivity with that url and records a trace event.
 */
package chat.meme.inke.im.viewholders;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.TraceUtils;

import app.log.Logger2;

public class ImZhongQiuMessageHolder extends ImBaseMessageHolder {

    /**
     * Set by extractLinkText when a link is found. bind resets it to null before each extraction.
     */
    String url;
    @BindView(R.id.meme_layout)
    ViewGroup memelayout;
    @BindView(R.id.meme_content)
    TextView memeContent;
    @BindView(R.id.meme_title)
    TextView memeTitle;
    @BindView(R.id.meme_link_text)
    TextView memeLinkText;
    @BindView(R.id.meme_image)
    MeMeDraweeView memeImage;

    public ImZhongQiuMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IMessageContent rcvMessageContent, long lastMsgtime) {
        this.messageContent = rcvMessageContent;
        UserInfoRepository.loadUserInfo(String.valueOf(rcvMessageContent.getUid()), avatarCallback);
        // Cleared first because extractLinkText only sets url when it finds a link. Without this,
        // a recycled holder would keep the previous message's link.
        url = null;
        extractLinkText();
        if (!TextUtils.isEmpty(url)) {
            memeLinkText.setVisibility(View.VISIBLE);
        } else {
            memeLinkText.setVisibility(View.GONE);
        }
        updateTimeLabel(lastMsgtime, rcvMessageContent.getCreateTime());
    }


    @OnClick({R.id.meme_link_text})
    public void clickLink() {
        // With no link found, the tap does nothing.
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent intent = BannerNotificationActivity.newIntent(mContext, url);
                mContext.startActivity(intent);
                TraceUtils.traceCustomEvent("official_message_click", 0l, 0l, "link", "", 0l, "");
            }
        }
    }


    public void extractLinkText() {
        memeContent.setText(messageContent.getMessage());
        final CharSequence mText = memeContent.getText();
        Logger2.e("mText:" + mText);
        Spannable spanTemp = mText instanceof Spannable ? (Spannable) mText : SpannableString
                .valueOf(mText);
        URLSpan spans[] = spanTemp.getSpans(0, spanTemp.length(), URLSpan.class);
        Logger2.e("clickTv:" + spans.length);
        // result starts as the plain text. replace removes every occurrence of a found link from
        // it, not only the first.
        String result = spanTemp.toString();
        for (int i = 0; i < spans.length; i++) {
            String url = spans[i].getURL();
            Logger2.e("url111:" + url);
            int start = spanTemp.toString().indexOf(url);
            int end = start + url.length();
            if (start == -1) {
                if (url.contains("http://")) {
                    url = url.replace("http://", "");
                } else if (url.contains("https://")) {
                    url = url.replace("https://", "");
                } else if (url.contains("rtsp://")) {
                    url = url.replace("rtsp://", "");
                }
                start = spanTemp.toString().indexOf(url);
                end = start + url.length();
            }
            if (start != -1) {
                // With several links, the last one found wins. The stored value is the stripped
                // form whenever the scheme had to be removed to find it.
                this.url = url;
                spanTemp.removeSpan(spans[i]);
                result = result.replace(url, "");
            }
        }
        Logger2.e("result:" + result);
        Logger2.e("url:" + this.url);
        // The display is replaced with result, a plain String, so none of the earlier spans remain
        // on memeContent.
        memeContent.setText(result);
        memeContent.setVisibility(View.VISIBLE);
    }

}
