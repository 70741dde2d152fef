package com.cydenix.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.telephony.PhoneNumber;

import com.cydenix.lib.api.all_versions.AbstractRequestPaths;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.CommentModelPostService;
import com.elmetia.lib.ApiRequestNgPaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void appName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("APP " + app.getClass() + " " + app.getString(R.string.app_name) + " " + ApiRequestNgPaths.PATH_ROOT());
        PhoneNumber phone = new PhoneNumber("2125550100");
        CallerIdModelV10 model = CallerIdModelHttpService.fetchCallerId(app, phone, ApiRequestNgPaths.REFERER.ng_search, 15);
        System.out.println("NAME " + model.getNonUserName() + " comments " + model.getCommentCount() + " spam " + model.getSpamReports());
        CommentModelPostService.postComment(app, ApiRequestNgPaths.REFERER.ng_search, phone, AbstractRequestPaths.COMMENT_SPAMMER.yes,
                AbstractRequestPaths.COMMENT_CONTACT.phone, "Bob", "Spam!");
        Host.runServices();
        model = CallerIdModelHttpService.fetchCallerId(app, phone, ApiRequestNgPaths.REFERER.ng_search, 15);
        System.out.println("NAME " + model.getNonUserName() + " comments " + model.getCommentCount() + " spam " + model.getSpamReports());
    }
}
