/*
 * Settings screen. On creation it binds views and creates a Facebook callback manager. It then
 * shows or hides optional rows from server switches, the user's noble level, the app flavor and
 * the device country. Every other row is a click handler that opens another screen, a Helpshift
 * conversation or FAQ, or a log upload, or that confirms logout or account deletion. Activity
 * results from the QR scanner go to a QR login fragment, and all other results go to the Facebook
 * callback manager. The view fields must be bound before refreshVisibility runs, because it reads
 * them.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.barcode.QrCodeCaptureActivity;
import chat.meme.inke.barcode.QrScanLoginFragment;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bind.AccountSecurityFragment;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.settings.IMBlockListFragment;
import chat.meme.inke.language.LanguageSettingActivity;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.HelpshiftLanguageCallable;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.view.MemeToast;
import chat.meme.videosdk.video.iRoomEngine;

import com.facebook.CallbackManager;
import com.helpshift.support.Support;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseSettingActivity extends BaseActivity {

    public static final String[] ENVIRONMENTS = new String[]{
            "Test", "Development", "Production", "LocalHocky", "Stage"};
    /**
     * Request code that onActivityResult compares against to tell a QR scanner result from any
     * other result.
     */
    private static final int REQUEST_CODE_QR_SCAN = 10000;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vernsion_info)
    TextView versionInfo;
    @BindView(R.id.qrcode_login)
    View qrcodeLoginView;
    @BindView(R.id.delete_account_divider)
    View deleteAccountDivider;
    @BindView(R.id.delete_account_line)
    View deleteAccountView;
    @BindView(R.id.language_setting)
    TextView languageView;

    @BindView(R.id.noble_invisible)
    View nobleInvisibleView;
    /**
     * Created in onCreate, before any result can arrive; onActivityResult hands it every result
     * that is not a successful QR scan.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Binding must come before setupToolbar and refreshVisibility, since both use the bound
        // fields and would hit null views otherwise.
        ButterKnife.bind(this);
        callbackManager = CallbackManager.Factory.create();
        setupToolbar(toolbar, getString(R.string.settings));
        // Visibility is computed only here, so changes to server switches or the noble level while
        // the screen is open show up only when the activity is created again.
        refreshVisibility();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home arrow closes this screen instead of going through the parent
        // navigation.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets which optional rows are visible and fills in the version text. It expects
     * PersonalInfoHandler.getUserInfo() to return a user, since getNoble() is called on it without
     * a check.
     */
    private void refreshVisibility() {
        boolean show = ServerControlManager.getInstance().isControlOpen("Noble");
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // Both conditions must hold: with the "Noble" switch open but a noble value of 2, the row
        // is still hidden.
        if (show && userInfo.getNoble() == 3) {
            nobleInvisibleView.setVisibility(View.VISIBLE);
        } else {
            nobleInvisibleView.setVisibility(View.GONE);
        }
        // The version text comes from fixed values, not from the installed package: the format
        // resource gets "3.0.0" and 718 as its two arguments.
        String version = String.format(getString(R.string.version), "3.0.0", 718);
        versionInfo.setText(version);
        // default value sent with the server switch lookup
        String open = "0";
        // On the Japan flavor the default becomes "1", so the delete row shows unless the server
        // switch says otherwise.
        if (AppUtils.isJapanFlavor()) {
            open = "1";
        }
        boolean showDeleteButton = ServerControlManager.getInstance().getControlBoolean("DeleteAccount", open);
        // The language row is recomputed only when the delete row stays hidden. When the delete
        // row is shown, the language row keeps whatever visibility the layout gives it.
        if (!showDeleteButton) {
            updateLanguageVisibility();
        } else {
            deleteAccountDivider.setVisibility(View.VISIBLE);
            deleteAccountView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLanguageVisibility() {
        // The match ignores case, so both "IN" and "in" count. The row still needs a flavor that
        // is neither China nor Japan.
        boolean isIndia = "IN".equalsIgnoreCase(LocaleUtils.getCountryCode());
        boolean showLanguage = isIndia && !AppUtils.isChinaFlavor() && !AppUtils.isJapanFlavor();
        if (showLanguage) {
            languageView.setVisibility(View.VISIBLE);
        } else {
            languageView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.logout_line)
    public void onLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseSettingActivity.this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.sure_logout);
        // One listener serves both buttons. The dialog is dismissed first, and only the positive
        // button goes on to log out.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The logout is reported before AccountHandler.logOut runs, then traced, and
                    // finally the screen closes.
                    LogEvent.forTag("user.logout").addTag("logout-reason", "normal logout").send();
                    AccountHandler.logOut(true, true);
                    TraceUtils.traceCustomEvent("app_logout", 0, 0, "", "", 0, "");
                    finish();
                }
            }
        };
        builder.setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener).show();

    }

    @OnClick(R.id.conversation_line)
    public void showFeedback() {
        try {
            // The user identifier and metadata callback are set before the conversation opens so
            // that it carries them. Any exception is printed and swallowed, which leaves the user
            // on this screen.
            Support.setUserIdentifier(FlavorConfig.getUserIdentifier());
            Support.setMetadataCallback(new HelpshiftLanguageCallable(this));
            Support.showConversation(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.faq_line)
    public void showGeneralProblem() {
        try {
            Support.showFAQs(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound only to about_line, so the switch always takes its single case and opens the about
     * screen.
     */
    @OnClick(R.id.about_line)
    public void showUS(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.about_line:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }

    }

    /**
     * Asks for confirmation and then calls the delete-account request. Cancel passes a null
     * listener, so it only closes the dialog.
     */
    @OnClick(R.id.delete_account_line)
    public void deleteAccount(View view) {
        final Activity activity = this;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_my_account);
        builder.setMessage(getString(R.string.delete_notice));
        builder.setPositiveButton(R.string.delete_account, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request runs on the io scheduler and delivers results on the main thread. It
                // is tied to ON_DESTROY, so its callbacks stop once this activity is destroyed.
                FpnnClient.deleteAccount(BaseSettingActivity.this, LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                        AndroidSchedulers.mainThread(), new SecureParams(), new SimpleSubscriber<Object>(BaseSettingActivity.this) {
                            @Override
                            public void onError(Throwable error) {
                                // super is called first so that SimpleSubscriber's own error
                                // handling runs before the failure toast.
                                super.onError(error);
                                new MemeToast(activity, activity.getString(R.string.delete_fail)).show();
                            }

                            @Override
                            public void onNext(Object result) {
                                super.onNext(result);
                                new MemeToast(activity, activity.getString(R.string.delete_success)).show();
                                // Stored login info is cleared before logOut. logOut gets false as
                                // its second argument here, while onLogout passes true.
                                SettingsHandler.clearLoginInfo();
                                LogEvent.forTag("user.logout").addTag("logout-reason", "delete account").send();
                                AccountHandler.logOut(true, false);
                                TraceUtils.traceCustomEvent("app_logout", 0, 0, "", "", 0, "");
                            }
                        });
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @OnClick(R.id.qrcode_login)
    void onQrCodeLoginClick() {
        startActivityForResult(new Intent(this, QrCodeCaptureActivity.class), REQUEST_CODE_QR_SCAN);
    }

    @OnClick(R.id.language_setting)
    void onLanguageClick() {
        LanguageSettingActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with this request code takes this branch. A cancelled QR scan
        // falls through to the else branch like any other result.
        if (REQUEST_CODE_QR_SCAN == requestCode && resultCode == RESULT_OK) {
            String uuid = QrCodeCaptureActivity.getResultFromIntent(data);
            // A null or empty scan result is dropped, and no login screen opens.
            if (!TextUtils.isEmpty(uuid)) {
                MeMeGoTo.startGoto(this, QrScanLoginFragment.createArguments(uuid), QrScanLoginFragment.class.getName());
            }
        } else {
            // Every result that reaches this branch is also traced, whichever request produced it.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            TraceUtils.traceCustomEvent("app_settings_funs_like", 0, 0, "", "", 0, "");
        }
    }

    @OnClick(R.id.live_control)
    public void onLiveControlClick() {
        Intent it = new Intent();
        it.setClass(this, LiveControlActivity.class);
        startActivity(it);
    }

    @OnClick(R.id.block_list_layout)
    public void onBlockListClick() {
        MeMeGoTo.startGotoSimple(this, IMBlockListFragment.class.getName());
        TraceUtils.traceCustomEvent("me_click", 0, 0, "lock_list", "", 0, "");
    }

    @OnClick(R.id.upload_pk_log)
    public void onUploadPkLog() {
        // The upload is tagged with the current session uid. The two string resources are passed
        // to the engine as its messages.
        iRoomEngine.uploadLogs(this, LoginSession.getUid(), getString(R.string.upload_2), getString(R.string.upload_3));
    }

    @OnClick(R.id.security_account)
    public void onSecurityClick() {
        MeMeGoTo.startGotoSimple(this, AccountSecurityFragment.class.getName());
    }

    @OnClick(R.id.noble_invisible)
    public void onNobleInvisibleClick() {
        NoblePrivacyActivity.start(this);
    }
}
