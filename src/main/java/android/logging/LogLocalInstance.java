/*
 * Binds a package, class and method label to a logger that either hands each message to a service
 * or, when none was given, writes it at once through LogLocalMessage on the calling thread.
 * Intents are flattened to one line with each extra as "[key : value]", and labelled values are
 * logged as "[label : value]". The instance is also a stopwatch: iLogLocalTimer sets a label and
 * returns this, onCreate records the start, and onDestroy logs the elapsed seconds under that
 * label. If onCreate or the label is missing, onDestroy logs nothing.
 */
package android.logging;

import android.app.ICreateDestroy;
import android.content.Intent;
import android.os.Bundle;

import org.apache.commons.lang.ObjectUtils;

final class LogLocalInstance implements ILogLocal, ICreateDestroy
{
	private final ILogLocalService service;
	private final String packageName;
	private final String className;
	private final String method;
	
	private String timer = null;
	private Long time = null;
	
	LogLocalInstance(String packageName, String parentClass, String method, ILogLocalService service)
	{
		// Null labels are stored as "<null>", so the log text always has all three parts.
		this.packageName = ObjectUtils.toString(packageName, "<null>");
		this.className = ObjectUtils.toString(parentClass, "<null>");
		this.method = ObjectUtils.toString(method, "<null>");
		this.service = service;
	}
	
	@Override
	public void iLogLocal(String message)
	{
		// The service was chosen when this instance was made; with none, the message is written
		// straight away.
		if(this.service != null)
		{
			this.service.sendMessage(this.className, this.method, message);
		}
		else
		{
			new LogLocalMessage(this.packageName, this.className, this.method, message).log();
		}
	}
	
	@Override
	public void iLogLocalIntent(Intent intent)
	{
		if(intent == null)
		{
			this.iLogLocalValue("Intent", null);
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			sb.append(intent.toString());
			final Bundle bundle = intent.getExtras();
			{
				// A null or empty extras bundle leaves only the intent's own toString in the line.
				if(bundle != null && !bundle.isEmpty())
				{
					sb.append("; ");
					for(final String key : bundle.keySet())
					{
						final Object value = bundle.get(key);
						sb.append('[');
						sb.append(ObjectUtils.toString(key, "<null>"));
						sb.append(' ').append(':').append(' ');
						sb.append(ObjectUtils.toString(value, "<null>"));
						sb.append(']').append(" ");
					}
				}
			}
			this.iLogLocal(sb.toString());
		}
	}
	
	@Override
	public ICreateDestroy iLogLocalTimer(String timer)
	{
		this.timer = timer;
		return this;
	}
	
	@Override
	public void iLogLocalValue(String label, Object value)
	{	
		this.iLogLocal("[" + ObjectUtils.toString(label, "<null>") + " : " + ObjectUtils.toString(value, "<null>") + "]");
	}

	@Override
	public void onCreate()
	{
		this.time = System.nanoTime();
	}

	@Override
	public void onDestroy()
	{
		if(this.time != null && this.timer != null)
		{
			// Nanoseconds become seconds; for example, a difference of 1_500_000_000 logs 1.5.
			final double elapsed = Long.valueOf(System.nanoTime() - this.time).doubleValue() / 1_000_000_000D;
			this.iLogLocalValue(this.timer, elapsed);
			// Both are reset, so a second onDestroy logs nothing until the label and the start
			// time are set again.
			this.time = null;
			this.timer = null;
			
		}
	}
}
