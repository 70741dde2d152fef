/*
 * Package-private base for version 1.0 requests that adds nothing and passes all four constructor
 * arguments straight to AbstractRequest.
 */
package com.cydenix.lib.api.v1_0;

import android.telephony.PhoneNumber;

import com.elmetia.lib.http_request.AppHttpRequest;
import com.cydenix.lib.api.all_versions.AbstractRequest;

abstract class AbstractRequestV10 extends AbstractRequest {

    protected AbstractRequestV10(REQUEST_MODE request_mode, PhoneNumber phone_number,String user_provider_id, AppHttpRequest request){
        super(request_mode,phone_number,user_provider_id,request);
    }

}
