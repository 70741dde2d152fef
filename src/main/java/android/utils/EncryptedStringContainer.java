/*
 * Keeps a string only in its DCrypt-encoded form, using the concrete subclass's simple name as the
 * key. setRawValue encodes and stores the text, getRawValue decodes it on each call, and parcels
 * carry only the encoded text. Equality and hashing compare encoded strings; DCrypt mixes a random
 * number into each encoding, so the same raw text encoded twice usually does not compare equal.
 */
package android.utils;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class EncryptedStringContainer implements Parcelable
{
	public final static String NULL = "";

	/**
	 * Never null, because setEncodedValue maps null to NULL; equals and hashCode depend on that.
	 */
	private String value = NULL;

	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object o) {
		return (o instanceof EncryptedStringContainer)? this.value.equals(((EncryptedStringContainer) o).value) : false;
	}

	/**
	 * The encoded text can only be decoded under a class with the same simple name as the one that
	 * encoded it.
	 */
	protected String getContainerKey() {
		return this.getClass().getSimpleName();
	}

	public final String getEncodedValue() {
		return value;
	}

	/**
	 * Returns null for the empty encoded value, and also when DCrypt throws, after printing the
	 * exception.
	 */
	public final String getRawValue()
	{
		if (NULL.equals(getEncodedValue()))
			return (null);

		String key = getContainerKey();
		try {
			return (new DCrypt(key).decode(getEncodedValue()));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}

		return (null);
	}

	@Override
	public final int hashCode() {
		return value.hashCode();
	}

	public final void setEncodedValue(String value){
		this.value = value == null? NULL : value;
	}

	/**
	 * A null input, or any exception from encoding, stores NULL, so a later getRawValue returns
	 * null.
	 */
	public final void setRawValue(String value)
	{
		try {
			final String encryptedValue = (value == null)?
					NULL : new DCrypt(getContainerKey()).encode(value);
			setEncodedValue(encryptedValue);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			setEncodedValue(NULL);
		} catch (RuntimeException re) {
			re.printStackTrace();
			setEncodedValue(NULL);
		}
	}

	@Override
	public final String toString() {
		return getRawValue();
	}

	public final void writeToParcel(Parcel dest, int flags) {
		getParcelableCreator().writeToParcel(dest, this);
	}

	protected abstract ParcelableCreator<? extends EncryptedStringContainer> getParcelableCreator();

	protected static abstract class ParcelableCreator<T extends EncryptedStringContainer>
		implements Creator<T>
	{
		/**
		 * The new instance receives the encoded string as is, with no decoding, through
		 * setEncodedValue.
		 */
		public final T createFromParcel(Parcel source) {
			String encodedValue = source.readString();
			T result = createNewInstance();
			result.setEncodedValue(encodedValue);
			return result;
		}

		final void writeToParcel(Parcel dest, EncryptedStringContainer source) {
			String encodedValue = source.getEncodedValue();
			dest.writeString(encodedValue);
		}

		protected abstract T createNewInstance();
	}
}
