/*
 * Starts named background threads and a pool that keeps them. Each worker is a HandlerThread whose
 * Handler passes every message to a callback that can be swapped at any time, and the callback
 * runs on that thread. The pool keys workers by class name plus "#" plus name. Adding a worker
 * returns the one already kept under that key, or makes a new one, and starts it either way.
 * Removing a worker quits it. Destroying the pool quits every worker and empties the map. While a
 * worker has no handler, before onCreate or after onDestroy, messages sent to it are dropped
 * without error.
 */
package android.threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the worker threads and their pool.
 */
public final class Factory {

	private Factory() {
	}

	public static IThreadedMessagePool createIThreadedMessagePool(final UncaughtExceptionHandler handler) {
		return new ThreadedMessagePool(handler);
	}

	/**
	 * The thread is named after the class's full name alone, with no "#name" suffix as pool
	 * workers have.
	 */
	public static IThreadedMessage createIThreadedMessage(final UncaughtExceptionHandler handler, final Class<?> clazz) {
		return new ThreadedMessage(handler, clazz.getName());
	}

	private static final class ThreadedMessage implements IThreadedMessage, Handler.Callback {
		private final UncaughtExceptionHandler uncaughtHandler;
		private final String name;
		private HandlerThread thread = null;
		private Handler handler = null;
		/**
		 * Volatile because the callback may be set from any thread while handleMessage reads it on
		 * the worker thread.
		 */
		private volatile Handler.Callback callback = null;

		ThreadedMessage(final UncaughtExceptionHandler uncaughtHandler, final String name) {
			this.uncaughtHandler = uncaughtHandler;
			this.name = name;
		}

		@Override
		public synchronized void onCreate() {
			// A second onCreate keeps the running thread. After onDestroy a new HandlerThread is
			// built, because a Thread can't be started twice.
			if (thread == null) {
				thread = new HandlerThread(name);
				thread.setUncaughtExceptionHandler(uncaughtHandler);
				thread.start();
				// getLooper waits until the started thread has made its looper, so the Handler is
				// never built without one.
				handler = new Handler(thread.getLooper(), this);
			}
		}

		@Override
		public synchronized void onDestroy() {
			if (thread != null) {
				// Quitting the looper means messages still queued are not delivered.
				thread.quit();
				thread = null;
				handler = null;
			}
		}

		@Override
		public boolean handleMessage(final Message msg) {
			final Handler.Callback target = callback;
			// Reads the field once, so a callback swapped between the null check and the call
			// can't be skipped or turned into null. With no callback it returns false.
			return target != null && target.handleMessage(msg);
		}

		@Override
		public void setHandlerCallback(final Handler.Callback callback) {
			this.callback = callback;
		}

		@Override
		public void sendMessage(final int what) {
			sendMessage(what, 0, 0, null);
		}

		@Override
		public void sendMessage(final int what, final Object obj) {
			sendMessage(what, 0, 0, obj);
		}

		@Override
		public synchronized void sendMessage(final int what, final int arg1, final int arg2, final Object obj) {
			// Shares the lock with onDestroy, so a message is never posted to a handler while it
			// is being torn down.
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
			}
		}
	}

	private static final class ThreadedMessagePool implements IThreadedMessagePool {
		private final UncaughtExceptionHandler uncaughtHandler;
		private final Map<String, IThreadedMessage> threads = new HashMap<String, IThreadedMessage>();

		ThreadedMessagePool(final UncaughtExceptionHandler uncaughtHandler) {
			this.uncaughtHandler = uncaughtHandler;
		}

		@Override
		public synchronized IThreadedMessage addIThreadedMessage(final Class<?> clazz, final String name) {
			// Example: class com.x.Foo and name "net" give the key "com.x.Foo#net", which is also
			// the thread's name.
			final String key = clazz.getName() + "#" + name;
			IThreadedMessage thread = threads.get(key);
			if (thread == null) {
				thread = new ThreadedMessage(uncaughtHandler, key);
				threads.put(key, thread);
			}
			// Called on every add: it does nothing for a running worker and starts one that is
			// new.
			thread.onCreate();
			return thread;
		}

		@Override
		public synchronized void removeIThreadedMessage(final Class<?> clazz, final String name) {
			// The worker leaves the map before it quits, so a later add with the same key makes a
			// fresh worker.
			final IThreadedMessage thread = threads.remove(clazz.getName() + "#" + name);
			if (thread != null) {
				thread.onDestroy();
			}
		}

		/**
		 * Does nothing; workers start one by one as they are added.
		 */
		@Override
		public void onCreate() {
		}

		@Override
		public synchronized void onDestroy() {
			for (final IThreadedMessage thread : threads.values()) {
				thread.onDestroy();
			}
			// Cleared after quitting, so later adds build new workers instead of finding quit
			// ones.
			threads.clear();
		}
	}
}
