/*
 * Shows one user's nickname, level and avatar in a row. The child views are bound by ButterKnife
 * once inflation finishes, so setUser works only after onFinishInflate has run.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;

public class RedPacketRankCell extends RelativeLayout {

    @BindView(R.id.rankImage)
    ImageView rankImage;
    @BindView(R.id.rankText)
    TextView rankText;
    @BindView(R.id.avatar)
    MeMeDraweeView avatarImage;
    @BindView(R.id.nickname)
    TextView nicknameText;
    @BindView(R.id.levelView)
    LevelView levelView;

    private UserInfo user;

    public RedPacketRankCell(Context context) {
        super(context);
    }

    public RedPacketRankCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketRankCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the annotated fields from this view's inflated children.
        ButterKnife.bind(this);
    }

    public UserInfo getUser() {
        return user;
    }

    /**
     * The user must be non-null. With an empty portrait URL the default head image is shown.
     * Otherwise the URL is loaded with the default head as placeholder.
     */
    public void setUser(UserInfo user) {
        this.user = user;
        nicknameText.setText(user.getNickName());
        levelView.setLevel(user.getLevel());
        if (TextUtils.isEmpty(user.getPortraitUrl())) {
            ImageLoader.with(avatarImage).load(R.drawable.default_head);
        } else {
            ImageLoader.with(avatarImage).placeholder(R.drawable.default_head).load(user.getPortraitUrl());
        }
    }
}
