/*
 * Fragment that holds a HomeContainer view and points it at a weex page, with home/index.js as the
 * default. The container is only looked up in onCreateView, so getContainer returns null until the
 * view has been created.
 */
package com.calvario.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvario.client.R;
import com.calvario.client.container.HomeContainer;
import com.calvario.sdk.weex.container.AbsWeexContainer;

public class HomeFragment extends CommonFragment {

	public String tabName = "organ";

	public String weexPage = "home/index.js";
	public HomeContainer commonContainer;

	public HomeFragment() {
	}

	/**
	 * A null or empty page name falls back to the default, both for the parent and for this field.
	 */
	public HomeFragment(String weexPage) {
		super(TextUtils.isEmpty(weexPage) ? "home/index.js" : weexPage);
		this.weexPage = TextUtils.isEmpty(weexPage) ? "home/index.js" : weexPage;
	}

	@Override
	public AbsWeexContainer getContainer() {
		return commonContainer;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent. The layout must contain common_container as a HomeContainer,
		// or the typed lookup below fails with a cast error.
		View view = inflater.inflate(R.layout.fragment_home, null);

		commonContainer = view.findViewById(R.id.common_container);
		
		commonContainer.setWeexPage(weexPage);
		init();

		return view;
	}

}
