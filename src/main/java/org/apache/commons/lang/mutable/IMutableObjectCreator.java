/*
 * Callback run on a value when it is created.
 */
package org.apache.commons.lang.mutable;

public interface IMutableObjectCreator<T> {

	public abstract void onCreate(T obj);
}
