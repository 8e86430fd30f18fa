/*
 * initView builds the bar's four children once: a full-size centred title, left and right button
 * rows, and a one-pixel bottom line. setProps may be called again at any time; it restyles the bar
 * and rebuilds both button rows from the new props. Click handlers read the props and listener
 * fields at click time, not when they are built, so setting the listener before or after setProps
 * behaves the same.
 */
package com.calvario.client.view.navbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calvario.client.R;
import com.calvario.client.aliyun.AppUtils;
import com.calvario.client.listener.HDNavBarClickListener;
import com.calvario.client.view.menu.HDMoreMenu;
import com.calvario.sdk.hybridengine.model.NavbarProps;
import com.calvario.sdk.hybridengine.model.OptionMenuItem;

/**
 * The native navbar of an H5 page, drawn from NavbarProps: back (icon, title) and close buttons on
 * the left, the title in the middle, the option menu buttons on the right and a bottom border.
 * Clicks go to HDNavBarClickListener: close as onBack, back as onBack unless the page gave an
 * onBackClickId; the back id, titles and menu buttons as onClick with their JS function name. A
 * menu button with children opens them in HDMoreMenu.
 */
public class HDNavBar extends RelativeLayout {

    /**
     * Context for the child views and for Glide loads.
     */
    public Context mContext;

    public HDTitleView titleView;

    public LinearLayout leftView;

    public LinearLayout rightView;

    public View borderView;

    /**
     * Last props given to setProps, null before the first call; initLeftView, initRightView, tint
     * and performBackClick read it.
     */
    public NavbarProps props;

    /**
     * With no listener, back, close and plain menu clicks do nothing, while menu buttons with
     * children still open their menu.
     */
    public HDNavBarClickListener hdNavBarClickListener;

    /**
     * Every constructor runs initView, so the children exist whether the bar is made in code or
     * inflated.
     */
    public HDNavBar(Context context) {
        super(context);
        initView(context);
    }

    public HDNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HDNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The title spans the bar and is added first, so the buttons on both sides lie above it
        // and get their own clicks.
        titleView = new HDTitleView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(Color.BLACK);
        // The 88dp side padding keeps the centred text clear of the buttons; a longer title is cut
        // with an ellipsis.
        int side = AppUtils.dp2px(context, 88);
        titleView.setPadding(side, 0, side, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        leftView = new LinearLayout(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);

        rightView = new LinearLayout(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);

        borderView = new View(context);
        // Height 1 is in pixels, not dp.
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        borderParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(borderView, borderParams);
    }

    public void setHdNavBarClickListener(HDNavBarClickListener hdNavBarClickListener) {
        this.hdNavBarClickListener = hdNavBarClickListener;
        // The title view gets the listener as well, for its click and double-click functions.
        titleView.setHdNavBarClickListener(hdNavBarClickListener);
    }

    /**
     * Redraws the whole bar from props. Empty colors keep the current ones; a malformed color
     * throws from Color.parseColor.
     */
    public void setProps(NavbarProps props) {
        this.props = props;
        // Null props keep the current look and skip the rebuilds below, which read props directly;
        // performBackClick then returns false.
        if (props == null) return;
        if (!TextUtils.isEmpty(props.bgColor)) {
            setBackgroundColor(Color.parseColor(props.bgColor));
        }
        if (!TextUtils.isEmpty(props.bottomBorderColor)) {
            borderView.setBackgroundColor(Color.parseColor(props.bottomBorderColor));
        }
        if (!TextUtils.isEmpty(props.color)) {
            titleView.setTextColor(Color.parseColor(props.color));
        }
        // The title and its click ids are set even when empty, so stale ones from earlier props
        // are replaced.
        titleView.setText(props.title);
        titleView.setOnTitleClickFun(props.onTitleClickId);
        titleView.setOnTitleDoubleClickFun(props.onTitleDoubleClickId);
        initLeftView();
        initRightView();
    }

