package com.obvivex.securitycenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's tab fragments. Each view is built once through initView, initData and
 * initListener, in that order, and fetchData(true) runs the first time that view is resumed.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    // Reset with each new view, so its first resume loads the data again.
    private boolean isDataLoaded;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        isDataLoaded = false;
        // initData uses the views, and initListener uses what initData built.
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchData(!isDataLoaded);
        isDataLoaded = true;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected void initData() {
    }

    protected void initListener() {
    }

    /**
     * Called on every resume; isForceReload is true only the first time for the current view.
     */
    public void fetchData(boolean isForceReload) {
    }
}
