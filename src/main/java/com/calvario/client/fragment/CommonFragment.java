/*
 * A Weex fragment whose page is chosen by whoever constructs it, not fixed in code. onCreateView
 * inflates fragment_common, finds the CommonContainer, passes it the fragment's weexPage, and only
 * then calls init, so the container already holds its page when init runs. getContainer returns
 * null until onCreateView has run.
 */
package com.calvario.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvario.client.R;
import com.calvario.client.container.CommonContainer;
import com.calvario.sdk.weex.container.AbsWeexContainer;
import com.calvario.sdk.weex.fragment.AbsWeexFragment;

public class CommonFragment extends AbsWeexFragment {
    public CommonContainer commonContainer;

    public CommonFragment() {
    }

    public CommonFragment(String weexPage) {
        super(weexPage);
    }

    @Override
    public AbsWeexContainer getContainer() {
        return commonContainer;
    }

    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by super is discarded; only the layout inflated below is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout params on the layout's root element are not
        // applied.
        View contiainer=inflater.inflate(R.layout.fragment_common,null);
        commonContainer = contiainer.findViewById(R.id.common_container);
        commonContainer.setWeexPage(this.weexPage);
        this.init();
        return contiainer;
    }
}
