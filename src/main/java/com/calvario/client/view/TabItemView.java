/*
 * One tab of a tab bar, with a label, an icon that can play Lottie animations, and a red-dot
 * badge. setTabData binds a TabItemConfig and position and shows the unselected look. A tap or a
 * call to setSelected marks the tab selected, notifies the listener with its position and title,
 * logs the tab's url through SLSLogManager, and shows the selected style and icon. updateData
 * merges nonempty fields from a new config and redraws in the current state. Only the two
 * constructors without an AttributeSet inflate the layout.
 */
package com.calvario.client.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.calvario.client.R;
import com.calvario.client.aliyun.log.SLSLogManager;
import com.calvario.client.model.TabItemConfig;
import com.calvario.sdk.util.BitmapUtil;

public class TabItemView extends RelativeLayout {

    public Context mContext;
    /**
     * Set by setTabData. Until then the render methods throw on it inside their try blocks and
     * only print the error.
     */
    public TabItemConfig tabData;
    public TextView nameView;
    public LottieAnimationView imageView;
    public View redCircleView;
    public OnItemClickListener onItemClickListener;
    public int position;
    /**
     * Stored as the icon's tag in initView; setSelected compares the two before changing the icon.
     */
    public String tabName;
    /**
     * Lets updateData redraw in the current state.
     */
    public boolean isSelected;

    public TabItemView(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_view, this);
        initView(view);
    }

    public TabItemView(Context context,String tabName) {
        super(context);
        mContext = context;
        this.tabName = tabName;
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_view, this);
        initView(view);
    }

    private void initView(View view){
        if(view == null){
            return;
        }
        imageView = view.findViewById(R.id.image_view);
        imageView.setTag(tabName);
        nameView = view.findViewById(R.id.name_view);
        redCircleView = view.findViewById(R.id.red_circle_view);
        // Inflating with a root returns that root, so view is this layout and a tap anywhere on
        // the tab selects it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               setSelected();
            }
        });
    }

    /**
     * These constructors skip inflation, so the child views stay null and the null-checked steps
     * do nothing.
     */
    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public   interface OnItemClickListener  {
        void onItemClick(int position,String id);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * flag is passed straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRedCircle(int flag){
        if(redCircleView != null){
            redCircleView.setVisibility(flag);
        }
    }

    public void setSelected(){
        isSelected = true;
        try {
            // If tabData is null, reading its title throws, and the catch below skips the rest of
            // this block.
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(position,tabData.title);
            }
            if(tabData != null){
                SLSLogManager.getInstance().routerLog(tabData.url);
            }
            if(nameView != null){
                nameView.setText(tabData.title);
                nameView.setTextColor(Color.parseColor("#66c7ff"));
                TextPaint textPaint = nameView.getPaint();
                if(textPaint != null){
                    textPaint.setFakeBoldText(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(imageView != null){
                try {
                    // skip when the image view belongs to a different tab
                    Object rawTag = imageView.getTag();
                    String tag = rawTag == null ? null : String.valueOf(rawTag);
                    // A null tag equals a null tabName, so a view built with the one-argument
                    // constructor still gets its selected icon.
                    if(!TextUtils.equals(tag,tabName)){
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Lottie looks in the assets' images folder for images that an animation refers
                // to.
                imageView.setImageAssetsFolder("images");
                // A selected image takes precedence over a selected Lottie animation. With neither
                // set, the icon is left as it is.
                if(!TextUtils.isEmpty(tabData.selectedImage)){
                    // Values starting with http, which includes https, load from the network
                    // through Glide. Others are names that BitmapUtil.getDrawableId turns into a
                    // drawable id.
                    if(tabData.selectedImage.startsWith("http")){
                        Glide.with(mContext).load(tabData.selectedImage).into(imageView);
                    } else {
                        imageView.clearAnimation();
                        imageView.setImageResource(BitmapUtil.getDrawableId(tabData.selectedImage));
                    }
                } else if(!TextUtils.isEmpty(tabData.selectedLottieUrl)){
                    if(tabData.selectedLottieUrl.startsWith("http")){
                        imageView.setAnimationFromUrl(tabData.selectedLottieUrl);
                    } else {
                        // Without http, the value names a Lottie file in the app's assets.
                        imageView.setAnimation(tabData.selectedLottieUrl);
                    }
                    // Plays once and stops on the last frame.
                    imageView.loop(false);
                    imageView.playAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item is ignored and the old data is kept. Otherwise the tab always starts in the
     * unselected look.
     */
    public void setTabData(TabItemConfig item,int position){
        if(item == null){
            return;
        }
        this.tabData = item;
        this.position = position;
        setUnSelect();
    }

    /**
     * Only unSelectedImage is used. If it is empty, the icon keeps whatever it last showed, such
     * as a selected animation's final frame.
     */
    public void setUnSelect(){
        isSelected = false;
        try {
            if(nameView != null){
                nameView.setText(tabData.title);
                nameView.setTextColor(Color.parseColor("#cccccc"));
                nameView.getPaint().setFakeBoldText(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(imageView != null && !TextUtils.isEmpty(tabData.unSelectedImage)){
                if(tabData.unSelectedImage.startsWith("http")){
                    Glide.with(mContext).load(tabData.unSelectedImage).into(imageView);
                } else {
                    imageView.clearAnimation();
                    imageView.setImageResource(BitmapUtil.getDrawableId(tabData.unSelectedImage));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only nonempty fields of config overwrite tabData, and url is never copied. For example, a
     * config with an empty title and selectedImage ic_home keeps the title and swaps the selected
     * image. This does nothing before setTabData, and a null config throws inside the try and is
     * only printed.
     */
    public void updateData(TabItemConfig config){
        try {
            if(tabData != null){
                if(!TextUtils.isEmpty(config.title)){
                    tabData.title = config.title;
                }
                if(!TextUtils.isEmpty(config.selectedImage)){
                    tabData.selectedImage = config.selectedImage;
                }
                if(!TextUtils.isEmpty(config.unSelectedImage)){
                    tabData.unSelectedImage = config.unSelectedImage;
                }
                if(!TextUtils.isEmpty(config.selectedLottieUrl)){
                    tabData.selectedLottieUrl = config.selectedLottieUrl;
                }
                if(isSelected){
                    setSelected();
                } else {
                    setUnSelect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
