/*
 * Creates LogLocalInstance loggers and routes their messages. After onCreate stores an
 * IThreadedMessage with this as its handler callback, sendMessage posts each LogLocalMessage with
 * code 0 and handleMessage writes it on that handler's side. Before onCreate or after onDestroy,
 * sendMessage writes the message directly. A logger created while no handler exists gets no
 * service, so it keeps writing directly even after onCreate.
 */
package android.logging;

import android.os.Handler;
import android.os.Message;
import android.threading.IThreadedMessage;

import org.apache.commons.lang.mutable.MutableObjectGeneric;
import org.apache.commons.lang.mutable.MutableObjectGenericCreateDestroy;

final class LogLocalService implements ILogLocalService, Thread.UncaughtExceptionHandler, Handler.Callback
{
	private final MutableObjectGeneric<IThreadedMessage> iThreadedMessage = new MutableObjectGeneric<>();
	private final String packageName;
	
	LogLocalService(final String packageName)
	{
		this.packageName = packageName;
		final MutableObjectGenericCreateDestroy<IThreadedMessage> mutable = new MutableObjectGenericCreateDestroy<>();
		this.iThreadedMessage.setCreator(mutable);
		this.iThreadedMessage.setDestructor(mutable);
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			final LogLocalMessage message;
			{
				// Any other payload is ignored, but the message is still reported as handled.
				if(msg.obj != null && msg.obj instanceof LogLocalMessage)
				{
					message = (LogLocalMessage)msg.obj;
				}
				else
				{
					message = null;
				}
			}
			if(message != null)
			{
				message.log();
			}
		}
		catch(Throwable ex)
		{
			// A failure while writing one message is printed and does not stop the handler.
			ex.printStackTrace();
		}
		// Returning true tells Handler.Callback that no further handling is needed.
		return true;
	}
	
	@Override
	public ILogLocal iLogLocal(final Class<? extends Object> parentClass, final String method)
	{
		// Only the simple class name is kept, and a null parentClass throws NullPointerException
		// here.
		return new LogLocalInstance(this.packageName, parentClass.getSimpleName(), method, (this.iThreadedMessage.hasValue() ? this : null));
	}
	
	@Override
	public void onCreate()
	{
		this.iThreadedMessage.setValue(android.threading.Factory.createIThreadedMessage(this, this.getClass())).setHandlerCallback(this);
	}
	
	@Override
	public void onDestroy()
	{
		this.iThreadedMessage.clearValue();
	}
	
	@Override
	public void sendMessage(final String className, String method, String value)
	{
		final LogLocalMessage mesage = new LogLocalMessage(this.packageName, className, method, value);
		// This is checked again on each send because onDestroy may have cleared the handler since
		// the logger was created.
		final IThreadedMessage handler = this.iThreadedMessage.getValue();
		if(handler == null)
		{
			mesage.log();
			return;
		}
		handler.sendMessage(0, mesage);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		ex.printStackTrace();
	}
}
