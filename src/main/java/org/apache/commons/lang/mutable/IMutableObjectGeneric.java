/*
 * Holder for one optional value, with clear, presence test, get and set, plus pluggable creation
 * and destruction callbacks.
 */
package org.apache.commons.lang.mutable;

public interface IMutableObjectGeneric<T> {

	public void clearValue();
	public boolean hasValue();
	public T getValue();
	public T setValue(T value);
	public void setCreator(IMutableObjectCreator<T> creator);
	public void setDestructor(IMutableObjectDestructor<T> destructor);
}
