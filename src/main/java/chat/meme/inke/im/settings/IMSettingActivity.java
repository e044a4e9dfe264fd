/*
 * Hosts IMSettingFragment for one IM contact passed in as a serializable MeMeUserInfo extra, and
 * closes at once when that extra is missing. On back press it compares the fragment's inBlackList
 * and blocked flags and infoModified, and sets a numeric result code for the calling screen.
 */
package chat.meme.inke.im.settings;

import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;

public class IMSettingActivity extends BaseActivity {


  @BindView(R.id.toolbar) Toolbar toolbar;

  public static final String EXTRA_USER_INFO = "extra_userinfo";

  IMSettingFragment settingFragment;
  private MeMeUserInfo userInfo;

  /**
   * The user goes into the intent under EXTRA_USER_INFO, the key onCreate reads back.
   */
  public static Intent createIntent(Context context, MeMeUserInfo userInfo) {
    return new Intent(context, IMSettingActivity.class)
        .putExtra(EXTRA_USER_INFO, userInfo);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_im_setting);
    ButterKnife.bind(this);
    userInfo = (MeMeUserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
    // finish() does not return from onCreate, so return right after it when userInfo is null.
    if (userInfo == null) {
      finish();
      return;
    }
    // The fragment must get the user before setupViews runs, so these two calls keep this order.
    settingFragment = (IMSettingFragment) getSupportFragmentManager().findFragmentById(R.id.im_setting_fragment);
    settingFragment.setUserInfo(userInfo);
    settingFragment.setupViews();
    setupToolbar(toolbar, getString(R.string.im_settings));
  }

  boolean infoModified = false;

  @Override public void onBackPressed() {
    Logger2.e("onBackPressed");
    // Result codes by case: inBlackList without blocked gives 14 if infoModified, else 12; blocked
    // without inBlackList gives 13 or 11. When both flags match, 10 is set only if infoModified,
    // otherwise no result is set.
    if (settingFragment.inBlackList && !settingFragment.blocked) {
      if (infoModified) {
        setResult(14, null);
      } else {
        setResult(12, null);
      }
    } else if (!settingFragment.inBlackList && settingFragment.blocked) {
      if (infoModified) {
        setResult(13, null);
      } else {
        setResult(11, null);
      }
    } else {
      if (infoModified) {
        setResult(10, null);
      }
    }
    super.onBackPressed();
  }
}
