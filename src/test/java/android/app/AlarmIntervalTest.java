/*
 * Exercises AlarmInterval, which is built from four inputs: whether the alarm uses the wall clock
 * or the elapsed clock, whether it wakes the device, an interval count and a millisecond
 * multiplier. The tests check the fields alarmWakeType, alarmStartTime and alarmWakeInterval. The
 * constructor test covers all four flag combinations, then sweeps counts 0, 1, 2, 3, a random sum
 * and -1, with positive and negated multipliers, across each unit constant. The static getElapsed*
 * and getRealtime* factories are checked through private helpers that hold the expected rules. The
 * wake type follows from the two flags, the interval is |count × multiplier| but never below 60000
 * ms, and the start time is 10 s after the matching clock. The testInterval* methods pin each unit
 * constant to its millisecond value.
 */
package android.app;

import android.os.SystemClock;

import junit.framework.TestCase;

import org.apache.commons.lang.math.RandomUtils;

/**
 * Extends the JUnit 3 TestCase, so every public method whose name starts with test runs as its own
 * test, with setUp before it and tearDown after it.
 */
public class AlarmIntervalTest extends TestCase {

    /**
     * Message for the floor checks: a zero count or zero multiplier gives a 0 ms product, and the
     * tests expect 60000 instead.
     */
    private static final String EXP_1_MINUTE_INTERVAL = "Expected Minimum of 1 Minute Interval";

    /**
     * Messages for the four wake-type helpers below; each names the AlarmManager constant that its
     * helper asserts.
     */
    private static final String EXP_ELAPSED_WAKEUP = "Expected Elapsed+Wakeup";
    private static final String EXP_ELAPSED = "Expected Elapsed";
    private static final String EXP_REALTIME_WAKEUP = "Expected Realtime+Wakeup";
    private static final String EXP_REALTIME = "Expected Realtime";
    /**
     * Messages for the start-time helpers: currentTimeMillis goes with the RTC types and
     * elapsedRealtime with the ELAPSED types, as testAlarmInterval pairs them.
     */
    private static final String EXP_SYSTEM_CURRENT = "Expected System.currentTimeMillis to match";
    private static final String EXP_SYSTEM_ELAPSED = "Expected SystemClock.elapsedRealtime to match";

    //
    // Local method
    //

    private final void compareAlarmInterval(final long multiplier, final int numberIntervals, final AlarmInterval value) {
        // Expected interval is the absolute product of count and multiplier, raised to at least
        // 60000 ms. The int count is widened to long before multiplying because the multiplier is
        // long. Examples: (intervalHour, -1) gives 3600000, and (intervalDay, 0) gives 60000 from
        // the floor. No message is passed, so a failure reports only the two numbers.
        assertEquals(Math.max(60000L, Math.abs(numberIntervals * multiplier)), value.alarmWakeInterval);
    }

    /**
     * Each wake-type helper compares the stored alarmWakeType with one AlarmManager constant;
     * together the four cover the realtime flag crossed with the wake flag. This one expects both
     * flags false.
     */
    private void compareAlarmTypeElapsed(final AlarmInterval value) {
        assertEquals(EXP_ELAPSED, AlarmManager.ELAPSED_REALTIME, value.alarmWakeType);
    }

    /**
     * Expected when the realtime flag is false and the wake flag is true; the count factories are
     * only called with wake true, so they all land here or in the RTC_WAKEUP helper.
     */
    private void compareAlarmTypeElapsedWake(final AlarmInterval value) {
        assertEquals(EXP_ELAPSED_WAKEUP, AlarmManager.ELAPSED_REALTIME_WAKEUP, value.alarmWakeType);
    }

    /**
     * Expected when the realtime flag is true and the wake flag is false.
     */
    private void compareAlarmTypeRealtime(final AlarmInterval value) {
        assertEquals(EXP_REALTIME, AlarmManager.RTC, value.alarmWakeType);
    }

    /**
     * Expected when both flags are true, as in the first constructor case and in every factory
     * call that passes true.
     */
    private void compareAlarmTypeRealtimeWake(final AlarmInterval value) {
        assertEquals(EXP_REALTIME_WAKEUP, AlarmManager.RTC_WAKEUP, value.alarmWakeType);
    }

