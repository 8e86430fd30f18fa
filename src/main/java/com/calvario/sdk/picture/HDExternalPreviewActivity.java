/*
 * Full-screen preview of a media list passed in the intent, one swipeable page per item.
 * initPreviewPages picks a display path per item, builds a video or image fragment for it, hands
 * the fragments to a pager adapter and opens the requested page. The page listener keeps
 * currentPosition and the "n/total" title in step with swipes.
 */
package com.calvario.sdk.picture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calvario.sdk.picture.adapter.ContentPagerAdapter;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.MediaUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HDExternalPreviewActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public ImageView closeView;
    public TextView titleView;
    /**
     * Number of fragments built; the title's denominator.
     */
    public int mediaCount;
    public ContentPagerAdapter adapter;

    /**
     * Written only by onPageSelected.
     */
    public int currentPosition;
    public List<LocalMedia> mediaList = new ArrayList<>();
    public ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hd_preview_external);

        viewPager = findViewById(R.id.view_pager);
        closeView = findViewById(R.id.close_view);
        titleView = findViewById(R.id.title_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the views are found because it writes to titleView and viewPager.
        initPreviewPages();
    }

    private void initPreviewPages() {
        mediaList = (List<LocalMedia>) getIntent().getSerializableExtra("previewSelectList");
        int position = getIntent().getIntExtra("position", 0);
        // With no list, no adapter is set and the pager stays empty.
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }

        for (LocalMedia media : mediaList) {
            // A null entry returns from setup at once, so no adapter is set even for the entries
            // before it.
            if (media == null) {
                return;
            }
            String path = "";
            // Choice, by example: cut only gives the cut path; compressed, with or without a cut,
            // gives the compress path; neither gives the Android Q copy when non-empty, else the
            // original path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                boolean compressed = media.isCompressed() || (media.isCut() && media.isCompressed());
                path = compressed ? media.getCompressPath() : (!TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() : media.getPath());
            }
            // The page shows the chosen path as it is; the decoded copy below serves the http check only.
            String previewPath = path;
            // A null path skips decoding.
            if (path != null) {
                try {
                    // Turns percent-escapes into plain text before the http check. A '%' not followed
                    // by two hex digits (e.g. "100%.png") leaves the path unchanged.
                    path = URLDecoder.decode(path, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            boolean isHttpUrl = PictureMimeType.isHasHttp(path);
            // Remote items guess the type from the original path's file extension; a local item
            // keeps its stored type, but an empty stored type falls back to the same guess.
            String mimeType = isHttpUrl ? URLConnection.guessContentTypeFromName(media.getPath()) : media.getMimeType();
            if (TextUtils.isEmpty(media.getMimeType())) {
                mimeType = URLConnection.guessContentTypeFromName(media.getPath());
            }
            boolean isVideo = PictureMimeType.isHasVideo(mimeType);
            BaseFragment fragment;
            if (isVideo) {
                // Both page types get the undecoded path; the host is set on each page afterwards.
                fragment = new WebVedioPlayFragment(previewPath);
            } else {
                boolean isLongImage = MediaUtils.isLongImg(media);
                fragment = new ImagePreviewFragment(previewPath, isHttpUrl, isLongImage);
            }
            fragment.setAttachActivity(this);
            fragments.add(fragment);
        }
        mediaCount = fragments.size();
        // Clamping, by example: with 3 pages, -1 becomes 0 and 7 becomes 2.
        position = position < 0 ? 0 : position;
        if (position >= mediaCount) {
            position = mediaCount - 1;
        }
        // Always starts at 1; when the clamped position is not 0, setCurrentItem below fires
        // onPageSelected and rewrites it, e.g. position 2 of 3 gives "3/3".
        titleView.setText(new StringBuffer().append(1).append("/").append(mediaCount).toString());
        adapter = new ContentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side alive across swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                titleView.setText(new StringBuffer().append(position + 1).append("/").append(mediaCount).toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after the listener is added so the initial jump updates the title and
        // currentPosition.
        viewPager.setCurrentItem(position);
    }
}
