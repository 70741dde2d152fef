package android.threading;

/**
 * A component that hands out the application's pool of worker threads.
 */
public interface IHaveThreadedMessagePool {

	public IThreadedMessagePool getIThreadedMessagePool();
}
