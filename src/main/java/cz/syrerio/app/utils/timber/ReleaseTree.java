/*
 * Sends only warning and error logs to Crashlytics: a throwable is recorded as an exception with
 * its message dropped, otherwise the message is logged.
 */
package cz.syrerio.app.utils.timber;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class ReleaseTree extends Timber.Tree {
	@Override
	protected void log(int priority, String tag, String message, Throwable t) {
		if (priority == Log.ERROR || priority == Log.WARN) {
			if (t == null) {
				FirebaseCrashlytics.getInstance().log(message);
			} else {
				FirebaseCrashlytics.getInstance().recordException(t);
			}
		}
	}
}
