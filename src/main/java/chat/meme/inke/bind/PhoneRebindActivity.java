/*
 * Shows the account's bound phone number in masked form and opens PhoneBindActivity to change it.
 * The number arrives as the "phone_num" extra set by start, is masked in onCreate, and may later
 * be replaced by the value of a StringEvent.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.event.Events;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重新绑定手机
 */
public class PhoneRebindActivity extends BaseActivity {
  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.phone_num)
  TextView phoneNumView;

  private String phoneNum;

  public static void start(Context context, String phoneNum) {
    Intent intent = new Intent(context, PhoneRebindActivity.class);
    intent.putExtra("phone_num", phoneNum);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_rebind);
    ButterKnife.bind(this);
    setupToolbar(toolbar, getString(R.string.account_binding_security));
    phoneNum = getIntent().getStringExtra("phone_num");

    showPhoneNum();
  }

  private void showPhoneNum() {
    phoneNumView.setText(maskPhoneNum(phoneNum));
  }

  /**
   * Example: "13812345678" has length 11, so start is 7 and the result is "*******5678". For
   * "123", start is clamped to 0, giving "*******123". A null or empty number gives "".
   */
  private String maskPhoneNum(final String numStr) {
    if (TextUtils.isEmpty(numStr)) {
      return "";
    }
    // keep only the last four digits visible
    int start = numStr.length() - 4 > 0 ? (numStr.length() - 4) : 0;

    String maskedCode = "*******";
    return maskedCode + numStr.substring(start);
  }

  @OnClick(R.id.rebind_btn)
  void onReBindClick() {
    PhoneBindActivity.start(this);
  }

  /**
   * Runs on the main thread. The null checks cover views already cleared by unbind and a null
   * event. The new number is shown as received, not passed through maskPhoneNum.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPhoneBindSuccess(Events.StringEvent event) {
    if (phoneNumView == null || event == null) {
      return;
    }

    phoneNumView.setText(event.value);
  }
}
