/*
 * Adds synchronization on the instance to every MutableObjectGeneric member. Because of this, the
 * creator and destructor callbacks of setValue run while the lock is held, and other threads
 * calling in wait until those callbacks return.
 */
package org.apache.commons.lang.mutable;

/**
 * The thread-safe MutableObjectGeneric: every member holds the instance's lock.
 */
public class MutableObjectGenericSynchronized<T> extends MutableObjectGeneric<T> {

	@Override
	public synchronized void clearValue() {
		// clearValue goes on to the overridden setValue and takes the lock again, which Java
		// monitors allow for the same thread.
		super.clearValue();
	}

	@Override
	public synchronized boolean hasValue() {
		return super.hasValue();
	}

	@Override
	public synchronized T getValue() {
		return super.getValue();
	}

	@Override
	public synchronized T setValue(final T value) {
		return super.setValue(value);
	}

	@Override
	public synchronized void setCreator(final IMutableObjectCreator<T> creator) {
		super.setCreator(creator);
	}

	@Override
	public synchronized void setDestructor(final IMutableObjectDestructor<T> destructor) {
		super.setDestructor(destructor);
	}
}
