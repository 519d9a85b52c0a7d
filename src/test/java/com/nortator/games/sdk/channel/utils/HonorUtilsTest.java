/*
 * Robolectric tests of HonorUtils' install attribution and OAID handling. MarketProvider is
 * registered under the Honor app market's commondata authority and answers every query with the
 * cursor held in the static answer. Each step therefore sets answer before calling
 * initAttributionInfo. The OAID test writes ids into the preferences that setOAID reads and waits
 * for getOAID to report them.
 */
package com.nortator.games.sdk.channel.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.nortator.games.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HonorUtilsTest {
    private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * Static because Robolectric creates the provider itself; the test hands it rows through this
     * field.
     */
    private static MatrixCursor answer;
    private final Application app = RuntimeEnvironment.getApplication();

    public static class MarketProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return answer;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void attributionNeedsFiveColumns() {
        Robolectric.setupContentProvider(MarketProvider.class, "com.hihonor.appmarket.commondata");
        String stored = "{\"click_time\":\"1\",\"download_time\":\"2\",\"install_time\":\"3\",\"wise_params\":\"w\",\"code\":\"0\"}";
        answer = row("1", "2", "3", "w", "0");
        // A five-column row is stored as JSON under click_time, download_time, install_time,
        // wise_params and code, in column order.
        HonorUtils.initAttributionInfo(app);
        assertEquals(stored, HonorUtils.getAttributionInfo().toString());
        // A four-column row is not taken but is still closed, and a null cursor changes nothing;
        // the JSON from the first row survives both.
        answer = row("9", "9", "9", "9");
        HonorUtils.initAttributionInfo(app);
        assertTrue(answer.isClosed());
        answer = null;
        HonorUtils.initAttributionInfo(app);
        assertEquals(stored, HonorUtils.getAttributionInfo().toString());
    }

    @Test
    public void oaidIsSavedUnlessItIsTheZeroId() throws Exception {
        // the Honor ads service's id
        SharedPreferences device = app.getSharedPreferences("stand_in_honor_ads_identifier", 0);
        device.edit().putString("id", ZERO_ID).commit();
        HonorUtils.setOAID(app);
        TestSupport.await(() -> ZERO_ID.equals(HonorUtils.getOAID(app)));
        // The all-zero id is reported by getOAID but not written under DL_HONOR_CHANNEL_OAID.
        assertFalse(app.getSharedPreferences("DL_HONOR_CHANNEL_SHARED_NAME", 0).contains("DL_HONOR_CHANNEL_OAID"));
        device.edit().putString("id", "id-1").commit();
        HonorUtils.setOAID(app);
        TestSupport.await(() -> "id-1".equals(HonorUtils.getOAID(app)));
    }

    private static MatrixCursor row(String... values) {
        // Column names a to e are cut to the number of values, so four values give columns a, b, c
        // and d.
        MatrixCursor c = new MatrixCursor(Arrays.copyOf(new String[]{"a", "b", "c", "d", "e"}, values.length));
        c.addRow(values);
        return c;
    }
}
