/*
 * Holds the parts of one log line and writes them at error level, with the package as the tag and
 * "#Class#method message" as the text, for example "#Foo#bar hello".
 */
package android.logging;

import android.util.Log;

final class LogLocalMessage
{
	private final String packageName;
	private final String className;
	private final String method;
	private final String value;
	
	LogLocalMessage(String packageName, String className, String method, String value)
	{
		this.packageName = packageName;
		this.className = className;
		this.method = method;
		this.value = value;
	}

	public void log()
	{
		final String className = this.className;
		final String method = this.method;
		final String value = this.value;
		Log.e(this.packageName, "#" + className + "#" + method + " " + value);
	}
}
