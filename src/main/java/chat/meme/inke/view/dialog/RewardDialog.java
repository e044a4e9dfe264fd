/*
 * Shows a full-screen translucent dialog announcing a coin reward by reusing LoginObject's panel
 * through an anonymous subclass. The constructor inflates the reward layout, hands it to that
 * subclass, makes the panel's view the content and then binds the close button through
 * ButterKnife. initViews fills in the title, an OK button and a tip whose two markers become the
 * coin amount and a coin icon; the OK button and the close button both dismiss the dialog.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.fragment.LoginObject;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.ScreenUtils;

public class RewardDialog extends Dialog {
    /**
     * Coin amount shown in the tip; it is assigned before LoginObject is constructed because that
     * panel's callbacks read it through the outer instance.
     */
    private final long mcoin;
    private LoginObject loginObject;

    public RewardDialog(BaseActivity context, long mcoin) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mcoin = mcoin;
        LayoutInflater inflater = LayoutInflater.from(context);
        loginObject = new LoginObject(context, inflater.inflate(R.layout.dialog_reward, null)) {
            @Override
            public void onLoginClick(View v) {
                RewardDialog.this.dismiss();
            }

            @Override
            protected void initViews() {
                tv_title.setText(R.string.title_reward);
                tv_login.setBackgroundResource(R.drawable.btn_gradient);
                tv_login.setText(android.R.string.ok);

                Context context = RewardDialog.this.getContext();
                String tip = context.getString(R.string.tip_reward);

                ScreenUtils.dpToPx(StreamingApplication.getInstance(), 16.0F);
                ScreenUtils.dpToPx(StreamingApplication.getInstance(), 4.0F);
                String amountStr = String.valueOf(RewardDialog.this.mcoin);

                SpannableStringBuilder ssb = new SpannableStringBuilder(tip);

                try {
                    // "$1" is replaced by the coin amount, "$2" is shown as the coin icon
                    int pos = ssb.toString().indexOf("$1");
                    // The two-character marker is replaced by the amount text, so the bold and
                    // colour spans cover exactly amountStr: with mcoin 500 and the marker at index
                    // 4, both spans run from 4 to 7.
                    if (pos >= 0) {
                        ssb.replace(pos, pos + "$1".length(), amountStr);
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + amountStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(0xFFFFCA00), pos, pos + amountStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    // The icon marker is searched only after the amount replacement because that
                    // replacement shifts later offsets; the marker text stays in place and
                    // DrawableSpan covers its two characters.
                    pos = ssb.toString().indexOf("$2");
                    if (pos >= 0) {
                        Drawable d = context.getResources().getDrawable(R.drawable.con);
                        ssb.setSpan(new DrawableSpan(d), pos, pos + "$2".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                } catch (Exception e) {
                }

                tv_nick.setText(ssb);

                portrait.setImageResource(R.drawable.gold);
                portrait.setActAsNormalImageView(true);
                portrait.setOnClickListener(null);
                waitForLayout();
            }

            @Override
            public void onPanelMeasured(int width, int height) {
                onPanelReady(width, height);
            }
        };
        setContentView(loginObject.getView());
        // Binding has to follow setContentView, because ButterKnife looks up btn_close_promotion
        // among the views of the dialog's window.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_close_promotion)
    public void closeClicked() {
        dismiss();
    }

}
