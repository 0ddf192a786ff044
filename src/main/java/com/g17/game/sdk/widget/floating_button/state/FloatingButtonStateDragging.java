/*
 * Drag phase of the floating button: each move event repositions the button, and the next button
 * touch settles the layout and hands control back to Normal, the only state this one may switch
 * to.
 */
package com.g17.game.sdk.widget.floating_button.state;

import com.g17.game.sdk.widget.floating_button.FloatingButton;

/**
 * 正在拖动状态
 */
public class FloatingButtonStateDragging implements IFloatingButtonState {

    private static FloatingButtonStateDragging mInstance = null;

    /**
     * States are compared by reference in canSwitch, so callers must use this shared instance.
     */
    public static FloatingButtonStateDragging getInstance() {
        if (mInstance == null) {
            mInstance = new FloatingButtonStateDragging();
        }
        return mInstance;
    }

    @Override
    public boolean canSwitch(IFloatingButtonState target) {
        return target == FloatingButtonStateNormal.getInstance();
    }

    @Override
    public boolean handleButtonOnTouchListener(FloatingButton btn, boolean highPriority) {
        btn.layout(false, true);
        // The manager argument is ignored once the manager exists, so null is passed here.
        FloatingButtonStateManager.getInstance(null).checkAndSwitchState(FloatingButtonStateNormal.getInstance());
        return true;
    }

    @Override
    public boolean handleBackgroundOnTouchListener(FloatingButton btn) {
        return false;
    }

    @Override
    public boolean handleMoveListener(FloatingButton btn, int x, int y) {
        btn.layout(x, y);
        return true;
    }

    @Override
    public void enter(FloatingButton btn) {

    }

    @Override
    public void exit(FloatingButton btn) {

    }
}
