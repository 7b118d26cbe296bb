// Stand-in for the host's "follow us on WeChat" strip (business.ui.ConsumerAccumulateView): a
// LinearLayout, usable in XML, showing the WeChat info's title and description; a tap opens its
// url. It is GONE when there is no info.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.business.common.bean.WeChatInfo;

public class ConsumerAccumulateView extends LinearLayout {
    private TextView titleView;
    private TextView descView;
    private WeChatInfo data;

    public ConsumerAccumulateView(Context context) {
        super(context);
        init(context);
    }

    public ConsumerAccumulateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConsumerAccumulateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setContentDescription("wechat_title");
        titleView.setTextSize(14);
        titleView.setTextColor(0xFF222222);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        descView = new TextView(context);
        descView.setContentDescription("wechat_desc");
        descView.setTextSize(12);
        descView.setTextColor(0xFF999999);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (data != null && !TextUtils.isEmpty(data.url)) {
                Nav.from(getContext()).toUri(data.url);
            }
        });
    }

    public void setData(WeChatInfo info) {
        data = info;
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(info.title);
        titleView.setVisibility(TextUtils.isEmpty(info.title) ? GONE : VISIBLE);
        descView.setText(info.desc);
        descView.setVisibility(TextUtils.isEmpty(info.desc) ? GONE : VISIBLE);
    }

    public WeChatInfo getData() {
        return data;
    }
}
