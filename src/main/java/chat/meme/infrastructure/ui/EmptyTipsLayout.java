/*
 * A LinearLayout for empty-list states that holds an image and a tips text, both found by id once
 * its children are inflated. It toggles their visibility and sets the text and its color.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import chat.meme.china.R;

public class EmptyTipsLayout extends LinearLayout {


    ImageView emptyImageView;


    TextView emptyTipsText;

    public EmptyTipsLayout(Context context) {
        this(context, null);
    }

    public EmptyTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups happen here because the children exist only once inflation finishes; before
        // this both fields are null.
        super.onFinishInflate();
        emptyImageView = ButterKnife.findById(this,R.id.empty_tips_imageview);
        emptyTipsText = ButterKnife.findById(this,R.id.empty_tips_text);
    }

    public void setEmptyDataTipsText(String tipsText) {
        // Unlike showEmpty and hideEmpty, the text setters have no null guard and need
        // empty_tips_text to be present.
        this.emptyTipsText.setText(tipsText);
    }

    public void setEmptyDataTipsText(@StringRes int resId) {
        this.emptyTipsText.setText(getResources().getString(resId));
    }

    public void showEmpty(){
        // Does nothing unless both children were found, so a layout missing either view stays as
        // it is.
        if(emptyImageView == null || emptyTipsText == null){
            return;
        }
        this.emptyImageView.setVisibility(View.VISIBLE);
        this.emptyTipsText.setVisibility(View.VISIBLE);
    }

    public void hideEmpty(){
        if(emptyImageView == null || emptyTipsText == null){
            return;
        }
        // INVISIBLE keeps the space both views take.
        this.emptyImageView.setVisibility(View.INVISIBLE);
        this.emptyTipsText.setVisibility(View.INVISIBLE);
    }

    public void setEmptyTipsTextColor(int color) {
        this.emptyTipsText.setTextColor(color);
    }

    public ImageView getEmptyImageView() {
        return emptyImageView;
    }
}
