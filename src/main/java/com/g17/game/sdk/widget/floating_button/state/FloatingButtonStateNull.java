/*
 * Inert state that swallows every button, background and move event by returning true and does
 * nothing on enter or exit; it can lead to Normal or Waiting, and is the only state that can
 * switch to Waiting.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 什么也不做状态
 *
 * 可切换到 FloatingButtonStateNormal 或 FloatingButtonStateWaiting 状态
 */
public class FloatingButtonStateNull implements IFloatingButtonState {

    private static FloatingButtonStateNull mInstance = null;

    public static FloatingButtonStateNull getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingButtonStateNull();
        }
        return mInstance;
    }

    @Override
    public boolean canSwitch(IFloatingButtonState target) {
        // Waiting can only return here, so Null sits between Waiting and Normal.
        return target == FloatingButtonStateNormal.getInstance()
                || target == FloatingButtonStateWaiting.getInstance();
    }

    @Override
    public boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority) {
        // Consuming the touch keeps other listeners from reacting while in this state.
        return true;
    }

    @Override
    public boolean handleBackgroundOnTouchListener(FloatingButton btn) {
        return true;
    }

    @Override
    public boolean handleMoveListener(FloatingButton btn, int x, int y) {
        // 处理掉拖动事件
        return true;
    }

    @Override
    public void enter(FloatingButton btn) {

    }

    @Override
    public void exit(FloatingButton btn) {

    }
}
