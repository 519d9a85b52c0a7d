/*
 * Checks three things about AdUtil. init must keep the Cocos2dx listener in a static field.
 * getPersonalizedAdData must turn true and false into a one-entry JSON array with
 * personal_ads_type 1 or 0. The video flag must read back what was last set.
 */
package com.nortator.sdk.ad;

import static org.junit.Assert.*;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {

    @Test
    public void initPersonalizedAdDataAndVideoFlag() {
        // An empty anonymous listener is enough, because only its identity is checked.
        Cocos2dxHelper.Cocos2dxHelperListener listener = new Cocos2dxHelper.Cocos2dxHelperListener() {
        };
        AdUtil.init(Robolectric.buildActivity(Activity.class).get(), listener);
        assertSame(listener, AdUtil.sCocos2dxHelperListener);
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", AdUtil.getPersonalizedAdData(true));
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", AdUtil.getPersonalizedAdData(false));
        AdUtil.setShouldPlayVideo(true);
        assertTrue(AdUtil.getShouldPlayVideo());
        AdUtil.setShouldPlayVideo(false);
        assertFalse(AdUtil.getShouldPlayVideo());
    }
}
