/*
 * Waiting state in which a button touch wakes the button up and is consumed, while background
 * touches and drags pass through; it can only switch to Null.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 等待状态
 */
public class FloatingButtonStateWaiting implements IFloatingButtonState {

    private static FloatingButtonStateWaiting mInstance = null;

    public static FloatingButtonStateWaiting getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingButtonStateWaiting();
        }
        return mInstance;
    }

    @Override
    public boolean canSwitch(IFloatingButtonState target) {
        return target == FloatingButtonStateNull.getInstance();
    }

    /**
     * Wakes the button held by the manager rather than the btn argument; this needs the manager to
     * exist already, since getInstance(null) would otherwise build one around a null button.
     */
    @Override
    public boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority) {
        // 唤醒
        FloatingButtonStateManager.getInstance(null).getFloatingButton().wakeUp();
        return true;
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

    }

    @Override
    public void exit(FloatingButton btn) {

    }
}
