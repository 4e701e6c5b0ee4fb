// Stand-in for the Glide Slider library (com.glide.slider.library), written for this project.
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/** Shows one slide at a time, moving to the next every duration ms while attached to a window. */
public class SliderLayout extends FrameLayout {

    public enum Transformer { Default }

    public enum PresetIndicators { Center_Bottom }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private final FrameLayout page;
    private DescriptionAnimation animation;
    private long duration = 4000;
    private int current = -1;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new FrameLayout(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Default, the only transformer, swaps slides without a page transform. */
    public void setPresetTransformer(Transformer transformer) {
    }

    /** No page indicator is drawn. */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    public void setDuration(long ms) {
        duration = ms;
        restartTimer();
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        if (current < 0) {
            show(0);
        }
        restartTimer();
    }

    private void showNext() {
        show((current + 1) % sliders.size());
        restartTimer();
    }

    private void show(int index) {
        current = index;
        View view = sliders.get(index).getView();
        page.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        page.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (animation != null) {
            animation.animateIn(view);
        }
    }

    private void restartTimer() {
        handler.removeCallbacks(next);
        // Slides change only on this timer while attached and with at least two slides; there is
        // no swipe paging, unlike the library's view pager.
        if (isAttachedToWindow() && sliders.size() > 1) {
            handler.postDelayed(next, duration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
