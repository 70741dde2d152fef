package org.apache.commons.lang.mutable;

/**
 * Holds one optional value. A non-null value that is set is handed to the creator; a value that is
 * cleared is handed to the destructor.
 */
public class MutableObjectGeneric<T> implements IMutableObjectGeneric<T> {

	private T value = null;
	private IMutableObjectCreator<T> creator = null;
	private IMutableObjectDestructor<T> destructor = null;

	@Override
	public void clearValue() {
		setValue(null);
	}

	@Override
	public boolean hasValue() {
		return value != null;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public T setValue(final T value) {
		final T old = this.value;
		this.value = value;
		if (old != null && old != value && destructor != null) {
			destructor.onDestroy(old);
		}
		if (value != null && creator != null) {
			creator.onCreate(value);
		}
		return value;
	}

	@Override
	public void setCreator(final IMutableObjectCreator<T> creator) {
		this.creator = creator;
	}

	@Override
	public void setDestructor(final IMutableObjectDestructor<T> destructor) {
		this.destructor = destructor;
	}
}
