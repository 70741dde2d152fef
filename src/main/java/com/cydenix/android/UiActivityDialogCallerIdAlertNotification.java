/*
 * Loads caller ID data for the shown phone number and chooses which result view the alert shows.
 * onLoadCallerIdAsync takes a locally found or created model and replaces it with an HTTP-fetched
 * one only when it reports expiry. onShowResults then reads the model field that both calls share.
 * Errors show the unavailable view with the exception's message. Subclasses add the close logging.
 */
package com.cydenix.android;

import android.telephony.PhoneNumber;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.ui.TelephonyCallerIdAlertActivity;

import java.io.UnsupportedEncodingException;

public abstract class UiActivityDialogCallerIdAlertNotification extends TelephonyCallerIdAlertActivity {

    /**
     * Stays null until onLoadCallerIdAsync runs, so onShowResults falls back to the unavailable
     * view if loading never set it.
     */
    private CallerIdModelV10 model = null;

    @Override
    public void onLoadCallerIdAsync() throws ElmeTiaException {
        PhoneNumber phoneNumber = new PhoneNumber(this.getPhoneNumber());
        this.model = CallerIdModelV10.findOrCreate(this, phoneNumber);
        // A model that has not expired is used as is, with no network call.
        if (this.model.isCallerIdExpired()) {
            try {
                this.model = CallerIdModelHttpService.fetchCallerId(this, phoneNumber, ApiRequestNgPaths.REFERER.ng_post_call, 30);
            } catch (UnsupportedEncodingException e) {
                this.iLogException(e);
            } catch (ElmeTiaNetworkException e) {
                //network errors are ignored
            } catch (ElmeTiaException e) {
                throw e;
            } catch (Exception e) {
                this.iLogException(e);
            }
        }
    }

    @Override
    public void onShowError(ElmeTiaException exception) {
        this.onShowResultsUnavailable(exception.getErrorMessage());
    }

    @Override
    public void onShowResults() {
        // A model with no non-user name counts as no result. With neither a user name nor a
        // contact name, the caller is shown as a non-user with a spam score; otherwise a photo is
        // shown.
        if (this.model != null && this.model.getNonUserName() != null) {
            if (this.model.getUserName() == null && this.model.getContactName() == null) {
                this.onShowResultsNonUser(this.model.getPreferedName(), this.model.getPreferedLocation(), this.model.getSpamScore());
            } else {
                this.onShowResultsIsUser(this.model.getPreferedName(), this.model.getPreferedLocation(), this.model.getPreferedPhoto(this));
            }
        } else {
            this.onShowResultsUnavailable();
        }
    }
}
