package android.threading;

import android.app.ICreateDestroy;

/**
 * Worker threads kept per class and name, so that a component and its teardown find the same one.
 */
public interface IThreadedMessagePool extends ICreateDestroy {

	public IThreadedMessage addIThreadedMessage(Class<?> clazz, String name);

	public void removeIThreadedMessage(Class<?> clazz, String name);
}
