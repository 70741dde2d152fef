/*
 * Holds the Intent for an alarm and a request code derived from it; each subclass turns the pair
 * into one kind of PendingIntent.
 */
package android.app;

import android.content.Context;
import android.content.Intent;

import org.apache.commons.lang.NullArgumentException;

abstract class AlarmIntentType {

    final Intent intent;
    final int requestCode;

    AlarmIntentType(final Intent intent) {

        if (intent == null) {

            throw new NullArgumentException(
                    "Null Intent set for " + getClass().getSimpleName());
        }

        this.intent = intent;

        // Intents naming the same component share a code; without a component, the intent's filter
        // fields decide it.
        requestCode = Math.abs(intent.getComponent() != null
                ? intent.getComponent().flattenToString().hashCode()
                : intent.filterHashCode());
    }

    abstract PendingIntent toPending(final Context context);
}
