package com.lt.zaobao.shadows;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's ActivityGroup shadow answers getCurrentActivity() from a field that only tests
 * set; the real ActivityGroup asks its LocalActivityManager, as this does.
 */
@Implements(ActivityGroup.class)
public class ShadowLocalActivityGroup extends ShadowActivityGroup {
    @Implementation
    @Override
    protected Activity getCurrentActivity() {
        return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
    }
}
