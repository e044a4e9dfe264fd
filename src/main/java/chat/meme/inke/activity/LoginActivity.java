/*
 * Shows a guest login screen built by a LoginObject2 helper, and closes it when a phone-login
 * broadcast arrives or when a login event leaves the session non-guest. The receiver is registered
 * in onCreate and unregistered in onDestroy, so the two must stay paired. Activity results go to
 * the helper first. A static method opens a separate chooser screen and stores a pending source in
 * TraceUtils.
 */
package chat.meme.inke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;

import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.fragment.LoginObject2;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.LoginSession;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passing 0 for both animations turns off the enter transition.
		overridePendingTransition(0, 0);

		LayoutInflater inflater = LayoutInflater.from(this);

		// The helper is created here, before any activity result can arrive, because
		// onActivityResult calls it without a null check.
		_loginHelper = new LoginObject2(this, inflater.inflate(R.layout.bottom_guest_login, null));

		setContentView(_loginHelper.getView());

		ButterKnife.bind(this);

		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(PhoneLoginActivity.class.getName());

		localBroadcastManager.registerReceiver(_receiver, intentFilter);
	}

	// Closes this screen on a local broadcast sent under PhoneLoginActivity's class name
	private BroadcastReceiver _receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This check skips a second finish call when the screen is already closing.
			if (!isFinishing()) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.unregisterReceiver(_receiver);
	}

	private LoginObject2 _loginHelper;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A true return means the helper handled the result, so only unhandled results reach the
		// base class.
		if (!_loginHelper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogin(Events.LoginEvent loginEvent) {
		// A login event alone does not close the screen; it stays open while the session is still
		// a guest.
		if (!LoginSession.isGuest()) {
			finish();
		}
	}

	public static void startLoginChooser(Context context, String pendingSource) {
		Intent intent = new Intent();
		intent.setClass(context, LoginChooseActivity2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		// Each call overwrites this static field, so only the most recent source is kept.
		TraceUtils.pendingSource = pendingSource;
	}

}
