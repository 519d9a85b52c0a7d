/*
 * Shows a dialog that lists the app's permissions, one button per permission, reading "已开启" when
 * granted or "去设置" otherwise, plus a clipboard switch backed by a stored preference. onCreate
 * inflates the layout, reveals only the rows whose permissions the manifest declares, sets each
 * button's status, then attaches the shared listener. Statuses are recomputed on every window
 * focus change. A permission button dismisses the dialog and hands off to PermissionUtils. A
 * static 500 ms guard, shared by all instances, drops clicks that come too soon after the last
 * accepted one.
 */
package com.nortator.games.sdk.launcher.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.utils.DialogManager;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.PermissionUtils;

import java.util.List;

public class PermissionDialog extends BaseDialog {

    /**
     * The activity is used for permission checks and to open settings and child dialogs. mContext
     * is its application context, used for layout and preference lookups.
     */
    private final Activity mActivity;
    private final Context mContext;

    private ImageView mCloseBtn;
    private Button mNotificationBtn;
    private Button mInstallBtn;
    private Button mFileBtn;
    private Button mWriteSysBtn;
    private Button mLocationBtn;
    private Button mMicroPhoneBtn;
    private Button mCameraBtn;

    private ImageView mClipboardSwitch;

    private RelativeLayout mInstallContainer;
    private RelativeLayout mFileContainer;
    private RelativeLayout mLocationContainer;
    private RelativeLayout mMicroPhoneContainer;
    private RelativeLayout mCameraContainer;
    private RelativeLayout mWriteSysContainer;


    public PermissionDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        PlatformUtils.setScreenSizeAndDesign(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initEvent();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputed on each focus change, so the button texts follow any permission granted or
        // revoked since the dialog was built.
        setBtnView();
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_permission_dialog"));

        mInstallContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_install_container"));
        mFileContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_file_container"));
        mLocationContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_location_container"));
        mCameraContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_camera_container"));
        mMicroPhoneContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_microphone_container"));
        mWriteSysContainer = findViewById(ResourcesUtil.getId("dl_sdk_permission_write_sys_container"));
        // Row visibility is set before setBtnView runs, because setBtnView only updates buttons
        // whose row is currently visible.
        setPermissionContainer();

        mInstallBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_install_btn"));
        mFileBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_file_btn"));
        mLocationBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_location_btn"));
        mCameraBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_camera_btn"));
        mMicroPhoneBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_btn_microphone"));
        mWriteSysBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_write_sys_btn"));
        mNotificationBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_notification_btn"));
        mClipboardSwitch = findViewById(ResourcesUtil.getId("dl_sdk_permission_clipboard_btn"));
        // The clipboard ImageView is made clickable explicitly, since it acts as a switch.
        mClipboardSwitch.setClickable(true);

        setBtnView();
        mCloseBtn = findViewById(ResourcesUtil.getId("dl_sdk_permission_title_close"));

    }

    /**
     * 设置按钮的状态，已开启文案
     */
    private void setBtnView() {
        // A permission that the manifest does not declare can never be granted, so it does not count.
        List<String> declared = PermissionUtils.getManifestPermissions(mActivity);
        //文件系统
        boolean writeEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !declared.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Example: WRITE_EXTERNAL_STORAGE is declared and granted while READ_EXTERNAL_STORAGE is
        // not declared, so writeEnabled and readEnabled are both true and the file button shows
        // 已开启.
        boolean readEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) || !declared.contains(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Files count as enabled only when both read and write are granted, where declared.
        setViewPermissionStatus(mFileBtn, writeEnabled && readEnabled, mFileContainer.getVisibility() == View.VISIBLE);

        //位置
        boolean fineLocationEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) || !declared.contains(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarseLocationEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) || !declared.contains(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location likewise needs both fine and coarse, where declared, to show as enabled.
        setViewPermissionStatus(mLocationBtn, fineLocationEnabled && coarseLocationEnabled, mLocationContainer.getVisibility() == View.VISIBLE);

        //麦克风
        boolean microphoneEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.RECORD_AUDIO);
        // Microphone, camera, install and write-settings skip the manifest test; their rows are
        // visible only when declared, so the button of an undeclared one is left unchanged.
        setViewPermissionStatus(mMicroPhoneBtn, microphoneEnabled, mMicroPhoneContainer.getVisibility() == View.VISIBLE);

