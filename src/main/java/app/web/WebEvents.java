package app.web;

/**
 * h5-native交互事件整理
 */
public class WebEvents {

    /**
     * window窗口从show变为hide时的事件
     */
    public static final String viewDisappearEvent = "viewdisappear";

    /**
     * window窗口从hidden变为shown时的事件
     */
    public static final String viewAppearEvent = "viewappear";


    /**
     * 返回按钮事件
     */
    public static final String backPressEvent = "backpress";
}
