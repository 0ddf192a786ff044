/*
 * Step between Expanded and Normal with no actions of its own: enter and exit are empty and every
 * handler returns false, leaving events unconsumed. Its only target is Normal, whose enter hides
 * the action bar and restarts the delayed hide.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 预切换到正常状态
 */
public class FloatingButtonStatePreNormal implements IFloatingButtonState {

    private static FloatingButtonStatePreNormal mInstance = null;

    public static FloatingButtonStatePreNormal getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingButtonStatePreNormal();
        }
        return mInstance;
    }

    /**
     * 是否可以从当前状态转换到 target 状态
     *
     * @param target 目标状态
     * @return true-能转换到目标状态
     */
    @Override
    public boolean canSwitch(IFloatingButtonState target) {
        return target == FloatingButtonStateNormal.getInstance();
    }

    @Override
    public boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority) {
        // Returning false leaves touches in this phase to other listeners.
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
    }

    @Override
    public void exit(FloatingButton btn) {

    }
}
