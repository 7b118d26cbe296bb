// Stand-in for the host's title bar (business.ui.WDToolbar): a FrameLayout, usable in XML, that
// keeps a 1px divider along its bottom edge above its own children.
package com.jalnelix.android.wdb.business.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class WDToolbar extends FrameLayout {
    private View divider;

    public WDToolbar(Context context) {
        super(context);
        init(context);
    }

    public WDToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WDToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        divider.setTag("toolbar_divider");
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(divider);
    }

    public void setDividerVisible(int visibility) {
        divider.setVisibility(visibility);
    }

    public View getDivider() {
        return divider;
    }
}
