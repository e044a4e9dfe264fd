/*
 * Shows a gift's title, price text and small icon by inflating view_gift_desc into this
 * LinearLayout, and lets callers set text, colour, icon, visibility and a big or small size
 * preset. Its four view fields are looked up in onFinishInflate, which the framework calls after
 * inflating this view from XML, and every setter dereferences those fields.
 */
package chat.meme.inke.gift.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

/**
 * des of gift
 */

public class GiftDesView extends LinearLayout {
    @BindView(R.id.gift_value)
    TextView valueView;
    @BindView(R.id.tv_title)
    TextView giftTitle;
    @BindView(R.id.iv_icon)
    ImageView smallIcon;
    @BindView(R.id.price_container)
    View priceContainer;

    public GiftDesView(Context context) {
        this(context, null);
    }

    public GiftDesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GiftDesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Adds the layout's children into this view itself rather than returning a separate view.
        initView(context);
    }

    private void initView(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.inflate(R.layout.view_gift_desc, this);
    }

    /**
     * A color of -1 means keep the current text colour; as an ARGB int, -1 is opaque white, so
     * white cannot be set through this method.
     */
    public void setGiftPrice(String price, int color) {
        valueView.setText(price);
        if (color != -1) valueView.setTextColor(color);
    }

    public void setGiftPrice(String price) {
        setGiftPrice(price, -1);
    }

    public void setGiftTitle(String title) {
        giftTitle.setText(title);
    }

    public void setGiftSmallIcon(@DrawableRes int resId) {
        smallIcon.setImageResource(resId);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setSmallIconVisible(int visible) {
        smallIcon.setVisibility(visible);
    }

    /**
     * The price container gets fresh wrap_content params on every call, so any other margin it had
     * is replaced, while the icon's existing params are edited in place. Big: title 14dp, price
     * 12dp, 11dp bottom gap, 12dp square icon with 2dp right margin; small: 10dp, 7dp, 2dp, 10dp
     * and 1dp.
     */
    public void setIsBigGift(boolean isBig) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The cast to LinearLayout.LayoutParams requires the icon's parent in the layout to be a
        // LinearLayout; any other parent throws ClassCastException.
        LayoutParams params1 = (LayoutParams) smallIcon.getLayoutParams();
        if (isBig) {
            giftTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            params.bottomMargin = ScreenUtils.dpToPxWithAppContext(11);
            params1.width = params1.height = ScreenUtils.dpToPxWithAppContext(12);
            params1.rightMargin = ScreenUtils.dpToPxWithAppContext(2);
        } else {
            giftTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            params.bottomMargin = ScreenUtils.dpToPxWithAppContext(2);
            params1.width = params1.height = ScreenUtils.dpToPxWithAppContext(10);
            params1.rightMargin = ScreenUtils.dpToPxWithAppContext(1);
        }
        priceContainer.setLayoutParams(params);
        smallIcon.setLayoutParams(params1);
    }

    public void setIsBannerGift(boolean isBanner) {
        // GONE rather than INVISIBLE, so the view takes no space in banner mode.
        setVisibility(isBanner ? GONE : VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs after super so the inflated children exist when their ids are looked up.
        ButterKnife.bind(this);
    }
}
