/*
 * Shows a full-screen translucent rating prompt over a host activity with three buttons, each of
 * which dismisses it first. Close does nothing more, feedback opens a support conversation tagged
 * with the current user identifier, and the store button opens the app's market listing. The host
 * activity is kept because the support SDK is configured and shown against it rather than the
 * dialog's context.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import chat.meme.china.R;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.HelpshiftLanguageCallable;

import com.helpshift.support.Support;

public class GiveStarDialog extends Dialog implements View.OnClickListener {
    private final Activity hostActivity;

    public GiveStarDialog(@NonNull Activity host) {
        super(host, android.R.style.Theme_Translucent_NoTitleBar);

        hostActivity = host;
        setContentView(R.layout.give_star_dialog);
        // Each listed view must exist in give_star_dialog, since findViewById's result is used
        // without a null check.
        int[] buttons = {R.id.iv_close, R.id.btn_feedback, R.id.btn_gplay};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.pop_image_weongedcat);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        dismiss();
        if (R.id.iv_close == id) {
            // 关闭按钮只需 dismiss
        } else if (R.id.btn_feedback == id) {
            try {
                Support.setUserIdentifier(FlavorConfig.getUserIdentifier());
                Support.setMetadataCallback(new HelpshiftLanguageCallable(hostActivity));
                Support.showConversation(hostActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (R.id.btn_gplay == id) {
            // Any failure, such as no app handling the market scheme, is swallowed so the click
            // only closes the dialog.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=chat.meme.china"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
