/*
 * A test screen that starts the SDK and then gives each further SDK call its own button, printing
 * every result the SDK passes back. onCreate runs init and then login at once, before it builds a
 * button column from an ordered map of names to actions. onPause and onResume pass the activity's
 * lifecycle on to the SDK.
 */
package com.g17.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.api.callback.SinaGameCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

/** The example game: it does a game's part only, calling the SDK and printing every answer it gets. */
public class ExampleGameActivity extends Activity {

    /**
     * Builds a callback that labels each result with the name of the call it belongs to, so the
     * output shows which request a code answers.
     */
    private SinaGameCallBack print(final String call) {
        return new SinaGameCallBack() {
            @Override
            public void onResult(int code, Object msg) {
                System.out.println("game received: " + call + " -> code " + code + ", " + msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes before login and before any button exists, so every later call runs against a
        // started SDK.
        G17GameSDK.init(this, null, null, print("init"));
        G17GameSDK.login(this, print("login"));

        // A LinkedHashMap keeps insertion order, so the buttons appear in the order the calls are
        // put here.
        Map<String, Runnable> calls = new LinkedHashMap<>();
        calls.put("order", () -> G17GameSDK.order(this, 600L, 1, "60 元宝", "example order", print("order")));
        calls.put("pay", () -> G17GameSDK.pay(this, print("pay")));
        calls.put("exit", () -> G17GameSDK.exit(this, print("exit")));
        calls.put("bindAccount", () -> G17GameSDK.bindAccount(this, print("bindAccount")));
        calls.put("logout", () -> G17GameSDK.logout(this));
        calls.put("h5UserInfo", () -> G17GameSDK.h5UserInfo(this, "1"));
        calls.put("h5GuildInfo", () -> G17GameSDK.h5GuildInfo(this, "1"));
        calls.put("h5GuildReward", () -> G17GameSDK.h5GuildReward(this));
        calls.put("h5BbsIndex", () -> G17GameSDK.h5BbsIndex(this));
        calls.put("checkSdkUpdate", () -> G17GameSDK.checkSdkUpdate(this, print("checkSdkUpdate")));
        calls.put("checkAppUpdate", () -> G17GameSDK.checkAppUpdate(this, print("checkAppUpdate")));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // The entry is final so each listener keeps its own entry and runs its own action.
        for (final Map.Entry<String, Runnable> call : calls.entrySet()) {
            Button button = new Button(this);
            button.setText(call.getKey());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.getValue().run();
                }
            });
            buttons.addView(button);
        }
        // The column sits in a ScrollView so the lower buttons can still be reached on small
        // screens.
        ScrollView content = new ScrollView(this);
        content.addView(buttons);
        setContentView(content);
    }

    /**
     * The SDK is told of every pause and resume so it can follow the game's foreground state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        G17GameSDK.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        G17GameSDK.onResume(this);
    }
}
