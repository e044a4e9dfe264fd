/*
 * Inflates a ranking layout into a RelativeLayout and binds three text views with ButterKnife. The
 * first three entries of a string list are shown in those views, and any slot without an entry is
 * hidden.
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

public class ChristmasView extends RelativeLayout {

    /**
     * The list order follows the id order, so index 0 shows the first ranking entry.
     */
    @BindViews({R.id.view_1_text_1, R.id.view_1_text_2, R.id.view_1_text_3})
    List<TextView> rankingViews;
    public ChristmasView(Context context) {
        super(context);
        initView(context);
    }

    public ChristmasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChristmasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_malasong1, this, true);
        ButterKnife.bind(this, inflate);
    }

    /**
     * A null list leaves every view unchanged. Otherwise slot i shows entry i and becomes visible
     * when the list has more than i entries, or is set GONE when it does not. Entries past the
     * third are ignored. Example: a two-entry list shows slots 0 and 1 and hides slot 2, and an
     * empty list hides all three.
     */
    public void setRankingViews(java.util.List<String> rankingList) {
        if (rankingList == null) {
            return;
        }
        if (rankingList.size() >= 3) {
            rankingViews.get(2).setText(rankingList.get(2));
            rankingViews.get(2).setVisibility(VISIBLE);
        }else {
            rankingViews.get(2).setVisibility(GONE);
        }
        if (rankingList.size() >= 2) {
            rankingViews.get(1).setText(rankingList.get(1));
            rankingViews.get(1).setVisibility(VISIBLE);
        }else {
            rankingViews.get(1).setVisibility(GONE);
        }
        if (rankingList.size() >= 1) {
            rankingViews.get(0).setText(rankingList.get(0));
            rankingViews.get(0).setVisibility(VISIBLE);
        }else {
            rankingViews.get(0).setVisibility(GONE);
        }
    }
}
