/*
 * Wraps the alarm intent as a PendingIntent that sends a broadcast.
 */
package android.app;

import android.content.Context;
import android.content.Intent;

final class AlarmIntentTypeBroadcast extends AlarmIntentType {

    AlarmIntentTypeBroadcast(final Intent intent) {

        super(intent);
    }

    @Override
    public PendingIntent toPending(final Context context) {

        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent, replacing its extras with
        // this intent's.
        return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
