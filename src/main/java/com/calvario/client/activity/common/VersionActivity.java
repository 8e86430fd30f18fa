/*
 * Shows a three-page image walkthrough in a ViewPager and then hands off to the home screen.
 * onCreate binds the views, builds the pages and marks the first one. Every page change goes
 * through selectPage to updateIndicators, which switches between the dot row and the enter button
 * and moves the pager above whichever one is shown. Tapping the enter button stores a cached flag,
 * starts HomeActivity with any "GT_PUSH" extra from the launching intent, and finishes this
 * activity.
 */
package com.calvario.client.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cache.CacheValues;
import statusbar.StatusBarUtil;

import com.bumptech.glide.Glide;
import com.calvario.client.R;
import com.calvario.client.activity.HomeActivity;
import com.calvario.client.adapter.VersionPagerAdapter;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.ui.activity.HDBaseActivity;

import java.util.ArrayList;

public class VersionActivity extends HDBaseActivity implements View.OnClickListener {
    public ViewPager viewPager;

    public View selectView;

    // 底部指示器
    public ImageView pageIndicator1, pageIndicator2, pageIndicator3;

    public Button enterButton;
    public ArrayList<View> pageViews;
    public VersionPagerAdapter pagerAdapter;

    /**
     * On the last page (position 2) the enter button replaces the dot row. On any other page all
     * three dots are first reset to normal, then only the dot for the position is set to selected,
     * so position 1 highlights only the second dot.
     */
    private void updateIndicators(int position) {
        if (position == 2) {
            enterButton.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
            // addRule sets the ABOVE anchor on the existing params each time, so the pager always
            // sits above the bottom view that is currently visible.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.enter_view);
            viewPager.setLayoutParams(params);
        } else {
            enterButton.setVisibility(View.GONE);
            selectView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.select_view);
            viewPager.setLayoutParams(params);
            pageIndicator1.setImageResource(R.mipmap.version_pager_normal);
            pageIndicator2.setImageResource(R.mipmap.version_pager_normal);
            pageIndicator3.setImageResource(R.mipmap.version_pager_normal);
            switch (position) {
                case 0:
                    pageIndicator1.setImageResource(R.mipmap.version_pager_selected);
                    break;
                case 1:
                    pageIndicator2.setImageResource(R.mipmap.version_pager_selected);
                    break;
                case 2:
                    pageIndicator3.setImageResource(R.mipmap.version_pager_selected);
                    break;
            }
        }
    }

    private void loadImage(ImageView imageView, int resId) {
        // Glide is bound to the application context from HDBaseConfig, so the load follows the
        // application's lifetime instead of this activity's.
        Glide.with(HDBaseConfig.getInstance().getApplication()).load(Integer.valueOf(resId)).into(imageView);
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        // Each page inflates the same item layout without a parent, and only the image differs.
        // The order of adding sets positions 0 to 2, which updateIndicators relies on.
        View view1 = LayoutInflater.from(this).inflate(R.layout.layout_version_item, null);
        ImageView image1 = (ImageView) view1.findViewById(R.id.version_image);
        loadImage(image1, R.mipmap.version_introduce_1);
        pageViews.add(view1);

        View view2 = LayoutInflater.from(this).inflate(R.layout.layout_version_item, null);
        ImageView image2 = (ImageView) view2.findViewById(R.id.version_image);
        loadImage(image2, R.mipmap.version_introduce_2);
        pageViews.add(view2);

        View view3 = LayoutInflater.from(this).inflate(R.layout.layout_version_item, null);
        ImageView image3 = (ImageView) view3.findViewById(R.id.version_image);
        loadImage(image3, R.mipmap.version_introduce_4);
        pageViews.add(view3);
        pagerAdapter = new VersionPagerAdapter(pageViews);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Fires when the user settles on a page and forwards the new position to
            // updateIndicators.
            public void onPageSelected(int position) {
                VersionActivity.selectPage(VersionActivity.this, position);
            }
        });
    }

    private void enterHome() {
        // The flag is written before navigating, so it is already stored when HomeActivity starts.
        CacheValues.putBoolean("VersionPage", true);
        startWithPushExtra(new Intent(this, HomeActivity.class));
        finish();
    }

    public static void selectPage(VersionActivity activity, int digit) {
        activity.updateIndicators(digit);
    }

    /**
     * The "GT_PUSH" string is copied only when the launching intent carries it. Otherwise the
     * target intent is started unchanged.
     */
    private void startWithPushExtra(Intent intent) {
        String pushData = null;
        if (getIntent() != null && getIntent().hasExtra("GT_PUSH")) {
            pushData = getIntent().getStringExtra("GT_PUSH");
        }

        if (pushData != null && intent != null) {
            intent.putExtra("GT_PUSH", pushData);
        }

        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The enter button is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.enter_view: {
                enterHome();
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        StatusBarUtil.setTransparentStatusBar(this);
        setPage("active_page");

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        selectView = findViewById(R.id.select_view);
        enterButton = (Button) findViewById(R.id.enter_view);
        // The activity itself handles the click and dispatches it by view id in onClick.
        enterButton.setOnClickListener(this);

        pageIndicator1 = (ImageView) findViewById(R.id.page1);
        pageIndicator2 = (ImageView) findViewById(R.id.page2);
        pageIndicator3 = (ImageView) findViewById(R.id.page3);

        initPages();
        // Setting the adapter does not report the first page as selected, so its indicator state
        // is applied here directly.
        updateIndicators(0);
    }
}
