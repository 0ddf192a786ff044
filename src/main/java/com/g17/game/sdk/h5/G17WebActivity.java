/*
 * Plugin activity that shows a URL in an in-app WebView with a title bar, progress bar and loading
 * animation. start either hands the URL to a running instance or launches a new one with the URL
 * under BUNDLE_KEY. onCreate builds the views in initView before calling loadUrl, because loadUrl
 * and the WebView callbacks use those fields. MyBrowser keeps clicked links in the same WebView,
 * and the back key walks the page history before closing the activity.
 */
package com.g17.game.sdk.h5;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.core.AbstractPluginActivity;
import com.g17.game.sdk.utils.Log;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

/**
 * <pre>
 * 功能简述:WebView
 * </pre>
 */
public class G17WebActivity extends AbstractPluginActivity {

    /**
     * 打开网页；若已在该界面中则直接加载
     * @param context
     * @param url
     */
    public static void start(Context context, String url) {
        // When the caller is this activity itself, the page is loaded in place rather than
        // starting another instance.
        if (context instanceof G17WebActivity) {
            Log.d("WebView", "already started, load directly... ");
            ((G17WebActivity) context).loadUrl(url);
        } else {
            DLIntent intent = new DLIntent("com.g17.game.sdk", G17WebActivity.class);
            // onCreate reads the URL back with getSerializableExtra under the same key.
            intent.putExtra(G17GameSDKConfig.BUNDLE_KEY, url);
            DLPluginManager.getInstance(context).startPluginActivity(context, intent);

        }
    }

    /*webView*/
    private WebView webView;
    /*进度条*/
    private ProgressBar progressBar;
    /*后退*/
    private View backView;
    /*转圈*/
    private ImageView circleImage;
    /*抬头信息*/
    private TextView titleView;
    /*加载背景*/
    private View loadingView;

    /**
     * <pre>
     * 功能简述:初始化
     * </pre>
     */
    public void initView() {
        setContentView(R.layout.sina_game_webview_not_full);
        webView = (WebView) findViewById(R.id.sina_game_webview_not_full);

        // MyBrowser routes every link back through loadUrl, so navigation stays in this view.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert text is shown as a toast instead of a dialog. Confirming the result at
                // once lets the page script continue, and returning true marks the alert as
                // handled.
                ToastUtils.showToastTip(getActivity(), message);
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                // The title is read from the view, not the title argument. A title of 18 or more
                // characters keeps its first 17 and gets "..."; for example, a 20-character title
                // is shown as 20 characters, 17 plus the ellipsis.
                String pageTitle = view.getTitle();
                if(null != pageTitle && pageTitle.length() >= 18) {
                    pageTitle = pageTitle.substring(0, 17) + "...";
                }
                titleView.setText(pageTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                Animation fadeOutAnimation;
                // 如果页面加载完毕，淡出进度条。
                if (newProgress == 100) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.sina_game_floating_action_bar_fade_out);
                    progressBar.startAnimation(fadeOutAnimation);
                    // The loading background is hidden only at 100, so a page that never finishes
                    // keeps it showing.
                    loadingView.setVisibility(View.INVISIBLE);
                }
                // The progress is set on every call, including 100, so the bar reads full as it
                // fades.
                progressBar.setProgress(newProgress);
            }
        });

        //退出
        backView = findViewById(R.id.sina_game_comm_mini_title_bar_btn_close);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The base dismissDialog only logs; the activity then closes at once without
                // walking back the history, unlike the back key.
                dismissDialog();
                G17WebActivity.this.finish();
            }

        });
        //初始化抬头
        titleView = (TextView) findViewById(R.id.sina_game_comm_mini_titlebar);
        // Placeholder text until onReceivedTitle replaces it.
        titleView.setText(getResources().getString(R.string.sina_game_dlg_loadding));

        // These views must exist before loadUrl runs, because the chrome client callbacks update
        // progressBar, loadingView and titleView.
        this.progressBar = (ProgressBar) findViewById(R.id.sina_game_webview_progress_bar);
        this.loadingView = (View) findViewById(R.id.sina_game_webview_loading_id);
        this.circleImage = (ImageView) findViewById(R.id.sina_game_comm_mini_webview_loading);

        //动画加载
        Animation backgroundAnimation = AnimationUtils.loadAnimation(that, R.anim.sina_game_comm_delay_background_loading);
        this.loadingView.startAnimation(backgroundAnimation);

        Animation circleAnimation = AnimationUtils.loadAnimation(that, R.anim.sina_game_comm_delay_loading);
        this.circleImage.startAnimation(circleAnimation);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // This runs after initView because loadUrl needs webView to be set.
        String url = (String) getIntent().getSerializableExtra(G17GameSDKConfig.BUNDLE_KEY);
        loadUrl(url);

    }

    /**
     * <pre>
     * 功能简述:加载URL
     * </pre>
     * @param url
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * <pre>
     * 功能简述:单击返回
     * </pre>
     * @param view
     */
    void clickBack(View view) {
        // Acts as the back key. The event is null, which is fine because the back branch never
        // reads it.
        this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one, and closes the activity only from the
        // first page. Other keys go to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // As in ExitActivity, onDestroy is called directly before finish.
                this.onDestroy();
                this.finish();
            }
            // The back key is consumed in both cases, so the base class never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * <pre>
     * 功能简述:WebView管理类
     * </pre>
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the WebView from
            // handling the URL by itself.
            loadUrl(url);
            return true;

        }
    }

}
