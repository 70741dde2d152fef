/*
 * Schedules or cancels a repeating AlarmManager alarm, or starts and stops a service directly,
 * through a fluent builder that holds one interval and one intent target. Callers first choose a
 * target with setActivity, setBroadcast or setService; create does the service case in one step.
 * They may then pick an interval through a setElapsed or setRealtime setter and finally call
 * alarmStart, alarmCancel, startService or stopService. Each setter overwrites the earlier value,
 * so the last call wins. Each of those four action methods throws NullArgumentException if no
 * target was set.
 */
package android.app;

import android.content.Context;
import android.content.Intent;

import org.apache.commons.lang.NullArgumentException;

/**
 * Builds and starts or stops an AlarmManager to run at a given interval
 */
public final class AlarmManagerBuilder {
	/**
	 * Static factory that takes any Context and sets the service class as the target, so
	 * alarmStart can be called right away.
	 */
	public static <T extends Service> AlarmManagerBuilder create(Context parent, Class<T> intentServiceClass) {
		AlarmManagerBuilder value = new AlarmManagerBuilder(parent);
		value.setService(intentServiceClass);
		return value;
	}

	/**
	 * Looked up once from the stored context in the constructor and reused by every alarm call.
	 */
	private final AlarmManager alarmManager;
	private final Context context;
	/**
	 * Used when no setElapsed or setRealtime setter is called; each such setter replaces it with a
	 * new AlarmInterval.
	 */
	private AlarmInterval alarmInterval = AlarmInterval.getRealtimeHour(true);
	/**
	 * Stays null until a setActivity, setBroadcast or setService call; the action methods refuse
	 * to run while it is null.
	 */
	private AlarmIntentType intentType = null;

	/**
	 * Both public constructors pass the application context, so the builder does not keep a
	 * reference to the activity or service itself.
	 */
	private AlarmManagerBuilder(Context source) {
		context = source;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public AlarmManagerBuilder(Activity activity) {
		this(activity.getApplicationContext());
	}

	public AlarmManagerBuilder(Service service) {
		this(service.getApplicationContext());
	}

	/**
	 * AlarmManager.cancel removes alarms whose intent matches, so the target must be set the same
	 * way as it was when the alarm was started.
	 */
	public AlarmManagerBuilder alarmCancel() throws NullArgumentException {
		// check params
		if (null == intentType) {
			throw new NullArgumentException("Null AlarmIntentType set for " + getClass().getSimpleName());
		}
		PendingIntent intent = intentType.toPending(context);
		// clear the alarm
		alarmManager.cancel(intent);
		return this;
	}

	/**
	 * setInexactRepeating lets the system shift delivery to batch alarms. The wake type, first
	 * trigger time and repeat interval all come from alarmInterval.
	 */
	public AlarmManagerBuilder alarmStart() throws NullArgumentException {
		// check params
		if (null == intentType) {
			throw new NullArgumentException("Null AlarmIntentType set for " + getClass().getSimpleName());
		}
		PendingIntent intent = intentType.toPending(context);
		// run the alarm
		alarmManager.setInexactRepeating(alarmInterval.alarmWakeType, alarmInterval.alarmStartTime, alarmInterval.alarmWakeInterval, intent);
		return this;
	}

	public AlarmManagerBuilder setActivity(Intent intent) {
		intentType = new AlarmIntentTypeActivity(intent);
		return this;
	}

	public AlarmManagerBuilder setBroadcast(Intent intent) {
		intentType = new AlarmIntentTypeBroadcast(intent);
		return this;
	}

	/**
	 * Single-unit shortcut that passes a count of 1; the other one-day, one-hour, one-minute and
	 * one-week setters follow the same pattern.
	 */
	public AlarmManagerBuilder setElapsedDay(boolean wake) {
		return setElapsedDays(wake, 1);
	}

	/**
	 * AlarmInterval takes the count first and the wake flag second, which is the reverse of this
	 * setter's parameter order.
	 */
	public AlarmManagerBuilder setElapsedDays(boolean wake, int numDays) {
		alarmInterval = AlarmInterval.getElapsedDays(numDays, wake);
		return this;
	}

	public AlarmManagerBuilder setElapsedHour(boolean wake) {
		return setElapsedHours(wake, 1);
	}

	public AlarmManagerBuilder setElapsedHours(boolean wake, int numHours) {
		alarmInterval = AlarmInterval.getElapsedHours(numHours, wake);
		return this;
	}

	public AlarmManagerBuilder setElapsedMinute(boolean wake) {
		return setElapsedMinutes(wake, 1);
	}

	public AlarmManagerBuilder setElapsedMinutes(boolean wake, int numMinutes) {
		alarmInterval = AlarmInterval.getElapsedMinutes(numMinutes, wake);
		return this;
	}

	public AlarmManagerBuilder setElapsedWeek(boolean wake) {
		return setElapsedWeeks(wake, 1);
	}

	public AlarmManagerBuilder setElapsedWeeks(boolean wake, int numWeeks) {
		alarmInterval = AlarmInterval.getElapsedWeeks(numWeeks, wake);
		return this;
	}

	public AlarmManagerBuilder setRealtimeDay(boolean wake) {
		return setRealtimeDays(wake, 1);
	}

	public AlarmManagerBuilder setRealtimeDays(boolean wake, int numDays) {
		alarmInterval = AlarmInterval.getRealtimeDays(numDays, wake);
		return this;
	}

	public AlarmManagerBuilder setRealtimeHour(boolean wake) {
		return setRealtimeHours(wake, 1);
	}

	public AlarmManagerBuilder setRealtimeHours(boolean wake, int numHours) {
		alarmInterval = AlarmInterval.getRealtimeHours(numHours, wake);
		return this;
	}

	public AlarmManagerBuilder setRealtimeMinute(boolean wake) {
		return setRealtimeMinutes(wake, 1);
	}

	public AlarmManagerBuilder setRealtimeMinutes(boolean wake, int numMinutes) {
		alarmInterval = AlarmInterval.getRealtimeMinutes(numMinutes, wake);
		return this;
	}

	public AlarmManagerBuilder setRealtimeWeek(boolean wake) {
		return setRealtimeWeeks(wake, 1);
	}

	public AlarmManagerBuilder setRealtimeWeeks(boolean wake, int numWeeks) {
		alarmInterval = AlarmInterval.getRealtimeWeeks(numWeeks, wake);
		return this;
	}

	/**
	 * Builds an explicit Intent for the class from the stored context before wrapping it as a
	 * service target.
	 */
	public AlarmManagerBuilder setService(final Class<? extends Service> intentServiceClass) {
		intentType = new AlarmIntentTypeService(new Intent(context, intentServiceClass));
		return this;
	}

	public AlarmManagerBuilder setService(Intent intent) {
		intentType = new AlarmIntentTypeService(intent);
		return this;
	}

	/**
	 * Skips the alarm and starts the target's intent at once, whichever setter created the target.
	 */
	public AlarmManagerBuilder startService() throws NullArgumentException {
		// check params
		if (null == intentType) {
			throw new NullArgumentException("Null AlarmIntentType set for " + getClass().getSimpleName());
		}
		// start the service
		context.startService(intentType.intent);
		return this;
	}

	/**
	 * Throws the same NullArgumentException as the other actions, even though the signature does
	 * not declare it.
	 */
	public AlarmManagerBuilder stopService() {
		// check params
		if (null == intentType) {
			throw new NullArgumentException("Null AlarmIntentType set for " + getClass().getSimpleName());
		}
		// stop the service
		context.stopService(intentType.intent);
		return this;
	}
}
