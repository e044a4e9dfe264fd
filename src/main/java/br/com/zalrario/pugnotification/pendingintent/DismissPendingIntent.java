/*
 * Builds a broadcast PendingIntent for a dismiss action, limited to this app's package and
 * carrying any extras given at construction; the context comes from the PugNotification singleton,
 * which must exist before the call.
 */
package br.com.zalrario.pugnotification.pendingintent;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import br.com.zalrario.pugnotification.notification.PugNotification;
import br.com.zalrario.pugnotification.interfaces.PendingIntentNotification;

public class DismissPendingIntent implements PendingIntentNotification {

	private final Bundle mBundle;
	private final int requestCode;

	public DismissPendingIntent(final Bundle bundle, int requestCode) {
		mBundle = bundle;
		this.requestCode = requestCode;
	}

	@Override
	public PendingIntent onSettingPendingIntent() {

		Intent intent = new Intent("br.com.zalrario.pugnotification.action.dismiss.intent");
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setPackage(PugNotification.mSingleton.mContext.getPackageName());

		if (mBundle != null) {
			intent.putExtras(mBundle);
		}

		// With FLAG_UPDATE_CURRENT, a matching pending intent with the same request code gets
		// these new extras.
		return PendingIntent.getBroadcast(PugNotification.mSingleton.mContext, requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
