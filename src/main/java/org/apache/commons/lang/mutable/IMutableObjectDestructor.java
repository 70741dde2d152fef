/*
 * Callback run on a value when it is destroyed.
 */
package org.apache.commons.lang.mutable;

public interface IMutableObjectDestructor<T> {

	public abstract void onDestroy(T obj);
}
