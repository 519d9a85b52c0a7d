/*
 * Checks PermissionDialog against the permissions the app declares and has been granted. It tests
 * which rows appear and what each button reads. It tests how the clipboard switch toggles a stored
 * flag, asking for confirmation only when turning it off. It tests that the camera and
 * notification buttons close the dialog and then open the app settings page or request a
 * permission. The sleeps keep taps more than 500 ms apart, because the test expects a second tap
 * inside that window to be ignored.
 */
package com.nortator.games.sdk.launcher.ui;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsButtonsAndClipboardSwitch() throws Exception {
        ResourcesUtil.init(app);
        // With these four declared and only camera and read storage granted, the test expects just
        // the file and camera rows; INTERNET has no row.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{INTERNET, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.show();
        String shown = "";
        for (String row : new String[]{"install", "file", "location", "camera", "microphone", "write_sys"}) {
            shown += view(dialog, row + "_container").getVisibility() == View.VISIBLE ? row + " " : "";
        }
        assertEquals("file camera ", shown);
        assertEquals("已开启", text(dialog, "camera_btn"));
        assertEquals("去设置", text(dialog, "file_btn")); // write not granted
        assertEquals("已开启", text(dialog, "notification_btn"));

        View clipboard = view(dialog, "clipboard_btn");
        // Sleeps past 500 ms so this tap is not taken as a repeat of an earlier one.
        Thread.sleep(600);
        // Turning the switch on needs no confirmation: the flag becomes true and the icon changes
        // to the open image.
        clipboard.performClick();
        assertTrue(PlatformSharedUtils.getClipBoardPermission(app));
        assertIcon(clipboard, "open");
        clipboard.performClick(); // within 500 ms: ignored
        // The ignored tap opened no confirm dialog, so the permission dialog is still the latest
        // one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        Thread.sleep(600);
        // Turning the switch off first shows a CommonDialog; the flag stays true until its
        // positive button is pressed.
        clipboard.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        assertTrue(PlatformSharedUtils.getClipBoardPermission(app));
        confirm.findViewById(ResourcesUtil.getId("dl_sdk_common_dialog_positive")).performClick();
        assertFalse(PlatformSharedUtils.getClipBoardPermission(app));
        assertIcon(clipboard, "close");

        Thread.sleep(600);
        // Even a granted row's button dismisses the dialog and opens this package's app details
        // settings page.
        view(dialog, "camera_btn").performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Shown again because the camera tap dismissed it.
        dialog.show();
        Thread.sleep(600);
        view(dialog, "notification_btn").performClick();
        assertFalse(dialog.isShowing());
        // The notification button asks for POST_NOTIFICATIONS at runtime rather than opening
        // settings.
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Looks ids up by name with the dl_sdk_permission_ prefix; the generic return lets callers
     * take a View or a TextView without a cast.
     */
    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(ResourcesUtil.getId("dl_sdk_permission_" + id));
    }

    private static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /**
     * Compares the resource the background drawable was created from with the switch_open or
     * switch_close mipmap.
     */
    private static void assertIcon(View v, String state) {
        assertEquals(ResourcesUtil.getMipmap("dl_sdk_permission_switch_" + state), shadowOf(v.getBackground()).getCreatedFromResId());
    }
}
