/*
 * No-op ILogLocal and ICreateDestroy where every call does nothing. iLogLocalTimer returns this
 * same object, so callers can still end the timer with onDestroy without a null check.
 */
package android.logging;

import android.app.ICreateDestroy;
import android.content.Intent;

final class LogLocalDummy implements ILogLocal, ICreateDestroy {
	
	@Override
	public void iLogLocal(String value) { }

	@Override
	public void iLogLocalIntent(Intent iIntent) { }

	@Override
	public void iLogLocalValue(String key, Object value) { }

	@Override
	public ICreateDestroy iLogLocalTimer(String key) {
		return this;
	}

	@Override
	public void onCreate() { }

	@Override
	public void onDestroy() { }
	
}
