/*
 * Inflates a layout into this RelativeLayout and exposes its two text views as a list bound in id
 * order by ButterKnife, so callers can fill both texts and recolor the second one. Each
 * constructor runs initView, so the list is filled before any setter can be called.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import chat.meme.china.R;

import java.util.List;

public class MaLaSongFifthView extends RelativeLayout{

    /**
     * Index 0 is view_5_text_1 and index 1 is view_5_text_2, in the order the ids appear in the
     * annotation.
     */
    @BindViews({R.id.view_5_text_1, R.id.view_5_text_2})
    List<TextView> failedViews;

    public MaLaSongFifthView(Context context) {
        super(context);
        initView(context);
    }

    public MaLaSongFifthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaLaSongFifthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_malasong5, this, true);
        ButterKnife.bind(this, view);

    }

    /**
     * Only the second view is recolored. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    public void setColors(String color) {
        failedViews.get(1).setTextColor(Color.parseColor(color));
    }

    public void setText(String normalText, String clickText) {
        failedViews.get(0).setText(normalText);
        failedViews.get(1).setText(clickText);
    }

}
