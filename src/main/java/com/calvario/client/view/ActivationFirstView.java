/*
 * Runs the first page of an activation flow as a chain of view animations, and turns a tap on the
 * up area into a request to switch to the second page. Building the view with only a Context
 * inflates the layout and starts the whole sequence. The background fish pulses on its own, and
 * the left fish rises 50dp. A one-shot text GIF follows. Six seconds after that GIF starts, the
 * right fish rises and fades in while a looping Lottie arrow fades in. Each step is started from
 * the previous step's end callback or delay, so the order comes from the calls themselves.
 */
package com.calvario.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvario.client.R;
import com.calvario.client.activity.common.ActivationActivity;
import com.calvario.client.aliyun.AppUtils;

public class ActivationFirstView extends RelativeLayout {
    /**
     * Kept from the constructor for the Glide calls and the dp conversion.
     */
    public Context context;
    /**
     * Receives onSwitchToSecond when the up area is tapped; while it is null, taps do nothing.
     */
    public ActivationActivity.ActivationPageListener pagerClickListener;


    public ActivationFirstView(Context context) {
        super(context);
        this.context = context;
        // The layout must be inflated before initViews, because every step looks its views up by
        // id.
        inflate(context, R.layout.view_activation_first, this);
        initViews();
    }

    public ActivationFirstView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only inflates the layout; initViews is not called here, so on this path no animation
        // runs and the up area has no click handler.
        inflate(context, R.layout.view_activation_first, this);
    }

    public void setOnPagerClickListener(ActivationActivity.ActivationPageListener listener) {
        // Can be set after construction, because the click handler reads the field at tap time
        // rather than when it is installed.
        this.pagerClickListener = listener;
    }

    private void initViews() {
        // The wave icon and the background pulse run independently; only animateLeftFish starts
        // the chained sequence.
        loadWaveIcon();
        startFishBgAnimation();
        animateLeftFish();
        RelativeLayout upView = findViewById(R.id.up_scroll_view);
        upView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerClickListener != null) {
                    pagerClickListener.onSwitchToSecond();
                }
            }
        });
    }

    private void loadWaveIcon() {
        ImageView waveView = findViewById(R.id.wave_view);
        // Glide decodes the resource asynchronously and sets it on waveView once it is ready.
        Glide.with(context)
                .load(Integer.valueOf(R.mipmap.activation_wave_icon))
                .into(waveView);
    }

    private void startFishBgAnimation() {
        final ImageView fishView = findViewById(R.id.fish_bg_view);
        AnimationSet animationSet = new AnimationSet(true);
        // Fades from fully opaque to invisible over 2000 ms; with REVERSE and INFINITE repeat it
        // then fades back, so one full pulse lasts 4000 ms and never stops.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000);
        //无线循环
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        //镜像动画播放,逆播
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(alphaAnimation);
        fishView.startAnimation(animationSet);
    }

    private void animateLeftFish() {
        final ImageView fishView = findViewById(R.id.left_fish_view);
        int location[] = new int[2];
        // The offset below depends only on the dp value, because moveUpY - defaultY cancels
        // defaultY, so the fish moves by -dp2px(50) whatever the screen position reads. For
        // example, with dp2px returning 150 and defaultY 300, moveUpY is 150 and the delta is 150
        // - 300 = -150 pixels, which is upwards.
        fishView.getLocationOnScreen(location);
        int defaultX = location[0];
        int defaultY = location[1];
        float moveUpY = defaultY - AppUtils.dp2px(context, 50f);
        TranslateAnimation leftMoveTranslateAnimation = new TranslateAnimation(0, 0, 0, moveUpY - defaultY);
        leftMoveTranslateAnimation.setDuration(1000);
        // Keeps the fish at the raised position after the 1000 ms move instead of letting it snap
        // back.
        leftMoveTranslateAnimation.setFillAfter(true);
        fishView.setAnimation(leftMoveTranslateAnimation);
        leftMoveTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text GIF starts only after the fish has finished rising.
                playTextAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        leftMoveTranslateAnimation.start();

    }

    private void animateRightFish() {
        final ImageView fishView = findViewById(R.id.right_fish_view);
        int location[] = new int[2];
        fishView.getLocationOnScreen(location);
        int defaultX = location[0];
        int defaultY = location[1];
        float moveUpY = defaultY - AppUtils.dp2px(context, 50f);
        AnimationSet animationSet = new AnimationSet(true);
        // 移动
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, moveUpY - defaultY);
        animation.setDuration(1500);

        animationSet.addAnimation(animation);
        // Keeps the final offset and opacity after the set ends.
        animationSet.setFillAfter(true);

        //透明度渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The right fish is made visible only when the fade starts, so until then its
                // layout visibility decides whether it shows.
                fishView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(alphaAnimation);
        fishView.startAnimation(animationSet);
    }

    private void playTextAnimation() {
        final ImageView textView = findViewById(R.id.text_view);
        Glide.with(context)
                .load(Integer.valueOf(R.mipmap.activation_text))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Only a GifDrawable is shown and continues the chain; any other decoded
                        // drawable is ignored, and then the right fish and the arrow never start.
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // Plays the GIF once instead of looping it.
                            gifDrawable.setLoopCount(1);
                            textView.setImageDrawable(resource);
                            gifDrawable.start();
                            // The 6000 ms delay counts from the start of the GIF, not its end;
                            // after it, the right fish and the Lottie arrow start together.
                            textView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateRightFish();
                                    playUpAnimation();
                                }
                            }, 6000);
                        }
                    }
                });
    }

    private void playUpAnimation() {
        LottieAnimationView lottieView = findViewById(R.id.lottieAnimationView);
        // Lottie resolves the image references in the JSON from the images asset folder, which
        // also holds the JSON itself.
        lottieView.setImageAssetsFolder("images");
        lottieView.setAnimation("images/activation_up.json");
        // The Lottie animation loops forever, while the view's own alpha animation fades the whole
        // view in once over 2000 ms.
        lottieView.loop(true);
        lottieView.playAnimation();
        //透明度渐变动画
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(2000);
        animationSet.addAnimation(alphaAnimation);
        lottieView.startAnimation(animationSet);
    }


}
