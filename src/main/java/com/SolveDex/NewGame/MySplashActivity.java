/*
 * Shows the SDK splash screen on white, then starts MainActivity and finishes itself so Back does
 * not return to the splash.
 */
package com.SolveDex.NewGame;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class MySplashActivity extends SFOnlineSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * 闪屏页结束后, 进入游戏主界面
     */
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