        //相机
        boolean cameraEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.CAMERA);
        setViewPermissionStatus(mCameraBtn, cameraEnabled, mCameraContainer.getVisibility() == View.VISIBLE);

        //安装应用
        boolean installEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        setViewPermissionStatus(mInstallBtn, installEnabled, mInstallContainer.getVisibility() == View.VISIBLE);

        //修改系统配置
        boolean writeSettingsEnabled = PermissionUtils.isPermissionGranted(mActivity, Manifest.permission.WRITE_SETTINGS);
        setViewPermissionStatus(mWriteSysBtn, writeSettingsEnabled, mWriteSysContainer.getVisibility() == View.VISIBLE);

        //剪切板
        mClipboardSwitch.setBackgroundResource(ResourcesUtil.getMipmap(PlatformSharedUtils.getClipBoardPermission(mContext) ? "dl_sdk_permission_switch_open" : "dl_sdk_permission_switch_close"));

        //通知
        boolean hasNotify = PermissionUtils.hasNotificationPermission(mActivity);
        // Notification has no row driven by the manifest, so its status is always applied, with
        // showStatus forced to true.
        setViewPermissionStatus(mNotificationBtn, hasNotify, true);
    }


    //根据权限状态设置按钮的状态
    private void setViewPermissionStatus(Button button, boolean status, boolean showStatus) {
        // When showStatus is false the button is left exactly as it was; only visible rows get new
        // text and a new background.
        if (status && showStatus) {
            button.setText("已开启");
            button.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_permission_button_bg_gray"));
        } else if (showStatus) {
            button.setText("去设置");
            button.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_launcher_privacy_button_selector"));
        }
    }

    /**
     * 设置权限容器是否显示
     */
    private void setPermissionContainer() {
        // Only ever sets rows to VISIBLE; a row whose permission the manifest lacks keeps the
        // visibility the layout gives it. Read and write storage share one row, as do fine and
        // coarse location, so either declaration reveals it.
        for (String permission : PermissionUtils.getManifestPermissions(mActivity)) {
            switch (permission) {
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    mInstallContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    mFileContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    mLocationContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.CAMERA:
                    mCameraContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    mMicroPhoneContainer.setVisibility(View.VISIBLE);
                    break;
                case Manifest.permission.WRITE_SETTINGS:
                    mWriteSysContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The click-interval guard runs first; a rejected click is only logged.
        if (!isFastDoubleClick()) {
            if (mActivity != null && mContext != null) {
                if (view == mClipboardSwitch) {
                    updateClipboardSwitch(mContext);
                } else if (view == mCloseBtn) {
                    dismiss();
                } else if (view == mNotificationBtn) {
                    dismiss();
                    PermissionUtils.requestNotify(mActivity);
                } else {
                    // The remaining registered views, the install, file, location, camera,
                    // microphone and write-settings buttons, all close the dialog and call
                    // PermissionUtils.goToSetting.
                    dismiss();
                    PermissionUtils.goToSetting(mActivity);
                }
            }
        } else {
            LauncherLog.i("按钮不能连续点击");
        }
    }

    /**
     * Toggles the clipboard preference held by PlatformSharedUtils and repaints the switch from
     * it.
     */
    private void updateClipboardSwitch(Context context) {
        // Turning the clipboard switch on takes effect at once, while turning it off first asks
        // for confirmation in a CommonDialog.
        if (!PlatformSharedUtils.getClipBoardPermission(context)) {
            //开启
            PlatformSharedUtils.setClipBoardPermission(context, true);
            // The icon is chosen from the stored value read back, not from the value just written,
            // so it shows what the preference actually holds.
            mClipboardSwitch.setBackgroundResource(ResourcesUtil.getMipmap(PlatformSharedUtils.getClipBoardPermission(context) ? "dl_sdk_permission_switch_open" : "dl_sdk_permission_switch_close"));
        } else {
            // The dialog text warns that closing the permission stops the app from reading the
            // clipboard; only the positive button writes false.
            CommonDialog dialog = new CommonDialog.Builder(mActivity)
                    .setContent("关闭剪切板权限后，应用将无法获取到您剪切板的内容，部分使用剪切板的功能也将无法正常使用，确认要关闭吗？")
                    .setNegativeText("取消")
                    .setPositiveText("确认")
                    .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                        @Override
                        public void onClickPositionBtn() {
                            //关闭
                            PlatformSharedUtils.setClipBoardPermission(context, false);
                            mClipboardSwitch.setBackgroundResource(ResourcesUtil.getMipmap(PlatformSharedUtils.getClipBoardPermission(context) ? "dl_sdk_permission_switch_open" : "dl_sdk_permission_switch_close"));
                        }

                        // Cancelling does nothing, so both the preference and the switch icon stay
                        // on.
                        @Override
                        public void onClickNegativeBtn() {

                        }
                    })
                    .build();
            // The confirmation opens with no entry animation, through the shared DialogManager
            // instance.
            dialog.setAddAnimation(false);
            DialogManager.Holder.instance.openDialog(dialog);
        }
    }

    private void initEvent() {
        // Every button and the clipboard switch share the one listener customClick.
        mInstallBtn.setOnClickListener(customClick);
        mFileBtn.setOnClickListener(customClick);
        mLocationBtn.setOnClickListener(customClick);
        mCameraBtn.setOnClickListener(customClick);
        mMicroPhoneBtn.setOnClickListener(customClick);
        mNotificationBtn.setOnClickListener(customClick);
        mWriteSysBtn.setOnClickListener(customClick);
        mCloseBtn.setOnClickListener(customClick);
        mClipboardSwitch.setOnClickListener(customClick);
    }

    // 两次点击按钮之间的点击间隔不能少于500毫秒
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static, so the interval is measured across all PermissionDialog instances; it is updated
     * only by clicks that pass the guard.
     */
    private static long lastClickTime = 0L;

    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long gap = currentTime - lastClickTime;
        // Example: with lastClickTime at 1000, a click at 1300 gives a gap of 300, so it is
        // rejected and lastClickTime stays 1000. A click at 1600 gives a gap of 600, so it is
        // accepted and stored. A gap of zero or below, as after a clock change, is accepted as
        // well.
        if (0 < gap && gap < MIN_CLICK_DELAY_TIME) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }


}
