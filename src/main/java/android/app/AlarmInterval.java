/*
 * Computes the three values an AlarmManager repeating alarm needs: the alarm type, the first
 * trigger time and the repeat period. Static factories choose the clock (wall-clock RTC or time
 * elapsed since boot), the unit and a count, and the constructor derives all three final fields at
 * once. Because the start time is read when the object is built, the object should be built just
 * before the alarm is scheduled.
 */
package android.app;

import android.os.SystemClock;
import android.text.format.DateUtils;

import org.apache.commons.lang.BooleanUtils;

final class AlarmInterval {

    /**
     * Interval units in milliseconds; the minute and week values come from DateUtils, the others
     * from AlarmManager.
     */
    static final long INTERVAL_FIFTEEN_MINUTES =
            AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    static final long INTERVAL_HOUR =
            AlarmManager.INTERVAL_HOUR;
    static final long INTERVAL_MINUTE =
            DateUtils.MINUTE_IN_MILLIS;
    static final long INTERVAL_DAY =
            AlarmManager.INTERVAL_DAY;
    static final long INTERVAL_WEEK =
            DateUtils.WEEK_IN_MILLIS;
    // The same intervals under the names that AlarmIntervalTest reads.
    static final long intervalMinute = INTERVAL_MINUTE;
    static final long intervalFifteenMinutes = INTERVAL_FIFTEEN_MINUTES;
    static final long intervalHour = INTERVAL_HOUR;
    static final long intervalDay = INTERVAL_DAY;
    static final long intervalWeek = INTERVAL_WEEK;

    /**
     * Each singular factory delegates to its plural form with a count of one; the getElapsed
     * factories use the boot clock, the getRealtime ones the wall clock.
     */
    static AlarmInterval getElapsedDay(
            final boolean wakePhone) {

        return getElapsedDays(1, wakePhone);
    }

    static AlarmInterval getElapsedDays(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                false,
                wakePhone,
                size,
                INTERVAL_DAY);
    }

    static AlarmInterval getElapsedHour(
            final boolean wakePhone) {

        return getElapsedHours(1, wakePhone);
    }

    static AlarmInterval getElapsedHours(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                false,
                wakePhone,
                size,
                INTERVAL_HOUR);
    }

    static AlarmInterval getElapsedMinute(
            final boolean wakePhone) {

        return getElapsedMinutes(1, wakePhone);
    }

    static AlarmInterval getElapsedMinutes(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                false,
                wakePhone,
                size,
                INTERVAL_MINUTE);
    }

    static AlarmInterval getElapsedWeek(
            final boolean wakePhone) {

        return getElapsedWeeks(1, wakePhone);
    }

    static AlarmInterval getElapsedWeeks(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                false,
                wakePhone,
                size,
                AlarmInterval.INTERVAL_WEEK);
    }

    static AlarmInterval getRealtimeDay(
            final boolean wakePhone) {

        return getRealtimeDays(1, wakePhone);
    }

    static AlarmInterval getRealtimeDays(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                true,
                wakePhone,
                size,
                INTERVAL_DAY);
    }

    static AlarmInterval getRealtimeHour(
            final boolean wakePhone) {

        return getRealtimeHours(1, wakePhone);
    }

    static AlarmInterval getRealtimeHours(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                true,
                wakePhone,
                size,
                INTERVAL_HOUR);
    }

    static AlarmInterval getRealtimeMinute(
            final boolean wakePhone) {

        return getRealtimeMinutes(1, wakePhone);
    }

    static AlarmInterval getRealtimeMinutes(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                true,
                wakePhone,
                size,
                INTERVAL_MINUTE);
    }

    static AlarmInterval getRealtimeWeek(
            final boolean wakePhone) {

        return getRealtimeWeeks(1, wakePhone);
    }

    static AlarmInterval getRealtimeWeeks(
            final int size,
            final boolean wakePhone) {

        return new AlarmInterval(
                true,
                wakePhone,
                size,
                INTERVAL_WEEK);
    }

    /**
     * alarmWakeType is an AlarmManager type constant, alarmStartTime is measured on the clock that
     * type reads, and alarmWakeInterval is in milliseconds.
     */
    final int alarmWakeType;
    final long alarmStartTime;
    final long alarmWakeInterval;

    AlarmInterval(
            final boolean isRealtimeAlarm,
            final boolean wakePhone,
            final int size,
            final long interval) {

        super();

        if (isRealtimeAlarm) {

            // BooleanUtils.toInteger returns the first constant when wakePhone is true, so a
            // wake-up alarm can wake the device from sleep while the plain type waits until it is
            // awake.
            alarmWakeType =
                    BooleanUtils.toInteger(
                            wakePhone,
                            AlarmManager.RTC_WAKEUP,
                            AlarmManager.RTC);
        } else {

            alarmWakeType =
                    BooleanUtils.toInteger(
                            wakePhone,
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            AlarmManager.ELAPSED_REALTIME);
        }

        // size is widened to long before multiplying, then the magnitude is floored at one minute.
        // For example getElapsedHours(3, ...) gives 3 * 3600000 = 10800000; a size of 0 gives
        // 60000; a size of -2 with days gives 172800000.
        alarmWakeInterval =
                Math.max(
                        INTERVAL_MINUTE,
                        Math.abs(size * interval));

        // The first trigger is ten seconds after construction, read from the clock matching the
        // alarm type, since an RTC type is compared with wall time and an elapsed type with time
        // since boot.
        if (isRealtimeAlarm) {

            alarmStartTime =
                    System.currentTimeMillis() + DateUtils.SECOND_IN_MILLIS * 10;
        } else {

            alarmStartTime =
                    SystemClock.elapsedRealtime() + DateUtils.SECOND_IN_MILLIS * 10;
        }
    }
}
