/*
 * Shows a single switch that lets the current user turn the noble invisibility setting on or off,
 * plus an app bar whose right icon opens a help FAQ section. A tap on the switch goes to
 * NoblePrivacyPresenter, which reads the switch's new state back through IPrivacyView, sends it to
 * the server and then either keeps it or flips it back via onChecked. Messages from the presenter
 * come back through onShowMessage. The switch is seeded from the cached UserInfo on a fresh start
 * and from the saved bundle when the activity is re-created.
 */
package chat.meme.inke.nobility.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.MemeToast;

import com.helpshift.support.Support;

public class NoblePrivacyActivity extends AppCompatActivity implements View.OnClickListener, IPrivacyView {

    private SwitchCompat privacySwitch;
    /**
     * The presenter holds this activity as its view, so it lives exactly as long as this activity
     * instance.
     */
    private final NoblePrivacyPresenter presenter = new NoblePrivacyPresenter(this);
    /**
     * Last toast shown, kept so it can be cancelled when the activity is destroyed.
     */
    private Toast toast;

    public static void start(Context context) {
        try {
            // Launch failures are swallowed, so callers get no signal if the activity could not be
            // started.
            context.startActivity(new Intent(context, NoblePrivacyActivity.class));
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nobility_privacy);
        setupAppBar();

        privacySwitch = (SwitchCompat) findViewById(R.id.nobility_privacy_switch);
        privacySwitch.setOnClickListener(this);

        // A restored bundle takes priority over the cached user info, so the switch keeps its last
        // on-screen state across re-creation; on a fresh start an invisible value of 1 means
        // checked and anything else leaves the layout default.
        if (savedInstanceState != null) {
            boolean checked = savedInstanceState.getBoolean("anonymous_checked");
            privacySwitch.setChecked(checked);
        } else {
            UserInfo info = PersonalInfoHandler.getUserInfo();
            if (info != null) {
                privacySwitch.setChecked(info.getInvisible() == 1);
            }
        }
    }

    private void setupAppBar() {
        MeMeAppBarLayout appBarLayout = (MeMeAppBarLayout) findViewById(R.id.top_appbar);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);

        appBarLayout.setBottomLineVisible(View.GONE);
        appBarLayout.setNavigationIconRes(R.drawable.nav_icon_back_gold);
        appBarLayout.setTitleTextColor(getResources().getColor(R.color.color_ebb57f));
        appBarLayout.setRightImage(R.drawable.noble_btn_rule);
        appBarLayout.setRightImageClickListener(this);
        appBarLayout.setTitleText(R.string.noble);
        appBarLayout.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putBoolean("anonymous_checked", privacySwitch.isChecked());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onChecked(boolean checked) {
        privacySwitch.setChecked(checked);
    }

    @Override
    public void onShowMessage(String message) {
        // Replaces the previous toast reference without cancelling it; only the latest toast is
        // cancelled in onDestroy.
        toast = MemeToast.makeShortText(this, message);
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public boolean isChecked() {
        // Guarded so the presenter gets false if it asks before onCreate has bound the switch.
        return privacySwitch != null && privacySwitch.isChecked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_image:
                try {
                    Support.showFAQSection(this, "545");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case R.id.nobility_privacy_switch:
                // SwitchCompat has already toggled itself when this click arrives, so the
                // presenter sends the new state; when offline the toggle is undone at once so the
                // switch keeps showing the stored setting.
                if (NetworkUtils.isNetworkConnected()) {
                    presenter.updateInvisible();
                } else {
                    privacySwitch.setChecked(!privacySwitch.isChecked());
                }
                break;

            default:
                break;
        }
    }
}
