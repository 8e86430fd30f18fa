/*
 * Nav-bar button that shows an image or a text label with an optional badge, and holds the child
 * menu items and click-function string required by HDButtonInterface. Only the five-argument
 * constructor inflates the badge layout into this RelativeLayout and runs initView. initView picks
 * visibility, badge style and spacing once, from the values passed in. The other constructors
 * leave the child view fields null. Later setters only store values, except setColor, which also
 * changes the text view.
 */
package com.calvario.client.view.navbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.calvario.client.R;
import com.calvario.sdk.hybridengine.model.OptionMenuItem;
import com.calvario.client.aliyun.AppUtils;

import java.util.ArrayList;

public class HDBadgeButton extends RelativeLayout implements HDButtonInterface {

    public Context mContext;

    public View rootView;

    public ImageView imageView;

    public TextView textView;

    public TextView badgeView;

    public TextView badgeCircleView;

    public int resourceId;

    public String icon, text, badge, color;

    public ArrayList<OptionMenuItem> children;

    public String onClickFun;

    public HDBadgeButton(@NonNull Context context) {
        super(context);
    }

    public HDBadgeButton(@NonNull Context context, int resourceId, String icon, String text, String badge) {
        super(context);
        this.mContext = context;
        this.resourceId = resourceId;
        this.icon = icon;
        this.text = text;
        this.badge = badge;
        inflateView(context);
    }

    private void inflateView(Context context) {
        mContext = context;
        inflate(context, R.layout.navbar_badge_button, this);
        initView();
    }

    private void initView() {
        rootView = findViewById(R.id.root_view);
        imageView = findViewById(R.id.image_view);
        textView = findViewById(R.id.text_view);
        badgeView = findViewById(R.id.badge_view);
        badgeCircleView = findViewById(R.id.badge_circle_view);
        // A drawable resource id above 0 shows the image. A non-empty icon string, checked next,
        // loads into the same ImageView afterwards and takes its place.
        if (resourceId > 0) {
            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            Glide.with(mContext).load(resourceId).into(imageView);
        }
        // The image wins over the text: text is shown only when icon is empty. If icon and text
        // are both empty, visibility stays as the layout or the resource branch above set it.
        if (!TextUtils.isEmpty(icon)) {
            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            Glide.with(mContext).load(icon).into(imageView);
        } else if (!TextUtils.isEmpty(text)) {
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
        // These casts need both views to sit directly inside a ConstraintLayout in the inflated
        // layout; otherwise a ClassCastException is thrown.
        ConstraintLayout.LayoutParams imageViewLayoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        ConstraintLayout.LayoutParams textViewLayoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (!TextUtils.isEmpty(badge)) {
            // The badge value "0" shows the small circle instead of a number, with 7dp right
            // padding on the root and a 1dp child margin. Any other non-empty value, such as "3",
            // is shown as text with 5dp padding and a 5dp margin.
            if (TextUtils.equals(badge, "0")) {
                badgeCircleView.setVisibility(VISIBLE);
                badgeView.setVisibility(GONE);
                rootView.setPadding(0, 0, AppUtils.dp2px(mContext, 7), 0);
                imageViewLayoutParams.rightMargin = AppUtils.dp2px(mContext, 1);
                textViewLayoutParams.rightMargin = AppUtils.dp2px(mContext, 1);
            } else {
                rootView.setPadding(0, 0, AppUtils.dp2px(mContext, 5), 0);
                badgeCircleView.setVisibility(GONE);
                badgeView.setVisibility(VISIBLE);
                badgeView.setText(badge);
                imageViewLayoutParams.rightMargin = AppUtils.dp2px(mContext, 5);
                textViewLayoutParams.rightMargin = AppUtils.dp2px(mContext, 5);
            }
        } else {
            // No badge: both badge views are hidden, the root gets 10dp of right padding, and the
            // children get no right margin.
            rootView.setPadding(0, 0, AppUtils.dp2px(mContext, 10), 0);
            imageViewLayoutParams.rightMargin = 0;
            textViewLayoutParams.rightMargin = 0;
            badgeView.setVisibility(GONE);
            badgeCircleView.setVisibility(GONE);
        }
        // Setting the params again makes the margin changes take effect.
        imageView.setLayoutParams(imageViewLayoutParams);
        textView.setLayoutParams(textViewLayoutParams);
    }

    public HDBadgeButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HDBadgeButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HDBadgeButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isBack() {
        // Always false, and setBack ignores its argument, so this button never reports itself as a
        // back button.
        return false;
    }

    @Override
    public void setBack(boolean back) {
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        // Only stores the value; the badge views keep what initView chose.
        this.badge = badge;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, and throws
            // IllegalArgumentException for anything else. An empty or null color leaves the text
            // color unchanged.
            textView.setTextColor(Color.parseColor(color));
        }
    }

    @Override
    public ArrayList<OptionMenuItem> getChildren() {
        return children;
    }

    @Override
    public void setChildren(ArrayList<OptionMenuItem> itemArrayList) {
        // The list is created on first use, so getChildren returns null until then. The items are
        // copied, and a null argument leaves the list empty.
        if (children == null) {
            children = new ArrayList<>();
        }
        children.clear();
        if (itemArrayList != null) {
            for (int i = 0; i < itemArrayList.size(); i++) {
                children.add(itemArrayList.get(i));
            }
        }
    }

    @Override
    public String getOnClickFun() {
        return onClickFun;
    }

    @Override
    public void setOnClickFun(String fun) {
        this.onClickFun = fun;
    }
}
