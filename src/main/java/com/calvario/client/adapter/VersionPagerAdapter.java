/*
 * Feeds a ViewPager from a list of ready-made page views, each page's view doubling as its key.
 */
package com.calvario.client.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class VersionPagerAdapter extends PagerAdapter {
    public ArrayList<View> views;

    public VersionPagerAdapter(ArrayList<View> views){
        this.views = views;
    }

    /**
     * 页卡数量
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 当前页卡是否对应相应的key
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 实例化position所对应的页卡
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // Adding the stored view and returning that same object lets the identity check in
        // isViewFromObject match. destroyItem removes the view again by position, so the list
        // order must not change while pages are attached.
        viewGroup.addView(views.get(position));
        return views.get(position);
    }

    /**
     * 销毁当前页卡
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }
}
