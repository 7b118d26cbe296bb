// Stand-in for the host's base fragment: builds its view through inflaterView and calls loadData once (at once or on first show).
package com.jalnelix.android.wdb.business.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseLazyLoadFragment extends Fragment {

    private boolean dataLoaded;

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** True: load on first show. False: load as soon as the view exists. */
    protected boolean enableLazyLoad() {
        return true;
    }

    public abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflaterView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!enableLazyLoad()) loadOnce();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enableLazyLoad() && getUserVisibleHint() && !isHidden()) loadOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && enableLazyLoad() && isResumed()) loadOnce();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && enableLazyLoad() && isResumed()) loadOnce();
    }

    private void loadOnce() {
        if (dataLoaded || getView() == null) return;
        dataLoaded = true;
        loadData();
    }
}