    private void initLeftView() {
        // Cleared first so repeated setProps calls replace the buttons rather than stacking them.
        leftView.removeAllViews();
        if (!props.hideBack) {
            HDNavBarImage backView = new HDNavBarImage(mContext);
            backView.setBack(true);
            // A page icon is loaded by Glide as given; otherwise the stock back arrow is tinted
            // with the bar color.
            if (!TextUtils.isEmpty(props.backIcon)) {
                Glide.with(mContext).load(props.backIcon).into(backView);
            } else {
                backView.setImageResource(R.drawable.abc_ic_ab_back_material);
                tint(backView);
            }
            backView.setOnClickListener(backClick);
            leftView.addView(backView);
            // onlyBackIcon leaves out the back title.
            if (!props.onlyBackIcon && !TextUtils.isEmpty(props.backTitle)) {
                HDNavBarText backTitleView = new HDNavBarText(mContext);
                backTitleView.setBack(true);
                backTitleView.setText(props.backTitle);
                if (!TextUtils.isEmpty(props.color)) {
                    backTitleView.setTextColor(Color.parseColor(props.color));
                }
                backTitleView.setOnClickListener(backClick);
                leftView.addView(backTitleView);
            }
        }
        // Close always calls onBack directly and ignores onBackClickId.
        if (props.needClose) {
            HDNavBarImage closeView = new HDNavBarImage(mContext);
            closeView.setClose(true);
            closeView.setImageResource(R.drawable.abc_ic_clear_material);
            tint(closeView);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hdNavBarClickListener != null) {
                        hdNavBarClickListener.onBack();
                    }
                }
            });
            leftView.addView(closeView);
        }
    }

    private void tint(HDNavBarImage imageView) {
        // Without a bar color the stock icon keeps its own color.
        if (!TextUtils.isEmpty(props.color)) {
            imageView.setColorFilter(Color.parseColor(props.color));
        }
    }

    /**
     * Shared by the back icon and back title. Example: with onBackClickId "goBack" a click sends
     * onClick("goBack") and not onBack; with no id it falls through to onBack.
     */
    private final OnClickListener backClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!performBackClick() && hdNavBarClickListener != null) {
                hdNavBarClickListener.onBack();
            }
        }
    };

    private void initRightView() {
        rightView.removeAllViews();
        // Without a menu list the right side stays empty.
        if (props.optionMenu == null || props.optionMenu.menus == null) return;
        for (int i = 0; i < props.optionMenu.menus.size(); i++) {
            OptionMenuItem item = props.optionMenu.menus.get(i);
            // Null entries are skipped and take no slot.
            if (item == null) continue;
            // navbar_more is shown when the item has neither icon nor text.
            final HDBadgeButton button = new HDBadgeButton(mContext, R.mipmap.navbar_more, item.icon, item.text, item.badge);
            // An item's own color wins over the bar color.
            button.setColor(!TextUtils.isEmpty(item.color) ? item.color : props.color);
            button.setOnClickFun(item.onClickId);
            button.setChildren(item.children);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Children take precedence: an item with both children and onClickId opens the
                    // menu and sends nothing, and one with neither does nothing.
                    if (button.getChildren() != null && !button.getChildren().isEmpty()) {
                        new HDMoreMenu(mContext, button.getChildren()).showMenu(button);
                    } else if (hdNavBarClickListener != null && !TextUtils.isEmpty(button.getOnClickFun())) {
                        hdNavBarClickListener.onClick(button.getOnClickFun());
                    }
                }
            });
            rightView.addView(button);
        }
    }

    public void hideRightView() {
        // Only visibility changes; setProps does not touch it, so a hidden row stays hidden after
        // new props.
        rightView.setVisibility(GONE);
    }

    public void showRightView() {
        rightView.setVisibility(VISIBLE);
    }

    /**
     * Sends the page's onBackClickId to the listener. Returns false when the page gave none, so
     * the caller does its own back.
     */
    public boolean performBackClick() {
        // A missing listener also returns false, and backClick's own null check then does nothing.
        if (props == null || TextUtils.isEmpty(props.onBackClickId) || hdNavBarClickListener == null) {
            return false;
        }
        hdNavBarClickListener.onClick(props.onBackClickId);
        return true;
    }
}
