package com.calvario.client.manager.version;

/**
 * 自定义的版本更新弹框消失监听
 */
public interface OnUpdateDialogDismissListener {
    /**
     * 普通更新，点击"下次更新"
     */
    void onUpdateCancelClick();

    /**
     * 没有更新
     */
    void onUpdateDisable();

    /**
     * 强制更新，点击，确定更新
     */
    void onForceUpdateClick();

    /**
     * 普通更新，点击，"马上更新"
     */
    void onCommonUpdateClick();

    /**
     * 所有点击"更新"的情况回调
     */
    void onUpdateClick();

}
