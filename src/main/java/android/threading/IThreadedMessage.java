package android.threading;

import android.app.ICreateDestroy;
import android.os.Handler;

/**
 * A named worker thread with a Handler: onCreate starts it, onDestroy quits it, and each message
 * sent is handed to the callback on that thread.
 */
public interface IThreadedMessage extends ICreateDestroy {

	public void setHandlerCallback(Handler.Callback callback);

	public void sendMessage(int what);

	public void sendMessage(int what, Object obj);

	public void sendMessage(int what, int arg1, int arg2, Object obj);
}
