/*
 * Writes a WebPostModel into a Parcel and rebuilds it from one, so a model can travel as an Intent
 * extra. createToParcel and createFromParcel must handle the same fields in the same order:
 * attempt limit and count, credentials, mode, URL, timeout, both error flags, notify intent,
 * notify key, then HTTP fields. The row id and last-updated time are not written, so a rebuilt
 * model carries neither.
 */
package com.cydenix.lib.api.web;

import android.content.Intent;
import android.json.JSONDataObject;
import android.os.Parcel;

import com.elmetia.lib.http_request.AppHttpRequest;

import java.net.URISyntaxException;

import org.apache.commons.lang.BooleanUtils;

final class WebPostModelParcelableCreator implements android.os.Parcelable.Creator<WebPostModel> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	public WebPostModel createFromParcel(Parcel source) {
		WebPostModel model = new WebPostModel();
		model.setAttemptsLimit(source.readLong());
		model.setAttemptsMade(source.readLong());
		model.getAuthCredentials().setEncodedValue(source.readString());
		// A null mode is written as the get mode's string, so this read always gets a string,
		// which must still name a MODE constant.
		model.setHttpMode(AppHttpRequest.MODE.valueOf(source.readString()));
		model.setHttpUrl(source.readString());
		model.setHttpTimeout(source.readInt());
		// The flags travel as 1 or 0, and any nonzero int reads back as true.
		model.setIgnoreHttp400Errors(BooleanUtils.toBoolean(source.readInt()));
		model.setIgnoreHttp500Errors(BooleanUtils.toBoolean(source.readInt()));
		String intent = source.readString();
		// An intent that cannot be parsed is printed and left unset. The string has already been
		// read, so the reads that follow stay in order.
		if (intent != null) {
			try {
				model.setNotifyIntent(Intent.parseUri(intent, 0));
			} catch (URISyntaxException error) {
				error.printStackTrace();
			}
		}
		model.setNotifyKey(source.readString());
		model.setHttpFields((JSONDataObject) source.readParcelable(JSONDataObject.class.getClassLoader()));
		return model;
	}
	
	public void createToParcel(Parcel dest, WebPostModel object) {
		dest.writeLong(object.getAttemptsLimit());
		dest.writeLong(object.getAttemptsMade());
		dest.writeString(object.getAuthCredentials().getEncodedValue());
		dest.writeString((object.getHttpMode() == null) ? AppHttpRequest.MODE.get.toString() : object.getHttpMode().toString());
		dest.writeString(object.getHttpUrl());
		dest.writeInt(object.getHttpTimeout());
		dest.writeInt(BooleanUtils.toInteger(object.isIgnoreHttp400Errors()));
		dest.writeInt(BooleanUtils.toInteger(object.isIgnoreHttp500Errors()));
		dest.writeString(object.getNotifyIntent() == null ? null : object.getNotifyIntent().toUri(0));
		dest.writeString(object.getNotifyKey());
		dest.writeParcelable(object.getHttpFields(), 0);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	public WebPostModel[] newArray(int size) {
		return new WebPostModel[size];
	}
}
