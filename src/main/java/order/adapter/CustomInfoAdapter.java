/*
 * Lists custom-info groups, each as a title followed by one text row per field, with image fields
 * shown as a horizontal thumbnail strip. The adapter only hands each NewCustomInfo and its
 * templateName to the holder's bind, which rebuilds its container's rows from scratch on every
 * bind. Image fields get a nested RecyclerView driven by a new CommentImageAdapter. setInfos does
 * not notify the adapter, so a refresh after replacing the list is up to the caller.
 */
package order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.order.model.response.detail.CustomInfos;
import com.jalnelix.android.wdb.order.model.response.detail.NewCustomInfo;

import java.util.ArrayList;

/**
 * 自定义信息适配器
 */

public class CustomInfoAdapter extends RecyclerView.Adapter<CustomInfoAdapter.CustomInfoViewHolder> {
    private ArrayList<NewCustomInfo> infos;

    @Override
    public CustomInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CustomInfoViewHolder(inflater.inflate(R.layout.wdb_order_qr_user_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomInfoViewHolder holder, int position) {
        holder.bind(infos.get(position), infos.get(position).templateName);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setInfos is first called, counts as zero items.
        return infos == null ? 0 : infos.size();
    }

    public void setInfos(ArrayList<NewCustomInfo> infos) {
        this.infos = infos;
    }

    public static class CustomInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        /**
         * Built lazily on the first bind and then reused; this one instance is passed to every
         * addView in this holder.
         */
        private LinearLayout.LayoutParams params = null;
        private LinearLayout container;

        public CustomInfoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_temple_name);
            container = itemView.findViewById(R.id.custom_info_ll);
        }

        public void bind(NewCustomInfo customInfo, String name) {

            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows get a 39 dp left margin and a 6 dp bottom margin, converted to pixels
                // through the app context.
                int bottomMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 6);
                int leftMargin = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 39);
                params.setMargins(leftMargin, 0, 0, bottomMargin);
            }

            titleView.setText(name);
            // A recycled holder still has the rows of the entry it showed before.
            container.removeAllViews();
            for (int i = 0; i < customInfo.customInfos.size(); i++) {
                CustomInfos info = customInfo.customInfos.get(i);
                TextView child = new TextView(container.getContext());
                child.setTextColor(0xff666666);
                child.setTextSize(13);
                // A field whose format is "pic" adds its "name：" label and image strip only when
                // it has at least one URL, so an image field with no images adds nothing. Any
                // other format adds one "name：value" row; name Size and value L give "Size：L".
                // customInfos must be non-null for the loop.
                if (!TextUtils.isEmpty(info.format) && "pic".equals(info.format)) {
                    child.setText(String.format("%s：", info.name));
                    if (info.imgs != null && info.imgs.size() > 0) {
                        container.addView(child, params);
                        addPicList(info, container.getContext(), container, params);
                    }
                } else {
                    child.setText(String.format("%s：%s", info.name, info.value));
                    container.addView(child, params);
                }
            }

        }

        /**
         * Builds a horizontal RecyclerView fed by a fresh CommentImageAdapter over the field's
         * URLs and appends it with the same shared params as the text rows.
         */
        private void addPicList(CustomInfos info, Context context, LinearLayout container, LinearLayout.LayoutParams params) {
            RecyclerView commentImageView = new RecyclerView(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            commentImageView.setLayoutManager(layoutManager);
            CommentImageAdapter adapter = new CommentImageAdapter();
            adapter.setImageUrls(info.imgs);
            commentImageView.setAdapter(adapter);
            container.addView(commentImageView, params);
        }
    }

}
