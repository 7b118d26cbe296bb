/*
 * Shows the all-sold-out dialog as a borderless fragment dialog. Its cancel button only closes it,
 * and its go-shop button opens the shop page for the shop id held in its arguments. A caller sets
 * the extras and then calls showDialog, which copies them into the arguments; the click handler
 * reads them back from there. onCreateView builds the content, and onStart sizes the window once
 * it exists.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.HashMap;
import java.util.Map;

/**
 * 全部商品售罄对话框: none of the order's goods can be bought again, so the buyer may go to the
 * shop ("shopId" in the extras) instead.
 */
public class AllCommodityDialogSellOut extends DialogFragment {
    /**
     * One tag serves every instance, so showDialog can find a dialog of this kind still held by
     * the fragment manager and remove it.
     */
    private static final String TAG = "allCommoditySellOutDialog";
    /**
     * Starts as an empty bundle, so a dialog shown without setExtras still has arguments, just no
     * shop id.
     */
    private Bundle extras = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title bar is dropped and the window made transparent so only the layout's own
        // background shows; both calls are skipped when there is no dialog window.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View rootView = inflater.inflate(R.layout.wdb_order_dialog_all_order_sell_out, container, false);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_go_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = getArguments();
                // Null arguments and a missing key both give a null shop id, which still goes into
                // the map under shop_id; the shop page is opened either way.
                String shopId = arguments == null ? null : arguments.getString("shopId");
                Map<String, String> params = new HashMap<>();
                params.put("shop_id", shopId);
                WDBRoute.shopDetail(v.getContext(), params);
                WDUT.commitClickEvent("order_sellout_goshop");
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // For example a screen 1080 pixels wide gives 1080 × 0.77 = 831.6, cut to 831 by the
            // int cast; the height follows the content.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The same width as the partly-sold-out dialog: 77% of the screen.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.77), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Does nothing unless the context is a FragmentActivity; a dialog already shown is replaced.
     */
    public void showDialog(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        // An earlier dialog under the same tag is removed, and the pending removal is run at once,
        // so that show below adds this one without two fragments sharing the tag.
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        // Arguments are set from extras on every call, so a later setExtras takes effect at the
        // next showDialog.
        setArguments(extras);
        try {
            show(manager, TAG);
        } catch (IllegalStateException exception) {
            // The activity has saved its state; the dialog is not shown.
        }
    }
}
