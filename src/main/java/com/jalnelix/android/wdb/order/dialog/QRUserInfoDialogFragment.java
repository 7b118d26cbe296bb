/*
 * Shows a dialog with a vertical list of NewCustomInfo entries, drawn by a CustomInfoAdapter.
 * setUserInfos must be called before the view is created. onCreateView builds the list, and
 * onViewCreated fills it, or dismisses the dialog at once when it has no data.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.base.BaseDialogFragment;
import com.jalnelix.android.wdb.order.model.response.detail.NewCustomInfo;

import java.util.ArrayList;

import order.adapter.CustomInfoAdapter;

public class QRUserInfoDialogFragment extends BaseDialogFragment {


    private ImageView closeButton;

    private RecyclerView userInfoList;

    private CustomInfoAdapter adapter;

    /**
     * Holds the caller's list set through setUserInfos; it stays null until that call.
     */
    private ArrayList<NewCustomInfo> userInfos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wdb_order_dialog_fragmet_qr_user_info, null);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);
        userInfoList = (RecyclerView) view.findViewById(R.id.user_info_ry);
        // LinearLayoutManager's default orientation lays the rows out vertically.
        userInfoList.setLayoutManager(new LinearLayoutManager(userInfoList.getContext()));
        adapter = new CustomInfoAdapter();
        userInfoList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRUserInfoDialogFragment.this.dismissDialog();
            }
        });
        // A dialog whose list is missing or empty closes itself straight away rather than showing
        // a blank list.
        if (userInfos == null || userInfos.size() == 0) {
            dismiss();
            return;
        }
        // The data is given to the adapter only after the close listener is set. The refresh then
        // redraws every row.
        adapter.setInfos(userInfos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. It is read in onViewCreated, so a
     * later call has no effect on a dialog that is already shown.
     */
    public void setUserInfos(ArrayList<NewCustomInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
