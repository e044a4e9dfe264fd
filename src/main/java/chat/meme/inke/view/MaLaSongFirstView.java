/*
 * Shows up to three ranking lines in an inflated layout and hides each line that has no matching
 * entry in the given list. ButterKnife binds the three text views in id order during construction,
 * so setRankingViews can rely on all three being present.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import chat.meme.china.R;

import java.util.List;

public class MaLaSongFirstView extends RelativeLayout {

    @BindViews({R.id.view_1_text_1, R.id.view_1_text_2, R.id.view_1_text_3})
    List<TextView> rankingViews;

    public MaLaSongFirstView(Context context) {
        super(context);
        initView(context);
    }

    public MaLaSongFirstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaLaSongFirstView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_malasong1, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * A null list leaves every line as it was. Otherwise slot i shows data.get(i) when the list
     * has more than i entries and is set to GONE when it does not. For example, a list of two
     * names fills the first two lines and hides the third. Entries past the third are ignored.
     */
    public void setRankingViews(List<String> data) {
        if (data == null) return;

        if (data.size() >= 3) {
            rankingViews.get(2).setText(data.get(2));
            rankingViews.get(2).setVisibility(View.VISIBLE);
        } else {
            rankingViews.get(2).setVisibility(View.GONE);
        }
        if (data.size() >= 2) {
            rankingViews.get(1).setText(data.get(1));
            rankingViews.get(1).setVisibility(View.VISIBLE);
        } else {
            rankingViews.get(1).setVisibility(View.GONE);
        }
        if (data.size() >= 1) {
            rankingViews.get(0).setText(data.get(0));
            rankingViews.get(0).setVisibility(View.VISIBLE);
        } else {
            rankingViews.get(0).setVisibility(View.GONE);
        }
    }
}
