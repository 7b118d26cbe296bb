// Stand-in for the host's base activity: collects the launch parameters (URI query and String extras) into mParams.
package com.jalnelix.android.wdb.business.common.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class DefaultActivity extends AppCompatActivity {

    /** Launch parameters; every value is a String. Filled before the subclass's onCreate body runs. */
    protected Map<String, Object> mParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mParams = readParams(getIntent());
        super.onCreate(savedInstanceState);
        if (isFullScreen()) drawUnderStatusBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mParams = readParams(intent);
    }

    // No getParams(): on SDK 31+ ContextWrapper already has `ContextParams getParams()` (a final
    // class), so a Map-returning getParams() cannot be declared here. Callers should use mParams.

    /** When true the content is laid out under a transparent status bar. */
    protected boolean isFullScreen() {
        return false;
    }

    protected void drawUnderStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Query parameters of the intent's data URI, then its String (and simple-value) extras. */
    protected static Map<String, Object> readParams(Intent intent) {
        Map<String, Object> params = new HashMap<>();
        if (intent == null) return params;
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                String value = data.getQueryParameter(key);
                if (value != null) params.put(key, value);
            }
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                        params.put(key, String.valueOf(value));
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // extras that cannot be unparcelled are skipped
        }
        return params;
    }
}
