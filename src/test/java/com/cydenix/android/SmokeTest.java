package com.cydenix.android;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appName() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("APP " + app.getClass() + " " + app.getString(R.string.app_name));
        assertEquals("Caller ID Lookup", app.getString(R.string.app_name));
    }
}
