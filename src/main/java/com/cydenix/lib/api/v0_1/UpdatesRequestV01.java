/*
 * Version 0.1 update check that fetches the server's updates object into a model it owns; read
 * getUpdatesModel only after requestExec has run.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.json.JSONDataObject;

import com.elmetia.lib.http_request.AppHttpRequest;

public class UpdatesRequestV01 extends AbstractRequestV01 {
    private final UpdatesModelV01 updates = new  UpdatesModelV01();

    UpdatesRequestV01(AppHttpRequest request){
        super(request);
    }

    public UpdatesModelV01 getUpdatesModel() {
        return updates;
    }

    @Override
    public void requestExec(Context context) throws Exception {
        // The model is parsed in place, so references obtained earlier from getUpdatesModel see
        // the new values.
        JSONDataObject json = super.request.executeHttpRequest().getJSONDataObject("updates");
        updates.parse(json);
    }

    @Override
    public boolean requestNeedsUpdate() {
        return true;
    }

    @Override
    public String requestTitle() {
        return "Checking for Updates ...";
    }


}
