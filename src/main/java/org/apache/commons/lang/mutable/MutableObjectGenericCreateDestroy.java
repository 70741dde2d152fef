/*
 * Creator and destructor pair that forwards to the held object's own onCreate and onDestroy.
 */
package org.apache.commons.lang.mutable;

import android.app.ICreateDestroy;

public final class MutableObjectGenericCreateDestroy<T extends ICreateDestroy> implements IMutableObjectCreator<T>, IMutableObjectDestructor<T> {

	@Override
	public void onCreate(T obj) {
		obj.onCreate();
	}

	@Override
	public void onDestroy(T obj) {
		obj.onDestroy();
	}

}
