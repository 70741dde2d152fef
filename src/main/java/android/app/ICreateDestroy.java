/*
 * Lifecycle contract with paired create and destroy callbacks, for setting up and releasing state.
 */
package android.app;

public interface ICreateDestroy {
	void onCreate();

	void onDestroy();
}
