/*
 * Builds a button from an inflated layout that holds a background image, a title text and an
 * animated image, stacked in a FrameLayout. On each measure pass the child sizes follow the
 * button's own fixed layout size: the background takes the full size and the title and animated
 * image take 120/140 of it. Sizes already equal to 140 dp leave the children as inflated. The
 * title comes from the first styled attribute at construction. setScaleAnimation makes the title
 * bold and shrinks the animated image to 70% about its center.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.AppResources;
import chat.meme.inke.utils.ScreenUtils;

public class CastButton extends FrameLayout {

    /**
     * Reference size in dp. A layout dimension equal to it leaves the inflated child sizes
     * untouched.
     */
    private static final int    DEFAULT_SIZE    = 140;

    /**
     * Content size in dp at the reference size. scaleSize uses CONTENT_SIZE / DEFAULT_SIZE as its
     * ratio.
     */
    private static final int    CONTENT_SIZE    = 120;
    private              Context mContext;
    private              ImageView mImageView;
    private              TextView  mTextView;
    private              ImageView animImageView;

    public CastButton(Context context) {
        super(context);
        mContext = context;
        initialize(context, null);
    }

    public CastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize(context, attrs);
    }

    public CastButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialize(context, attrs);
    }

    public CastButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initialize(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = getLayoutParams();
        ViewGroup.LayoutParams bgLp = mImageView.getLayoutParams();
        ViewGroup.LayoutParams tvLp = mTextView.getLayoutParams();
        ViewGroup.LayoutParams aLp = animImageView.getLayoutParams();

        // Only fixed sizes are applied, because MATCH_PARENT and WRAP_CONTENT are negative.
        // Example: a 100 dp height gives the background 100 dp and the title and animated image
        // 100*120/140 = 85 dp.
        if (lp.height >= 0 && ScreenUtils.pxToDp(mContext, lp.height) != DEFAULT_SIZE) {
            bgLp.height = lp.height;
            tvLp.height = scaleSize(lp.height);
            aLp.height = scaleSize(lp.height);
        }

        if (lp.width >= 0 && ScreenUtils.pxToDp(mContext, lp.width) != DEFAULT_SIZE) {
            bgLp.width = lp.width;
            tvLp.width = scaleSize(lp.width);
            aLp.width = scaleSize(lp.width);
        }

        // The params are written back on every measure pass, whether or not a size changed.
        mImageView.setLayoutParams(bgLp);
        mTextView.setLayoutParams(tvLp);
        animImageView.setLayoutParams(aLp);
    }

    /**
     * Every constructor calls this, so the three children exist before onMeasure reads their
     * layout params.
     */
    private void initialize(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.botton_cast, this, true);
        mImageView = findViewById(R.id.botton_cast_bg);
        mTextView = findViewById(R.id.botton_cast_title);
        animImageView = findViewById(R.id.botton_cast_anim);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Index 0 of the styleable is read as the title. An absent attribute yields null text. The
        // finally block recycles the array even if setText throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CastButton);
        try {
            setText(typedArray.getString(0));
        } finally {
            typedArray.recycle();
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextBold(boolean isBold) {
        mTextView.getPaint().setFakeBoldText(isBold);
    }

    public void setTextSize(float textSize) {
        mTextView.setTextSize(textSize);
    }

    /**
     * Goes px to dp, scales with integer math, then goes back to px. Example: 140 dp becomes
     * 140*120/140 = 120 dp.
     */
    private int scaleSize(int source) {
        int pxToDp = ScreenUtils.pxToDp(mContext, source);
        int scaleDp = pxToDp * CONTENT_SIZE / DEFAULT_SIZE;
        return ScreenUtils.dpToPx(mContext, scaleDp);
    }

    public void setScaleAnimation(int duration) {
        setTextBold(true);
        // Scales from 1.0 to 0.7 on both axes, pivoting at the view's center. fillAfter keeps the
        // image at 70% after the duration ends.
        ScaleAnimation animation = new ScaleAnimation(1.0f,0.7f,1.0f,0.7f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setFillBefore(false);
        animImageView.setAnimation(animation);
        animation.startNow();

    }
}
