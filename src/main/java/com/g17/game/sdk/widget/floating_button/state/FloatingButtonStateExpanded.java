/*
 * Open phase: entering shows the action bar, touches on the button or background hide it with an
 * animation, and drags are swallowed; the only way out is to PreNormal.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 展开状态
 */
public class FloatingButtonStateExpanded implements IFloatingButtonState {

    private static FloatingButtonStateExpanded mInstance = null;

    public static FloatingButtonStateExpanded getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingButtonStateExpanded();
        }
        return mInstance;
    }

    @Override
    public boolean canSwitch(IFloatingButtonState target) {
        return target == FloatingButtonStatePreNormal.getInstance();
    }

    @Override
    public boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority) {
        // A high-priority touch is consumed without hiding the bar.
        if (!highPriority) {
            // 隐藏功能栏
            btn.hideActionBarAnimation();
        }
        return true;
    }

    @Override
    public boolean handleBackgroundOnTouchListener(FloatingButton btn) {
        // A background touch counts as a normal-priority button touch, so tapping outside closes
        // the bar.
        this.handleButtonOnTouchListener(btn, false);
        return true;
    }

    @Override
    public boolean handleMoveListener(FloatingButton btn, int x, int y) {
        // Consumed with no layout change, so the button stays put while expanded.
        return true;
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
