/*
 * Lets the user type an order search keyword, which may be pre-filled from the keyword intent
 * extra, and hands it to the result page. A search starts from the keyboard's search or next
 * action, or from the search icon. submitSearch rejects blank input with a toast; otherwise it
 * finishes this page and routes to the result page with the keyword from getKeyword, trimmed and
 * with runs of spaces collapsed. The soft keyboard is raised on each resume and lowered on finish
 * or when a touch ends inside the content area.
 */
package com.jalnelix.android.wdb.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

/**
 * 搜索订单页面
 *
 */
public class SearchingOrderActivity extends DefaultActivity
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private EditText keywordInput;

    private ImageView searchButton;

    private ImageView clearButton;

    private View contentView;

    private TextView cancelButton;

    /**
     * Created as a field initializer so it exists before attachBaseContext calls createContext.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wdb_order_activity_searching_order);

        keywordInput = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.iv_search);
        clearButton = findViewById(R.id.iv_search_clear);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.tv_search_cancel);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        keywordInput.addTextChangedListener(this);
        keywordInput.setOnEditorActionListener(this);

        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            keywordInput.setText(keyword);
            // Places the cursor after the pre-filled keyword.
            keywordInput.setSelection(keywordInput.getText().length());
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void hideKeyboard() {
        try {
            // Any exception from the input method service is printed and ignored.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested before showSoftInput, which acts on the focused input; both steps are
        // skipped if the service is unavailable.
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (im != null) {
            keywordInput.requestFocus();
            im.showSoftInput(keywordInput, 0);
        }
    }

    // 关闭页面时收起软键盘
    @Override
    public void finish() {
        super.finish();
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so the keyboard is hidden whichever view holds focus;
        // HIDE_NOT_ALWAYS leaves a keyboard the user forced open.
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        ActivityStore.detectAppTask(this);
    }

    /**
     * 响应键盘上点击搜索事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search or next action; any other action returns false and
        // gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            //调用搜索
            submitSearch();
            return true;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text still shows the clear button, though submitSearch rejects such
        // text.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable icons share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.iv_search) {
            submitSearch();
        } else if (id == R.id.iv_search_clear) {
            clearKeyword();
        }
    }

    /**
     * 响应搜索按钮事件
     */
    private void submitSearch() {
        Editable keywordEditable = keywordInput.getEditableText();
        // Blank or whitespace-only input shows a toast and stays on this page.
        if (keywordEditable == null || TextUtils.isEmpty(keywordEditable.toString().trim())) {
            //弹出提示
            ToastUtils.show(this, "请输入关键字");
            return;
        }
        // finish only schedules the close, so getKeyword can still read the input on the lines
        // that follow.
        this.finish(); // 点击搜索后，关闭该页面
        WDUT.commitClickEvent("order_search_confirm");
        // getKeyword cannot return null here, because blank input has already returned above.
        WDBRoute.searchingOrderResult(this, getKeyword());
    }

    public String getKeyword() {
        Editable keywordEditable = keywordInput.getEditableText();
        if (keywordEditable == null || TextUtils.isEmpty(keywordEditable.toString().trim())) {
            return null;
        }
        return trimKeyword(keywordEditable.toString());
    }

    private String trimKeyword(String keyword) {
        // Trims both ends and collapses each run of spaces to one, so "  red   shoes " becomes
        // "red shoes"; tabs inside the text are kept.
        return keyword.trim().replaceAll("( )+", " ");
    }

    private void clearKeyword() {
        keywordInput.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    //点击内容区域时收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched normally first, and the keyboard check below never changes the
        // returned result.
        boolean handled = super.dispatchTouchEvent(ev);
        try {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                int[] location = new int[2];
                contentView.getLocationOnScreen(location);
                float x = ev.getRawX();//获取X坐标
                float y = ev.getRawY();//获取Y坐标
                // The comparisons are strict and in screen coordinates, so a release exactly on
                // the content view's edge does not hide the keyboard.
                if (y > location[1] && y < location[1] + contentView.getHeight()
                        && x > location[0] && x < location[0] + contentView.getWidth()) {
                    hideKeyboard();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void setTheme(int resid) {
        // A zero from the presenter keeps the requested theme.
        int newResId = pluginPresenter.getTheme(resid);
        if (newResId != 0) {
            resid = newResId;
        }
        super.setTheme(resid);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter is given the intent before the base class starts it, and the start is then
        // recorded with ActivityStore.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Recorded before the base call, whatever that call returns.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