    // Start time is expected 10 seconds after now, compared at 10 ms resolution
    private final void compareRealtimeCurrent(final AlarmInterval value) {
        // Both sides are divided by 10 so they match when they fall in the same 10 ms bucket. For
        // example, now = 1234567 ms gives 123456, and a start time of 1244567 gives (1244567 -
        // 10000) / 10 = 123456. The check relies on the construction and this read landing in the
        // same bucket, because integer division truncates.
        final long now = System.currentTimeMillis() / 10L;
        final long then = (value.alarmStartTime - 10000L) / 10L;
        assertEquals(EXP_SYSTEM_CURRENT, now, then);
    }

    private final void compareRealtimeElapsed(final AlarmInterval value) {
        // Same bucket comparison as above, but against the boot-relative clock, which the elapsed
        // alarm types are expected to use for their start time.
        final long now = SystemClock.elapsedRealtime() / 10L;
        final long then = (value.alarmStartTime - 10000L) / 10L;
        assertEquals(EXP_SYSTEM_ELAPSED, now, then);
    }

    //
    // Override Methods
    //

    @Override
    protected void setUp() throws Exception {
        // Only delegates to TestCase; no fixture is prepared and no state is shared, since each
        // test builds its own AlarmInterval instances.
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    //
    // Test Methods
    //

    public final void testAlarmInterval() {
        // The four inputs are held in reassigned locals, so each block below changes only the
        // arguments it is probing and carries the rest over from the block before.
        boolean isRealtimeAlarm;
        boolean isWakePhone;
        int numberIntervals;
        long timeMiltiplier;

        isRealtimeAlarm = true;
        isWakePhone = true;
        numberIntervals = 0;
        timeMiltiplier = 0;
        // Both flags are true, with zero count and multiplier. The test expects RTC_WAKEUP, a
        // start 10 s past the wall clock, and the 60000 floor instead of a 0 ms interval.
        AlarmInterval value = new AlarmInterval(isRealtimeAlarm, isWakePhone, numberIntervals, timeMiltiplier);
        compareAlarmTypeRealtimeWake(value);
        compareRealtimeCurrent(value);
        assertEquals(EXP_1_MINUTE_INTERVAL, 60000, value.alarmWakeInterval);

        isRealtimeAlarm = true;
        isWakePhone = false;
        // numberIntervals and timeMiltiplier still hold 0 from the first block, so only the wake
        // flag differs and the expected type drops to plain RTC.
        value = new AlarmInterval(isRealtimeAlarm, isWakePhone, numberIntervals, timeMiltiplier);
        compareAlarmTypeRealtime(value);
        compareRealtimeCurrent(value);
        assertEquals(EXP_1_MINUTE_INTERVAL, 60000, value.alarmWakeInterval);

        isRealtimeAlarm = false;
        isWakePhone = true;
        numberIntervals = 0;
        timeMiltiplier = 0;
        // Elapsed-clock cases with the same zero inputs: the interval still falls to the floor,
        // while the start time is read against elapsedRealtime instead of the wall clock.
        value = new AlarmInterval(isRealtimeAlarm, isWakePhone, numberIntervals, timeMiltiplier);
        compareAlarmTypeElapsedWake(value);
        compareRealtimeElapsed(value);
        assertEquals(EXP_1_MINUTE_INTERVAL, 60000, value.alarmWakeInterval);

        isRealtimeAlarm = false;
        isWakePhone = false;
        value = new AlarmInterval(isRealtimeAlarm, isWakePhone, numberIntervals, timeMiltiplier);
        compareAlarmTypeElapsed(value);
        compareRealtimeElapsed(value);
        assertEquals(EXP_1_MINUTE_INTERVAL, 60000, value.alarmWakeInterval);

        // Numbers of Intervals
        numberIntervals = 0;
        timeMiltiplier = 0;
        // From here on, every case passes both flags as true and checks only the interval, since
        // the wake type and start time were covered above.
        assertEquals(EXP_1_MINUTE_INTERVAL, 60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 0;
        timeMiltiplier = 60000;
        // Count 0 with a one-minute multiplier gives a product of 0, and the floor raises it to
        // 60000.
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 1;
        // Counts 1, 2 and 3 scale linearly: 60000, 120000 and 180000.
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 2;
        assertEquals(120000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 3;
        assertEquals(180000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        // Random count; the expectation is computed the same way, 60000 times its absolute value,
        // in long arithmetic.
        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        assertEquals(60000L * Math.abs(numberIntervals), (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        // -1 × 60000 = -60000, and taking the absolute value gives 60000.
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        // Negating the multiplier makes it -60000; with count -1 the product is +60000, so two
        // negatives must still give the positive interval.
        timeMiltiplier *= -1;
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));

        // Fifteen Minutes
        numberIntervals = 0;
        timeMiltiplier = AlarmInterval.intervalFifteenMinutes;
        // Count 0 still drops to the 60000 floor rather than to one unit, so the floor applies for
        // this multiplier too.
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 1;
        assertEquals(900000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 2;
        assertEquals(1800000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 3;
        assertEquals(2700000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        // Random count against the 900000 ms unit; expected 900000 × |count|.
        assertEquals(900000L * Math.abs(numberIntervals), (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        // -1 × 900000 gives -900000 and its absolute value is 900000. Unlike the one-minute block,
        // this is above the floor, so the case checks the absolute value itself.
        assertEquals(900000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        // The multiplier becomes -900000 and the count stays -1, so the product is +900000.
        timeMiltiplier *= -1;
        assertEquals(900000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));

        // Hours
        numberIntervals = 0;
        timeMiltiplier = AlarmInterval.intervalHour;
        // Same sweep for the hour unit: zero falls to the floor, and other counts scale
        // intervalHour (3600000 ms), so count 2 expects 7200000.
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 1;
        assertEquals(AlarmInterval.intervalHour, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 2;
        assertEquals(AlarmInterval.intervalHour * 2, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 3;
        assertEquals(AlarmInterval.intervalHour * 3, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        // The expected value multiplies the unit constant by the absolute random count, mirroring
        // how compareAlarmInterval derives its expectation.
        assertEquals(AlarmInterval.intervalHour * Math.abs(numberIntervals), (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        assertEquals(AlarmInterval.intervalHour, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        // The multiplier is now -intervalHour; with count -1 the product is +intervalHour.
        timeMiltiplier *= -1;
        assertEquals(AlarmInterval.intervalHour, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));

        // Days
        numberIntervals = 0;
        timeMiltiplier = AlarmInterval.intervalDay;
        // Day unit sweep; intervalDay is 86400000 ms according to testIntervalDay, so count 3
        // expects 259200000.
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 1;
        assertEquals(AlarmInterval.intervalDay, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 2;
        assertEquals(AlarmInterval.intervalDay * 2, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 3;
        assertEquals(AlarmInterval.intervalDay * 3, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        assertEquals(AlarmInterval.intervalDay * Math.abs(numberIntervals), (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        assertEquals(AlarmInterval.intervalDay, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        // The multiplier is now -intervalDay; with count -1 the expected interval is intervalDay.
        timeMiltiplier *= -1;
        assertEquals(AlarmInterval.intervalDay, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));

        // Weeks
        numberIntervals = 0;
        timeMiltiplier = AlarmInterval.intervalWeek;
        // Week unit sweep; intervalWeek is 604800000 ms, so count 3 expects 1814400000.
        assertEquals(60000, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 1;
        assertEquals(AlarmInterval.intervalWeek, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 2;
        assertEquals(AlarmInterval.intervalWeek * 2, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = 3;
        assertEquals(AlarmInterval.intervalWeek * 3, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        assertEquals(AlarmInterval.intervalWeek * Math.abs(numberIntervals), (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        assertEquals(AlarmInterval.intervalWeek, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
        numberIntervals = -1;
        // The multiplier is now -intervalWeek; with count -1 the expected interval is
        // intervalWeek.
        timeMiltiplier *= -1;
        assertEquals(AlarmInterval.intervalWeek, (new AlarmInterval(true, true, numberIntervals, timeMiltiplier).alarmWakeInterval));
    }

    /**
     * Single-unit factory tests like this one check only the wake type and the interval, not the
     * start time. An argument of true must give the _WAKEUP type and false the plain one, and the
     * interval is one unit.
     */
    public final void testAlarmIntervalElapsedDay() {
        AlarmInterval value;

        value = AlarmInterval.getElapsedDay(true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, 1, value);

        value = AlarmInterval.getElapsedDay(false);
        compareAlarmTypeElapsed(value);
        compareAlarmInterval(AlarmInterval.intervalDay, 1, value);
    }

    /**
     * Count variant of the day factory: only the wake variant is called, with counts 1, 2, 3, a
     * random sum and -1.
     */
    public final void testAlarmIntervalElapsedDays() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getElapsedDays(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getElapsedDays(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getElapsedDays(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getElapsedDays(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getElapsedDays(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        // compareAlarmInterval expects max(60000, |-1 × intervalDay|) = intervalDay, so a negative
        // count must yield the same interval as its positive.
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);
    }

    /**
     * Hour factory; expected interval max(60000, 1 × 3600000) = 3600000 for both wake settings.
     */
    public final void testAlarmIntervalElapsedHour() {
        AlarmInterval value;

        value = AlarmInterval.getElapsedHour(true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, 1, value);

        value = AlarmInterval.getElapsedHour(false);
        compareAlarmTypeElapsed(value);
        compareAlarmInterval(AlarmInterval.intervalHour, 1, value);
    }

    /**
     * Same count sweep as the day variant, with expectations scaled by intervalHour.
     */
    public final void testAlarmIntervalElapsedHours() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getElapsedHours(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getElapsedHours(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getElapsedHours(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getElapsedHours(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getElapsedHours(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);
    }

    /**
     * Minute factory: 1 × 60000 = 60000, which matches both the product and the floor.
     */
    public final void testAlarmIntervalElapsedMinute() {
        AlarmInterval value;

        value = AlarmInterval.getElapsedMinute(true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(60000, 1, value);

        value = AlarmInterval.getElapsedMinute(false);
        compareAlarmTypeElapsed(value);
        compareAlarmInterval(60000, 1, value);
    }

    public final void testAlarmIntervalElapsedMinutes() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getElapsedMinutes(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        // 60000 ms = one minute, the value testIntervalMinute pins for intervalMinute.
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getElapsedMinutes(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getElapsedMinutes(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getElapsedMinutes(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getElapsedMinutes(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        // For -1, the expected interval is |−1 × 60000| = 60000.
        compareAlarmInterval(60000, numberIntervals, value);
    }

    /**
     * Week factory, checked like the others; expected max(60000, 604800000) = 604800000.
     */
    public final void testAlarmIntervalElapsedWeek() {
        AlarmInterval value;

        value = AlarmInterval.getElapsedWeek(true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, 1, value);

        value = AlarmInterval.getElapsedWeek(false);
        compareAlarmTypeElapsed(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, 1, value);
    }

    /**
     * Week count sweep; count 2 expects 1209600000 and -1 expects 604800000.
     */
    public final void testAlarmIntervalElapsedWeeks() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getElapsedWeeks(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getElapsedWeeks(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getElapsedWeeks(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getElapsedWeeks(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getElapsedWeeks(numberIntervals, true);
        compareAlarmTypeElapsedWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);
    }

    /**
     * Realtime factories mirror the elapsed ones, asserting RTC_WAKEUP or RTC instead of the
     * ELAPSED types, with the same interval expectations.
     */
    public final void testAlarmIntervalRealtimeDay() {
        AlarmInterval value;

        value = AlarmInterval.getRealtimeDay(true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, 1, value);

        value = AlarmInterval.getRealtimeDay(false);
        compareAlarmTypeRealtime(value);
        compareAlarmInterval(AlarmInterval.intervalDay, 1, value);
    }

    /**
     * Realtime day counts; as with the elapsed version, the start time is not checked here.
     */
    public final void testAlarmIntervalRealtimeDays() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getRealtimeDays(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getRealtimeDays(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getRealtimeDays(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getRealtimeDays(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getRealtimeDays(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        // -1 day expects intervalDay, the absolute product, which is well above the floor.
        compareAlarmInterval(AlarmInterval.intervalDay, numberIntervals, value);
    }

    /**
     * Realtime hour factory; true expects RTC_WAKEUP, false expects RTC, and the interval is
     * intervalHour both times.
     */
    public final void testAlarmIntervalRealtimeHour() {
        AlarmInterval value;

        value = AlarmInterval.getRealtimeHour(true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, 1, value);

        value = AlarmInterval.getRealtimeHour(false);
        compareAlarmTypeRealtime(value);
        compareAlarmInterval(AlarmInterval.intervalHour, 1, value);
    }

    /**
     * Realtime hour counts follow the same sequence as the elapsed test, so a change to
     * negative-count handling affects both alike.
     */
    public final void testAlarmIntervalRealtimeHours() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getRealtimeHours(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getRealtimeHours(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getRealtimeHours(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getRealtimeHours(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getRealtimeHours(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalHour, numberIntervals, value);
    }

    /**
     * Realtime minute factory; the expected interval is 60000 for both wake settings.
     */
    public final void testAlarmIntervalRealtimeMinute() {
        AlarmInterval value;

        value = AlarmInterval.getRealtimeMinute(true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(60000, 1, value);

        value = AlarmInterval.getRealtimeMinute(false);
        compareAlarmTypeRealtime(value);
        compareAlarmInterval(60000, 1, value);
    }

    public final void testAlarmIntervalRealtimeMinutes() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getRealtimeMinutes(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        // 60000 = one minute in ms, the same literal used by the elapsed counterpart.
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getRealtimeMinutes(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getRealtimeMinutes(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getRealtimeMinutes(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(60000, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getRealtimeMinutes(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(60000, numberIntervals, value);
    }

    /**
     * Realtime week factory; the interval is 604800000 for both wake settings.
     */
    public final void testAlarmIntervalRealtimeWeek() {
        AlarmInterval value;

        value = AlarmInterval.getRealtimeWeek(true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, 1, value);

        value = AlarmInterval.getRealtimeWeek(false);
        compareAlarmTypeRealtime(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, 1, value);
    }

    /**
     * Realtime week counts; the random case expects intervalWeek times the absolute count.
     */
    public final void testAlarmIntervalRealtimeWeeks() {
        int numberIntervals;
        AlarmInterval value;

        numberIntervals = 1;
        value = AlarmInterval.getRealtimeWeeks(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = 2;
        value = AlarmInterval.getRealtimeWeeks(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = 3;
        value = AlarmInterval.getRealtimeWeeks(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = RandomUtils.nextInt() + RandomUtils.nextInt();
        value = AlarmInterval.getRealtimeWeeks(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);

        numberIntervals = -1;
        value = AlarmInterval.getRealtimeWeeks(numberIntervals, true);
        compareAlarmTypeRealtimeWake(value);
        compareAlarmInterval(AlarmInterval.intervalWeek, numberIntervals, value);
    }

    /**
     * Each testInterval method first checks the arithmetic against a literal, then checks the
     * AlarmInterval constant against the same arithmetic, which ties the other tests' expectations
     * to known millisecond values: 60000 × 60 × 24 = 86400000.
     */
    public final void testIntervalDay() {
        // 24 Hours
        assertEquals(86400000L,
                (60000L * 60 * 24));
        assertEquals(AlarmInterval.intervalDay,
                (60000L * 60 * 24));
    }

    /**
     * 60000 × 15 = 900000, the unit that the fifteen-minute sweep multiplies.
     */
    public final void testIntervalFifteenMinutes() {
        // 15 Minutes
        assertEquals(900000L,
                (60000L * 15));
        assertEquals(AlarmInterval.intervalFifteenMinutes,
                (60000L * 15));
    }

    /**
     * 60000 × 60 = 3600000, the unit used by the hour sweeps and the hour factories.
     */
    public final void testIntervalHour() {
        // 1 Hour
        assertEquals(3600000L,
                (60000L * 60));
        assertEquals(AlarmInterval.intervalHour,
                (60000L * 60));
    }

    /**
     * Pins intervalMinute at 60000, the same literal the minute tests use directly and the value
     * of the interval floor.
     */
    public final void testIntervalMinute() {
        // 1 Minute
        assertEquals(60000L,
                (60000L));
        assertEquals(AlarmInterval.intervalMinute,
                (60000L));
    }

    /**
     * 60000 × 60 × 24 × 7 = 604800000; the L suffix on the first factor keeps the whole chain in
     * long arithmetic.
     */
    public final void testIntervalWeek() {
        // 7 Days
        assertEquals(604800000L,
                (60000L * 60 * 24 * 7));
        assertEquals(AlarmInterval.intervalWeek,
                (60000L * 60 * 24 * 7));
    }
}
