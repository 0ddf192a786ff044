/*
 * Step between Normal and Expanded: entering shows the action bar without animation, and every
 * event handler returns false so touches and drags pass through unconsumed until the switch to
 * Expanded, its only target.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 预展开状态
 */
public class FloatingButtonStatePreExpand implements IFloatingButtonState {

    private static FloatingButtonStatePreExpand mInstance = null;

    public static FloatingButtonStatePreExpand getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingButtonStatePreExpand();
        }
        return mInstance;
    }

    @Override
    public boolean canSwitch(IFloatingButtonState target) {
        // Expanded also shows the bar on entry, so the bar is already visible when that switch
        // happens.
        return target == FloatingButtonStateExpanded.getInstance();
    }

    @Override
    public boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority) {
        return false;
    }

    @Override
    public boolean handleBackgroundOnTouchListener(FloatingButton btn) {
        return false;
    }

    @Override
    public boolean handleMoveListener(FloatingButton btn, int x, int y) {
        return false;
    }

    @Override
    public void enter(FloatingButton btn) {
        // 显示功能栏
        btn.showActionBar();
    }

    @Override
    public void exit(FloatingButton btn) {

    }
}
