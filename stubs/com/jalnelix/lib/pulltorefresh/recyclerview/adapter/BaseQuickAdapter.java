// Stand-in for the host's pull-to-refresh library: a list adapter with typed data, one header item and one footer item.
package com.jalnelix.lib.pulltorefresh.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types of the header and footer items; kept clear of the card and recommend codes. */
    public static final int HEADER_VIEW = 0x10000111;
    public static final int FOOTER_VIEW = 0x10000555;

    protected List<T> mData = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private Runnable newDataListener;

    public BaseQuickAdapter() {
    }

    /** Binds one data item; position is the index in mData. */
    protected abstract void convert(BaseViewHolder helper, T item, int position);

    /** Creates the holder of a data view type. The default has none (an empty row is shown). */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /** View type of the data item at dataPosition. */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        LayoutInflater inflater = mLayoutInflater != null ? mLayoutInflater : LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutResId, parent, false);
    }

    /** Lets the owning list hear about setNewData (it resumes auto loading then). */
    public void setOnNewDataListener(Runnable listener) {
        newDataListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
        if (newDataListener != null) newDataListener.run();
    }

    public void setNewData(Collection<? extends T> data) {
        setNewData(data == null ? new ArrayList<T>() : new ArrayList<T>(data));
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) return;
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
    }

    public void add(int position, T item) {
        if (position < 0 || position > mData.size()) position = mData.size();
        mData.add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    /** Removes the data item at position (an index in mData); out-of-range positions are ignored. */
    public void remove(int position) {
        if (position < 0 || position >= mData.size()) return;
        mData.remove(position);
        int internal = position + getHeaderLayoutCount();
        notifyItemRemoved(internal);
        notifyItemRangeChanged(internal, mData.size() - position);
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null ? 0 : 1;
    }

    public void addHeaderView(View header) {
        boolean created = mHeaderLayout == null;
        if (created) mHeaderLayout = newContainer(header.getContext());
        moveInto(mHeaderLayout, header);
        if (created) notifyItemInserted(0);
    }

    public void addFooterView(View footer) {
        boolean created = mFooterLayout == null;
        if (created) mFooterLayout = newContainer(footer.getContext());
        moveInto(mFooterLayout, footer);
        if (created) notifyItemInserted(getHeaderLayoutCount() + mData.size());
    }

    public void removeFooterView(View footer) {
        if (mFooterLayout == null || footer == null || footer.getParent() != mFooterLayout) return;
        mFooterLayout.removeView(footer);
        if (mFooterLayout.getChildCount() == 0) {
            mFooterLayout = null;
            notifyItemRemoved(getHeaderLayoutCount() + mData.size());
        }
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout == null || header == null || header.getParent() != mHeaderLayout) return;
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) {
            mHeaderLayout = null;
            notifyItemRemoved(0);
        }
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        layout.setLayoutParams(lp);
        return layout;
    }

    private static void moveInto(LinearLayout container, View child) {
        ViewParent parent = child.getParent();
        if (parent == container) return;
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(child);
        container.addView(child, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private boolean isHeaderPosition(int position) {
        return mHeaderLayout != null && position == 0;
    }

    private boolean isFooterPosition(int position) {
        return mFooterLayout != null && position == getHeaderLayoutCount() + mData.size();
    }

    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) return HEADER_VIEW;
        if (isFooterPosition(position)) return FOOTER_VIEW;
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            LinearLayout container = viewType == HEADER_VIEW ? mHeaderLayout : mFooterLayout;
            if (container == null) container = newContainer(mContext);
            ViewParent p = container.getParent();
            if (p instanceof ViewGroup) ((ViewGroup) p).removeView(container);
            return new BaseViewHolder(container);
        }
        BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        return holder != null ? holder : new BaseViewHolder(new Space(mContext));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW) return;
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < 0 || dataPosition >= mData.size()) return;
        convert((BaseViewHolder) holder, mData.get(dataPosition), dataPosition);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The page's context is known from the moment the list shows this adapter.
        mContext = recyclerView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) return grid.getSpanCount();
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isFixedViewType(holder.getItemViewType())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
