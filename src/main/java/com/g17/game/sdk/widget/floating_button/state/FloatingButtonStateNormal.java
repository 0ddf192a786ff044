/*
 * Idle state: a button touch starts the show-action-bar animation without consuming the event, and
 * entering hides the bar and arms the delayed hide that exit cancels. From here the button can go
 * to PreExpand, Dragging or Null.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 普通状态
 */
public class FloatingButtonStateNormal implements IFloatingButtonState {

    private static FloatingButtonStateNormal mInstance = null;

    public static FloatingButtonStateNormal getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingButtonStateNormal();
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
        return target == FloatingButtonStatePreExpand.getInstance()
                || target == FloatingButtonStateDragging.getInstance()
                || target == FloatingButtonStateNull.getInstance();
    }

    @Override
    public boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority) {
        // 显示功能栏动画
        btn.showActionBarAnimation();
        // Returning false leaves the touch unconsumed for other handlers.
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
        // 隐藏功能栏
        btn.hideActionBar();
        // 开启延时隐藏机制
        btn.delayHide();
    }

    /**
     * Cancelling here keeps a pending hide from firing after the button has left Normal.
     */
    @Override
    public void exit(FloatingButton btn) {
        // 取消延时隐藏机制
        btn.cancelDelayHide();
    }
}
