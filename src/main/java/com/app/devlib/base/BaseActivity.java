package com.app.devlib.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.devlib.app.App;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * The page now shown.
     */
    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initViews();
        initListeners();
        initDatas();
    }

    public abstract int getContentView();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initDatas();

    public View getView(int id) {
        return findViewById(id);
    }

    //按 1080 x 1920 的设计图缩放
    public int getViewWidth(int px) {
        return px * App.width / 1080;
    }

    public int getViewHeight(int px) {
        return px * App.height / 1920;
    }

    /**
     * Shows to in place of from. Pages of a ViewPager are shown by moving the pager to the page
     * whose adapter item is to; with no page shown yet nothing changes.
     */
    public void switchContent(Fragment from, Fragment to) {
        View page = null == from ? null : from.getView();
        if (null == page || !(page.getParent() instanceof ViewPager))
            return;
        ViewPager pager = (ViewPager) page.getParent();
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == to)
                pager.setCurrentItem(i, false);
        }
        fragment = to;
    }
}
