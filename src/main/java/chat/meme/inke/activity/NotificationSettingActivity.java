/*
 * Shows two switches that map onto a single notification mode stored in SettingsHandler. onCreate
 * sets both switches from the stored mode and only then attaches the shared listener. Toggling the
 * notification switch stores mode 1 or 2 and then re-syncs the disturb switch and its container
 * from the stored mode. The disturb switch writes a mode only while notifications are on.
 */
package chat.meme.inke.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.handler.SettingsHandler;

public class NotificationSettingActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.sw_disturb)
  SwitchCompat sw_disturb;
  @BindView(R.id.sw_notification)
  SwitchCompat sw_notification;
  @BindView(R.id.notification_container)
  View notification_container;
  @BindView(R.id.disturb_container)
  View disturb_container;

  // Notification modes: 1 = common, 2 = no notification, 3 = do not disturb
  private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (buttonView == sw_notification) {
        if (isChecked)
          SettingsHandler.setNotificationMode(1);
        else
          SettingsHandler.setNotificationMode(2);
        // updateDisturbState may flip sw_disturb, which calls back into this listener; after
        // turning notifications off the mode is 2, so that callback fails the isChecked guard
        // below and mode 2 is not overwritten with 1.
        updateDisturbState();
      } else if (buttonView == sw_disturb && sw_notification.isChecked()) {
        if (isChecked)
          SettingsHandler.setNotificationMode(3);
        else
          SettingsHandler.setNotificationMode(1);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_notification_setting);
    ButterKnife.bind(this);

    setupToolbar(toolbar, getString(R.string.title_notification));

    int mode = SettingsHandler.getNotificationMode();
    if (mode == 2) {
      sw_disturb.setChecked(false);
      sw_notification.setChecked(false);
    } else {
      sw_notification.setChecked(true);
    }
    updateDisturbState();
    // Attached only after the initial setChecked calls, so restoring the switches does not write a
    // mode back.
    sw_disturb.setOnCheckedChangeListener(checkedListener);
    sw_notification.setOnCheckedChangeListener(checkedListener);
  }

  private void updateDisturbState() {
    int mode = SettingsHandler.getNotificationMode();
    // Mode 2 hides the disturb row, and the switch is on only for mode 3, so modes 1 and 2 both
    // leave it off.
    if (mode == 2) {
      disturb_container.setVisibility(View.GONE);
    } else {
      disturb_container.setVisibility(View.VISIBLE);
    }
    if (mode == 3) {
      sw_disturb.setChecked(true);
    } else {
      sw_disturb.setChecked(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
