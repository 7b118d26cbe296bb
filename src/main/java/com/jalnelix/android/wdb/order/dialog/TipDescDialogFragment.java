/*
 * Centred tip dialog with a title, a description and one OK button that dismisses it. Both texts
 * must be set through the setters before the view is created, because onViewCreated copies them
 * into the views only once. onStart sizes the window to 72% of the screen width.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenvolin.lib.utils.DeviceUtils;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.base.BaseDialogFragment;

public class TipDescDialogFragment extends BaseDialogFragment {

    private TextView okTv;
    private TextView descTv;
    private TextView titleTv;
    private String descText;
    private String titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wdb_order_tip_desc_layout, null);
        okTv = view.findViewById(R.id.ok_tv);
        descTv = view.findViewById(R.id.desc_tv);
        titleTv = view.findViewById(R.id.title_tv);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv.setText(titleText);
        descTv.setText(descText);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back presses and touches outside are both disabled, so the OK button is the only way
        // out. Unlike onStart, there is no null check on getDialog here, so the fragment must be
        // shown as a dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Multiplying before dividing keeps integer precision: a 1080-pixel screen gives 1080
            // * 72 / 100 = 777 pixels.
            layoutParams.width = DeviceUtils.getScreenWidth(getActivity()) * 72 / 100;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }


    public void setDescText(String descText) {
        this.descText = descText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
