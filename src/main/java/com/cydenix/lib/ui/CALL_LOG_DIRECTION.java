/*
 * Classifies a call-log entry by its direction and by whether the other party is known, and maps
 * each of the six classes to a color resource and an indicator drawable. fromCallLogType builds a
 * value from a CallLog.Calls type, and getColor and getDrawable are then read off that value.
 */
package com.cydenix.lib.ui;

import android.provider.CallLog;

public enum CALL_LOG_DIRECTION {

    incoming_known,
    incoming_unknown,
    missed_known,
    missed_unknown,
    outgoing_known,
    outgoing_unknown;

    /**
     * Only INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE are accepted; any other type, such as
     * voicemail, throws IllegalStateException. Example: MISSED_TYPE with isKnown false gives
     * missed_unknown.
     */
    public static CALL_LOG_DIRECTION fromCallLogType(final int type, final boolean isKnown) {
        CALL_LOG_DIRECTION direction;
        if (type == CallLog.Calls.INCOMING_TYPE) { direction = isKnown ? incoming_known : incoming_unknown; }
        else if (type == CallLog.Calls.OUTGOING_TYPE) { direction = isKnown ? outgoing_known : outgoing_unknown; }
        else if (type == CallLog.Calls.MISSED_TYPE) { direction = isKnown ? missed_known : missed_unknown; }
        else { throw new IllegalStateException("Unknown Call Direction Type: " + type); }
        return direction;
    }

    /**
     * Color depends only on direction, so the known and unknown variants share a color. The final
     * else cannot be reached while the enum has just these six constants.
     */
    public int getColor() {
        final int color;
        if (this.ordinal() == incoming_known.ordinal()) { color = R.color.call_log_time_incoming; }
        else if (this.ordinal() == incoming_unknown.ordinal()) { color = R.color.call_log_time_incoming; }
        else if (this.ordinal() == outgoing_known.ordinal()) { color = R.color.call_log_time_outgoing; }
        else if (this.ordinal() == outgoing_unknown.ordinal()) { color = R.color.call_log_time_outgoing; }
        else if (this.ordinal() == missed_known.ordinal()) { color = R.color.call_log_time_missed; }
        else if (this.ordinal() == missed_unknown.ordinal()) { color = R.color.call_log_time_missed; }
        else { throw new IllegalStateException("Unknown Call Direction State: " + this.toString()); }
        return color;
    }

    /**
     * Only known callers get a direction indicator. All three unknown constants fall through to
     * the caller-id drawable; for example, outgoing_unknown yields call_log_indicator_id_caller.
     */
    public int getDrawable() {
        final int drawable;
        if (this.ordinal() == incoming_known.ordinal()) { drawable = R.drawable.call_log_indicator_incoming; }
        else if (this.ordinal() == outgoing_known.ordinal()) { drawable = R.drawable.call_log_indicator_outgoing; }
        else if (this.ordinal() == missed_known.ordinal()) { drawable = R.drawable.call_log_indicator_missed; }
        else { drawable = R.drawable.call_log_indicator_id_caller; }
        return drawable;
    }

}
