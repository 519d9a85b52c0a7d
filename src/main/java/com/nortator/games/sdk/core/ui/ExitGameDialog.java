package com.nortator.games.sdk.core.ui;

import android.app.Activity;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * Asks whether to leave the game; the confirm reaches the game's exit callback.
 */
public class ExitGameDialog extends CustomDialog
{
    public ExitGameDialog(Activity activity)
    {
        super(activity);
        setTitle("提示");
        setMessage("确定要退出游戏吗？");
        setLeftClickListener("取消", null);
        setRightClickListener("退出", new onRightClickListener()
        {
            @Override
            public void onClick()
            {
                PlatformSdk.onExit();
            }
        }, true);
    }
}
