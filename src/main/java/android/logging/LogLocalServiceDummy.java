/*
 * A no-op ILogLocalService: iLogLocal returns a new LogLocalDummy, and the lifecycle and send
 * methods do nothing.
 */
package android.logging;

final class LogLocalServiceDummy implements ILogLocalService
{	
	LogLocalServiceDummy() // default constructor
	{
		;
	}

	@Override
	public ILogLocal iLogLocal(Class<? extends Object> parentClass, String method)
	{
		return new LogLocalDummy();
	}

	@Override
	public void onCreate() {}

	@Override
	public void onDestroy() {}
	
	@Override
	public void sendMessage(String className, String method, String message) {}
}
