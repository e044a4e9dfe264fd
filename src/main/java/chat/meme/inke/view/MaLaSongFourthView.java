/*
 * Fills an inflated card with a title, a colored content line, a fan ranking text and an image
 * loaded through ImageLoader from the mvpIcon field. Two setData overloads accept the end-task
 * info of either response type. They differ only in that the second reads title and content
 * through titleRtm and contentRtm. The views are bound by ButterKnife in the constructors, so
 * setData can be called right after construction.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.MlsResp;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;

public class MaLaSongFourthView extends RelativeLayout {

    @BindView(R.id.view_4_text_1)
    TextView textTitle;

    @BindView(R.id.view_4_text_2)
    TextView textContent;

    @BindView(R.id.view_4_text_3)
    TextView textNickname;

    @BindView(R.id.view_4_image_3)
    MeMeDraweeView backgroundView;

    public MaLaSongFourthView(Context context) {
        super(context);
        initView(context);
    }

    public MaLaSongFourthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaLaSongFourthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_malasong4, this, true);
        ButterKnife.bind(this, view);

    }

    /**
     * data must be non-null. Its color field goes through Color.parseColor, which throws
     * IllegalArgumentException when the string is not a color it can parse; by then the title and
     * content text have already been set.
     */
    public void setData(MlsResp.EndTaskInfo data) {
        textTitle.setText(data.title);
        textContent.setText(data.content);
        textContent.setTextColor(Color.parseColor(data.color));
        textNickname.setText(data.fansRanks);

        ImageLoader.with(backgroundView).load(data.mvpIcon);
    }

    public void setData(MlsResp.MLSRTMData.EndTaskInfo data) {
        textTitle.setText(data.titleRtm.getString());
        textContent.setText(data.contentRtm.getString());
        textContent.setTextColor(Color.parseColor(data.color));
        textNickname.setText(data.fansRanks);

        ImageLoader.with(backgroundView).load(data.mvpIcon);
    }
}
