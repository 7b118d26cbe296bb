/*
 * Bottom-anchored, full-width dialog that shows a pick-up QR code with a name and code text, a
 * link that opens a detail page, and a close button. Callers fill the four strings through the
 * setters before the view is created, because onViewCreated reads the name, code and QR content
 * once. Changing them after the dialog is shown does not update the text or image. onStart then
 * resizes the dialog window.
 */
package com.jalnelix.android.wdb.order.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.QRCodeUtil;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.base.BaseDialogFragment;

public class PickUpQRCodeDialogFragment extends BaseDialogFragment {


    private ImageView qrImage;
    private TextView nameTv;
    private TextView codeTv;
    private TextView detailTv;

    private ImageView closeBtn;

    private String userName;
    private String codeText;
    private String qrContent;
    private String detailUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root view's own layout width and height from the XML
        // are dropped; the window size comes from onStart instead.
        View view = inflater.inflate(R.layout.wdb_order_dialog_fragmet_pick_up_qr, null);
        nameTv = view.findViewById(R.id.qr_name_tv);
        codeTv = view.findViewById(R.id.qr_code_tv);
        qrImage = view.findViewById(R.id.qr_code_img);
        detailTv = view.findViewById(R.id.view_detail_tv);
        closeBtn = view.findViewById(R.id.close_btn);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameTv.setText(userName);
        codeTv.setText(codeText);
        // The image's layout-param width and height are treated as dp and converted to pixels for
        // the QR bitmap. The layout must therefore give the image a fixed size, because
        // MATCH_PARENT or WRAP_CONTENT would feed negative values into the conversion.
        qrImage.setImageBitmap(QRCodeUtil.createQRImage(qrContent, AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), qrImage.getLayoutParams().width),
                AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), qrImage.getLayoutParams().height),
                Color.BLACK,
                null));

        detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailUrl is read when the click happens, not when the view is built, so a URL
                // set after the dialog is shown is still used.
                HybridClient.request(v.getContext(), detailUrl);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Runs in onStart, once the dialog window exists, so these attributes replace the
            // default dialog width and centring.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }


    public void setCodeText(String codeText) {
        this.codeText = codeText;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }


    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
