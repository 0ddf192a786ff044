/*
 * Shows an update prompt that cannot be dismissed with back, whose texts and buttons depend on an
 * update state code and on the UpdateInfo. The constructor picks a portrait or landscape layout
 * and adjusts the tip area by network type. It hides the exits for forced updates, then sets texts
 * and handlers for the state code. Cancel and close dismiss, finish the host and report 3 through
 * G17GameSDKAPI; the update button dismisses and forwards to the listener from setClickListener.
 */
package com.g17.game.sdk.widget;

import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.g17.game.sdk.R;
import com.g17.game.sdk.api.G17Config;
import com.g17.game.sdk.api.G17GameSDKAPI;
import com.g17.game.sdk.api.bean.UpdateInfo;
import com.g17.game.sdk.api.utils.NetWorkUtil;
import com.g17.game.sdk.api.utils.storage.FileUtil;
import com.g17.game.sdk.core.IActivityPlugin;

/**
 * 类描述：更新对话框
 */
public class SDKUpdateDialog extends SDKBaseDialog {
    public static final String UPDATE_FLAG = "update_never";
    public static final String UPDATE_CODE = "update_code";
    public static final String NATIVE_CODE = "native_code";
    /**
     * 文本
     */
    private TextView tips, size, top, bottom;
    /**
     * 取消按钮
     */
    private Button cancelButton;
    /**
     * 更新
     */
    private Button updateButton;
    /**
     * 关闭
     */
    private ImageView closeButton;
    /**
     * 点击事件监听
     */
    private View.OnClickListener clickListener;

    public SDKUpdateDialog(IActivityPlugin activityPlugin, final int updateCode, final UpdateInfo updateInfo) {
        super(activityPlugin, R.style.sina_game_sdk_trans_dialog);
        // Runs before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back key and outside taps do not close the dialog; only its buttons do.
        setCancelable(false);
        if (G17GameSDKAPI.isPortrait()) {
            setContentView(R.layout.sina_game_update_dlg);
        } else {
            setContentView(R.layout.sina_game_update_dlg_landscape);
        }

        tips = (TextView) findViewById(R.id.sina_game_update_text_tip);
        size = (TextView) findViewById(R.id.sina_game_update_text_size);
        top = (TextView) findViewById(R.id.sina_game_update_text_top);
        bottom = (TextView) findViewById(R.id.sina_game_update_text_bottom);
        cancelButton = (Button) findViewById(R.id.sina_game_update_btn_cancel);
        updateButton = (Button) findViewById(R.id.sina_game_update_btn_update);
        closeButton = (ImageView) findViewById(R.id.sina_game_update_btn_close);

        // Off a mobile connection the size line is hidden, the tip gets the dimension size and the
        // top and bottom texts appear; on mobile the size line stays.
        if (!NetWorkUtil.isMobile(getActivity())) {
            size.setVisibility(View.GONE);
            tips.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources().getDimension(R.dimen.sina_game_update_dlg_content_tip_size));
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
        }

        size.setText(getActivity()
                .getString(R.string.sina_game_update_dlg_content_size, FileUtil.sizeNormalize(updateInfo.getFile_size())));

        // 强制更新，不显示cancel按钮
        if (updateInfo.getUpdate_type() == 1) {
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        // 2：下载已完成
        if (2 == updateCode) {
            tips.setText(R.string.sina_game_update_dlg_content_tip_finished);
            updateButton.setText(R.string.sina_game_update_dlg_btn_install);
            cancelButton.setText(R.string.sina_game_update_dlg_btn_exit);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    G17GameSDKAPI.appInnerUpdateHit(3, null);
                    dismiss();
                    //退出
                    getActivityPlugin().finish();
                }
            });
        } else {
            // Any code other than 0, 1 or 3 keeps the update button text from the layout.
            switch (updateCode) {
                case 0:
                    updateButton.setText(R.string.sina_game_update_dlg_btn_update);
                    break;
                case 1:
                    updateButton.setText(R.string.sina_game_update_dlg_btn_continue);
                    break;
                case 3:
                    tips.setText(R.string.sina_game_download_reset);
                    updateButton.setText(R.string.sina_game_update_dlg_btn_reset);
                    break;
            }
            // In every state except 2 the close icon is hidden whatever the update type, so cancel
            // is the only exit.
            closeButton.setVisibility(View.GONE);
            cancelButton.setText(R.string.sina_game_update_dlg_btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                    // Reported through sdkInnerUpdateHit when the file's local path equals the
                    // plugin download temp path, otherwise through appInnerUpdateHit.
                    if (updateInfo.getLocal_path().equals(G17Config.getPluginDownloadTmp())) {
                        G17GameSDKAPI.sdkInnerUpdateHit(3, null);
                    } else {
                        G17GameSDKAPI.appInnerUpdateHit(3, null);
                    }
                }
            });
        }
        // The listener is read at click time, so setClickListener may be called after
        // construction; with none set, the click only dismisses.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        // Reachable only in state 2 for non-forced updates, since every other case hides this
        // icon.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //退出
                getActivityPlugin().finish();
                G17GameSDKAPI.appInnerUpdateHit(3, null);
            }
        });
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
