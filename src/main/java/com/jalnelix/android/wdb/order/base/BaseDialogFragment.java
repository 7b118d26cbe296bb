/*
 * Shows dialog fragments as frameless bottom sheets that take up most of the screen. Subclasses
 * get the style in onCreate and the window size in onStart. showFragment adds any DialogFragment
 * at most once per class, because it tags each fragment with its class name.
 */
package com.jalnelix.android.wdb.order.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvolin.lib.utils.DeviceUtils;
import com.jalnelix.android.wdb.order.R;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.wdb_order_dialog);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenHeight = DeviceUtils.getScreenHeight(getActivity());
            // Height is 76% of the screen height, multiplied before dividing so integer math loses
            // little: a 2000 px screen gives 2000*76/100 = 1520 px.
            params.height = screenHeight * 76 / 100;
            window.setAttributes(params);
        }
    }


    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The context must be a FragmentActivity or the cast fails. The tag is the fragment's class
     * string, so a second instance of the same class is not added while one is registered.
     * commitAllowingStateLoss lets the add go through even after state is saved.
     */
    public static void showFragment(DialogFragment fragment, Context context) {
        if (!fragment.isAdded()) {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(fragment.getClass().toString()) == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, fragment.getClass().toString());
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
