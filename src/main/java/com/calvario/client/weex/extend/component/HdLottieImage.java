/*
 * Weex component that shows a Lottie animation loaded from a URL, with src and loop set from the
 * page's properties. Each property setter stores its value and then calls play, so every change
 * reloads the animation from src and starts it again, once a host view exists.
 */
package com.calvario.client.weex.extend.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class HdLottieImage extends WXComponent<LottieAnimationView> {

    public LottieAnimationView lottieAnimationView;

    public String src ;
    public boolean loop;

    public HdLottieImage(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    /**
     * Does nothing until the host view exists and src is non-empty, so a loop value set before src
     * only takes effect when src arrives.
     */
    private void play(){
        if(lottieAnimationView != null && !TextUtils.isEmpty(src)){
            try {
                lottieAnimationView.setImageAssetsFolder("images");
                lottieAnimationView.setAnimationFromUrl(src);
                lottieAnimationView.loop(loop);
                lottieAnimationView.playAnimation();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean isLoop){
        this.loop = isLoop;
        play();
    }

    @WXComponentProp(name = "src")
    public void setSrc(String Src){
        this.src = Src;
        play();
    }

    @Override
    public LottieAnimationView initComponentHostView(@NonNull Context context) {
        // If creating the view throws, null is returned and play stays a no-op.
        try {
            lottieAnimationView = new LottieAnimationView(context);
            lottieAnimationView.setImageAssetsFolder("images");
        }catch (Exception e){
            e.printStackTrace();
        }
        return lottieAnimationView;
    }
}
