/*
 * Hosts a Weex page named by weexPage and keeps that name across saved state. It inflates
 * fragment_weex as its root view and leaves the concrete container to subclasses through
 * getContainer. init links the container back to this fragment and starts rendering.
 * onHiddenChanged tells the container when the page appears or disappears.
 */
package com.calvario.sdk.weex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calvario.sdk.weex.R;
import com.calvario.sdk.weex.container.AbsWeexContainer;

public abstract class AbsWeexFragment extends Fragment {


    public String weexPage;
    
    public ViewGroup rootView;

    public Activity attachActivity;

    
    public AbsWeexFragment() {
    }

    public AbsWeexFragment(String weexPage) {
        this.weexPage = weexPage;
    }
    
    /**
     * May return null; init and onHiddenChanged check for that before each use.
     */
    public abstract AbsWeexContainer getContainer();

    public String getWeexPage() {
        return weexPage;
    }

    public Activity getAttachActivity() {
        return attachActivity;
    }

    public void setAttachActivity(Activity attachActivity) {
        this.attachActivity = attachActivity;
    }

    /**
     * Subclasses call this once the container exists. The fragment is attached before renderPage
     * runs.
     */
    public void init(){
        if(getContainer() == null){
            return;
        }
        getContainer().attachFragment(this);
        getContainer().renderPage();
    }


    

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A name given to the constructor wins. Restoring from the bundle covers recreation
        // through the no-argument constructor, which leaves weexPage null.
        if (weexPage == null && savedInstanceState != null) {
            weexPage = savedInstanceState.getString("weexPage");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "weexPage" key that onCreate reads back.
        outState.putString("weexPage", weexPage);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null parent means the layout's own root layout parameters are not applied here.
        View itemView = inflater.inflate(R.layout.fragment_weex, null);
        rootView = (ViewGroup) itemView;

        return itemView;
    }

    public void preRenderPage() {
        System.out.println("preRenderPage");
    }

    public void postRenderPage() {
        System.out.println("postRenderPage");
    }


    /**
     * fragment在切换了view的显示和隐藏时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // true means hidden, which maps to onViewDisappear; false maps to onViewAppear.
        if (hidden == true) {
            if(getContainer() != null){
                getContainer().onViewDisappear();
            }
        } else {
            if(getContainer() != null){
                getContainer().onViewAppear();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
