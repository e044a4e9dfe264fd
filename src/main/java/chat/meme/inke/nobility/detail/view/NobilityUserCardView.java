/*
 * A FrameLayout card that inflates a nobility user-info layout into itself and exposes one setter
 * per child view: medal, name, privilege text, current and next value and description, the arrow,
 * and the privacy button. Each constructor calls initView, which caches the child views, so every
 * setter can write straight to its view. onLayout caps the name's width so the name and the
 * privacy button fit inside the card's end padding. It keeps the computed cap and the button's
 * measured width in nameMaxWidth and privacyOffset between layout passes.
 */
package chat.meme.inke.nobility.detail.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class NobilityUserCardView extends FrameLayout {

    private ImageView medalView;

    private SimpleDraweeView avatarView;

    private TextView nameView;

    private View privacyView;

    private TextView privilegeView;

    private TextView currentValueView;

    private TextView currentDescView;

    private TextView nextValueView;

    private TextView nextDescView;

    private View arrowView;

    public NobilityUserCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NobilityUserCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NobilityUserCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with the card as its root, so its children attach directly to this
     * FrameLayout. Each lookup below needs its id to exist in that layout. All three constructors
     * call this, so the fields are set before any setter can run.
     */
    private void initView(@NonNull Context context) {
        inflate(context, R.layout.item_nobility_user_info, this);
        medalView = findViewById(R.id.item_nobility_medal_iv);
        avatarView = findViewById(R.id.item_nobility_iv);
        nameView = findViewById(R.id.item_nobility_name_tv);
        privacyView = findViewById(R.id.item_nobility_privacy_tv);
        privilegeView = findViewById(R.id.item_nobility_privilege);
        currentValueView = findViewById(R.id.item_nobility_cur_value);
        currentDescView = findViewById(R.id.item_nobility_cur_desc);
        nextValueView = findViewById(R.id.item_nobility_next_value);
        nextDescView = findViewById(R.id.item_nobility_next_desc);
        arrowView = findViewById(R.id.item_nobility_arrow);
    }

    /**
     * The widest the name may be, in pixels. It stays 0 until a layout pass with changed bounds or
     * a new privacy width computes it.
     */
    private int nameMaxWidth;

    /**
     * The privacy button's width plus its left margin at the last computation. It tells a pass
     * whether the button's width changed, and it is the extra width the name gets when the button
     * is GONE.
     */
    private int privacyOffset;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass lays out the children first, so nameView.getLeft() and the privacy width
        // read below are the positions from this pass.
        super.onLayout(changed, left, top, right, bottom);
        try {
            // Measurements are taken again when the bounds or the privacy button's width change.
            // Otherwise the cached width and offset are reused.
            MarginLayoutParams privacyLayoutParams = (MarginLayoutParams) privacyView.getLayoutParams();
            //隐私按钮宽度+其左侧间隔
            int fixedWidth = privacyView.getWidth() + privacyLayoutParams.leftMargin;
            if (changed || fixedWidth != privacyOffset) {
                int rootWidth = getWidth();
                int rootPadding = getPaddingEnd();
                // Example: root width 1080, end padding 32, name left at 200, privacy width 150
                // with left margin 16 (fixedWidth 166) and right margin 16 gives nameMaxWidth =
                // 1080 - 200 - 166 - 16 - 32 = 666.
                int nameLeft = nameView.getLeft();
                //计算名称所能占用最大空间 = 根布局的宽度-根布局的Padding-名称距离左边距离-隐私按钮宽度及其左右间隔
                nameMaxWidth = rootWidth - nameLeft - fixedWidth - privacyLayoutParams.rightMargin - rootPadding;
                //隐私按钮偏移宽度
                privacyOffset = fixedWidth;
            }
            // Only a name wider than the cap is resized. With the numbers above, a 700px name
            // becomes 666 while the button is shown, or 666 + 166 = 832 when it is GONE.
            // TextView.setWidth fixes the view at exactly that width.
            if (nameView.getWidth() > nameMaxWidth) {
                //隐私按钮隐藏(GONE)时名称可额外占用其宽度
                boolean visible = privacyView.getVisibility() == VISIBLE || privacyView.getVisibility() == INVISIBLE;
                nameView.setWidth(nameMaxWidth + (visible ? 0 : privacyOffset));
            }
        } catch (Exception e) {
            // Any failure, such as layout params that are not MarginLayoutParams, is printed, and
            // the layout pass ends without resizing the name.
            e.printStackTrace();
        }
    }

    public void setMedalDrawable(@DrawableRes int resId) {
        medalView.setImageResource(resId);
    }

    /**
     * Hands out the avatar view itself, so callers load the image into it directly.
     */
    public SimpleDraweeView getUserAvatar() {
        return avatarView;
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPrivacyClickListener(OnClickListener listener) {
        privacyView.setOnClickListener(listener);
    }

    public void setPrivacyTextShow(boolean show) {
        // GONE, not INVISIBLE, is what lets onLayout give the name the button's width.
        privacyView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPrivilege(String content) {
        privilegeView.setText(content);
    }

    public void setCurrentValue(String content) {
        currentValueView.setText(content);
    }

    public void setCurrentDesc(String content) {
        currentDescView.setText(content);
    }

    public void setNextValue(String content) {
        nextValueView.setText(content);
    }

    public void setNextDesc(String content) {
        nextDescView.setText(content);
    }

    public void setArrowVisible(boolean visible) {
        // INVISIBLE keeps the arrow's space, so hiding it does not shift the other views.
        arrowView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
