/*
 * Delays a fragment's data load until it both has a view and is visible to the user, and whichever
 * of these happens last calls loadData through the shared mReadyToLoad flag. Subclasses supply the
 * view, the load and the readiness check. While isReadyToLoad returns false the flag stays set, so
 * each later gain of visibility loads again. It also decides whether to prompt about disabled
 * notifications, skipping the prompt when a reminder was recorded within 15 days.
 */
package com.jalnelix.android.wdb.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.wdb.order.common.constant.ReminderPrefs;
import com.jalnelix.android.wdb.order.model.response.OpenPushResponse;
import com.jalnelix.transaction.util.NotificationsUtils;

/**
 * 描述: 懒加载Fragment
 */
public abstract class LazyLoadFragment extends Fragment {
    /**
     * True while a load is pending; it is set on view creation or on becoming visible before a
     * view exists, and cleared after a load only once isReadyToLoad holds.
     */
    private boolean mReadyToLoad = false;
    protected OpenPushResponse openPushResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean ready = isReadyToLoad();
        // 获取是否 ready initialized
        if (!ready) {
            mReadyToLoad = true;
        } else if (getView() != null) {
            return getView();
        } else {
            mReadyToLoad = true;
        }
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 当前可见的Fragment创建完View后加载数据
        if (mReadyToLoad && getUserVisibleHint()) {
            if (isReadyToLoad()) {
                mReadyToLoad = false;
            }
            loadData();
        }
    }

    /**
     * Fragment变为可见时进行数据加载
     *
     * @param isVisibleToUser 是否显示Fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 如果没有初始化 代表还没走到 onCreateView
            if (getView() == null) {
                mReadyToLoad = true;
            } else if (mReadyToLoad) {
                if (isReadyToLoad()) {
                    mReadyToLoad = false;
                }
                loadData();
            }
        }
    }

    /**
     * create view
     *
     * @param inflater  layout 映射
     * @param container 容器
     * @param bundle    数据
     * @return view
     */
    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle);

    /**
     * 界面上数据加载
     */
    public abstract void loadData();

    /**
     * 界面初始化的准备情况
     */
    protected abstract boolean isReadyToLoad();

    /**
     * 15天内已提醒过则不再提醒
     */
    private boolean isReminderSuppressed() {
        long lastReminder = FileUtil.loadLong(getContext(), ReminderPrefs.KEY_LAST_REMINDER);
        // Counts whole days by integer division, so 14.9 days gives 14 and stays suppressed while
        // 15 days gives 15 and does not; a stored 0 counts as no reminder.
        return lastReminder > 0L && (System.currentTimeMillis() - lastReminder) / 86400000L < 15L;
    }

    protected boolean shouldShowNotificationReminder() {
        return !NotificationsUtils.isNotificationEnabled(getContext()) && !isReminderSuppressed();
    }
}
