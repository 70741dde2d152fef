/*
 * Rebuilds, for each handled intent, a cache of contact phone numbers in
 * PhoneContactModelContentProvider. It reads every phone number with its lookup key, reduces each
 * to digits, and inserts or updates one row per number through the ContentResolver. Each contact
 * row has its own try block, so one bad number is logged and skipped while the loop goes on.
 */
package com.cydenix.lib.api.v1_0;

import android.app.IntentServiceExt;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumber;

import com.elmetia.lib.logging.FactoryInstalledApps;

import java.util.List;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

final public class PhoneContactModelHttpService
    extends
        IntentServiceExt
{
    /**
     * Each entry is removed wherever it appears before digits are taken, so separators never cut
     * the number short.
     */
    public final static String[] PHONE_DELIMITERS = new String[] { ".", "-", "+", " ", "(", ")" };

    public PhoneContactModelHttpService()
    {
        super(PhoneContactModelHttpService.class.getSimpleName());
    }

    /**
     * Logs a recording event, then every installed package, and again each package whose name is
     * on the black list.
     */
    private void buildInstalledAppsLog(final Context context)
    {
        FactoryInstalledApps.logRecordingOccured(context);

        final PackageManager pm = getPackageManager();
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (final PackageInfo item : packages) {
            FactoryInstalledApps.logGenericApp(context, item);
            if (CallerIdModelTelephonyBroadcastConstants.APPS_BLACK_LISTED.contains(item.packageName)) {
                FactoryInstalledApps.logBlackListedApp(context, item);
            }
        }
    }

    private static final String LOG_BUILD_APPS_LOG         = "Build Apps Log";
    private static final String LOG_BUILD_PHONE_NUMBER_CACHE = "Build Phone Number Cache";
    private static final String LOG_DUMP_TO_LOG_CAT          = "Dump To LogCat";

    private void buildPhoneNumbersCache(final Context context)
    {
        final Uri base_uri = PhoneContactModelContentProvider.getUri(context);

        final Cursor contacts = getContentResolver().query
                (
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.LOOKUP_KEY },
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL",
                    null,
                    null
                );
        while (contacts.moveToNext()) {
            try {
                int index = 0;
                // Column 0 is the number and column 1 the lookup key, in the order of the
                // projection.
                String phone_number = StringUtils.trimToNull(contacts.isNull(index) ? null : contacts.getString(index));
                index++;
                String lookup_key   = contacts.isNull(index) ? null : contacts.getString(index);

                if (lookup_key == null || phone_number == null) { continue; }

                // Numbers starting with # or * are skipped.
                if (phone_number.charAt(0) == '#' || phone_number.charAt(0) == '*') { continue; }

                for (final String delimiter : PHONE_DELIMITERS) {
                    phone_number = StringUtils.replaceChars(phone_number, delimiter, "");
                }

                // Keeps digits up to the first non-digit: "555 123 4567 x89" becomes
                // "5551234567x89" once delimiters are removed, then "5551234567".
                final StringBuilder phone_only = new StringBuilder();
                final char[] chars = phone_number.toCharArray();
                for (final char c : chars) {
                    if (! CharUtils.isAsciiNumeric(c)) { break; }
                    phone_only.append(c);
                }

                if (phone_only.length() > 0) {
                    // drop the leading country code 1 from 11-digit numbers
                    if (phone_only.length() == 11 && phone_only.charAt(0) == '1') {
                        phone_only.deleteCharAt(0);
                    }
                    // Only lengths 5, 6 and 10 are cached. "+1 (555) 123-4567" gives 11 digits
                    // with a leading 1, which becomes 10; a 7-digit number is skipped.
                    switch(phone_only.length()) {
                        case 5:
                        case 6:
                        case 10:
                            break;
                        default: continue;
                    }

                    final PhoneNumber phone = new PhoneNumber(phone_only.toString());

                    // One provider query per contact number decides between insert and update.
                    final Long _id = PhoneContactModelContentProvider.matchPhoneNumber(context, phone);

                    final ContentValues values = new ContentValues();
                    values.put(PhoneContactModelContentProvider.Fields.CONTACT_KEY, lookup_key);
                    final Uri.Builder builder = base_uri.buildUpon();
                    builder.appendPath(phone.toString());

                    // Insert posts to .../<number>; update must add the id as a second segment,
                    // because the provider's update needs exactly two segments.
                    if (_id == null) {
                        values.put(PhoneContactModelContentProvider.Fields.PHONE_NUMBER, phone.toString());
                        getContentResolver().insert(builder.build(), values);
                    } else {
                        builder.appendPath(_id.toString());
                        getContentResolver().update(builder.build(), values, null, null);
                    }
                }
            } catch(final Exception cause) {
                iLogException(cause);
            }
        }

        contacts.close();
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        final Context context = getApplicationContext();

        // Records the incoming intent before the cache is rebuilt.
        getILogLocal("onHandleIntent").iLogLocalIntent(intent);

        try {
            buildPhoneNumbersCache(context);
        } catch (final Exception cause) {
            iLogException(cause);
        }
    }
}
