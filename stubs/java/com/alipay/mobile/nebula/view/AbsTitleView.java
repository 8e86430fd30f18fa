// Stand-in for the mPaaS Nebula view types, which are not served: base of a custom title bar.
package com.alipay.mobile.nebula.view;

public abstract class AbsTitleView implements H5TitleView {

    public static class MenuData {
    }
}
