/*
 * Shows a row of image thumbnails, one item per URL string, in a RecyclerView. Tapping a thumbnail
 * passes the whole URL list and the tapped index to WDBRoute.commentImage in a Bundle.
 * setImageUrls replaces the held list by reference and asks for a full rebind.
 */
package order.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.order.R;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;

/**
 * 自定义信息图片
 */

public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ImageViewHolder> {

    ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ImageViewHolder(inflater.inflate(R.layout.wdb_order_custom_info_pic_layout, null));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.image.load(imageUrls.get(position));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The Bundle carries every URL, not just the tapped one, plus the index of the
                // tap; tapping the third of five thumbnails sends all five URLs with position 2.
                bundle.putStringArrayList("listUrl", imageUrls);
                bundle.putInt("position", position);
                WDBRoute.commentImage(v.getContext(), bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        private WdImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic);
        }
    }
}
