/*
 * Inflates a layout holding one text view into this RelativeLayout and lets callers replace its
 * text. Every constructor runs initView, so ButterKnife has already bound showView by the time
 * setText can be called.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;

public class MaLaSongSecondView extends RelativeLayout {

    @BindView(R.id.view_2_text_1)
    TextView showView;

    public MaLaSongSecondView(Context context) {
        super(context);
        initView(context);
    }

    public MaLaSongSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaLaSongSecondView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_malasong2, this, true);
        ButterKnife.bind(this, view);
    }

    public void setText(String showText) {
        showView.setText(showText);
    }
}
