/*
 * Holds the shared codes for the caller-ID toast: command codes carried from the static service
 * helpers to onStart, gravity positions, timeouts in milliseconds, and the what-codes the toast's
 * handler loops on. ServiceCommand bundles one request into a Parcelable that travels as an Intent
 * extra. ServiceCommandParcelable holds the single field order used both to write and to read it.
 */
package com.cydenix.lib.ui;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

final class TelephonyCallerIdToastConstants
{
	static final int  INTENT_SHOW_IS_CONTACT                    = 4;
	static final int  INTENT_SHOW_IS_USER                        = 3;
	static final int  INTENT_SHOW_LOADING                        = 0;
	static final int  INTENT_SHOW_NON_USER                       = 5;
	static final int  INTENT_SHOW_PHONE_NUMBER_IS_UNAVAILABLE    = 2;
	static final int  INTENT_SHOW_WILL_LOAD_AFTER_CALL           = 1;
	static final int  INTENT_SHUTDOWN                            = -1;

	static final int  POSITION_VALUE_BOTTOM                      = Gravity.BOTTOM;
	static final int  POSITION_VALUE_CENTER                      = Gravity.CENTER;
	static final int  POSITION_VALUE_TOP                         = Gravity.TOP;
	/**
	 * -1 means keep the toast's current gravity; toastSetup skips setGravity for it.
	 */
	static final int  POSITION_VALUE_UNKNOWN                     = -1;

	static final long TIMEOUT_MESSAGE_DELAY                      = 1000L;
	static final long TIMEOUT_VALUE_15s                          = 15000L;
	static final long TIMEOUT_VALUE_30s                          = 30000L;
	static final long TIMEOUT_VALUE_5s                           = 5000L;
	/**
	 * NEVER keeps the toast up until the phone is idle; UNKNOWN keeps the timeout already set on
	 * the toast.
	 */
	static final long TIMEOUT_VALUE_NEVER                        = -1L;
	static final long TIMEOUT_VALUE_UNKNOWN                      = -2L;

	/**
	 * Handler what-codes; setupHandler and shutdown remove queued messages by these values.
	 */
	static final int  TOAST_LOOP_CHECK_STATE                     = 1;
	static final int  TOAST_LOOP_INFINITE                        = 2;
	static final int  TOAST_LOOP_SHUTDOWN                        = 3;
	static final int  TOAST_LOOP_TIMEOUT                         = 4;

	static final class ServiceCommand implements Parcelable
	{
		public static Parcelable.Creator<ServiceCommand> CREATOR = new ServiceCommandParcelable();

		/**
		 * The defaults are sentinels. An intentCommand of MIN_VALUE matches no case in onStart, so
		 * it does nothing, and a MIN_VALUE spam score reaches the toast as null.
		 */
		int    intentCommand = Integer.MIN_VALUE;
		int    position = POSITION_VALUE_UNKNOWN;
		long   timeout = TIMEOUT_VALUE_UNKNOWN;
		String uiLocation = null;
		String uiName = null;
		Bitmap uiPhoto = null;
		long   uiSpamScore = Long.MIN_VALUE;

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags)
		{
			((ServiceCommandParcelable) ServiceCommand.CREATOR).writeToParcel(dest, this);
		}
	}

	/**
	 * Fields are written and read in the same order (two ints, two longs, two strings, then the
	 * bitmap); changing one side without the other misreads every later field.
	 */
	private static final class ServiceCommandParcelable implements Parcelable.Creator<ServiceCommand>
	{
		@Override
		public ServiceCommand createFromParcel(final Parcel source)
		{
			final ServiceCommand dest = new ServiceCommand();
			dest.intentCommand = source.readInt();
			dest.position = source.readInt();
			dest.timeout = source.readLong();
			dest.uiSpamScore = source.readLong();
			dest.uiName = source.readString();
			dest.uiLocation = source.readString();
			dest.uiPhoto = source.readParcelable(Bitmap.class.getClassLoader());
			return dest;
		}

		@Override
		public ServiceCommand[] newArray(final int size)
		{
			return new ServiceCommand[size];
		}

		public void writeToParcel(final Parcel dest, final ServiceCommand source)
		{
			dest.writeInt(source.intentCommand);
			dest.writeInt(source.position);
			dest.writeLong(source.timeout);
			dest.writeLong(source.uiSpamScore);
			dest.writeString(source.uiName);
			dest.writeString(source.uiLocation);
			dest.writeParcelable(source.uiPhoto, 0);
		}
	}
}
