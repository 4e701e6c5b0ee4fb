// Stand-in for the Glide Slider library (com.glide.slider.library), written for this project.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    protected String url;
    protected RequestOptions requestOptions = new RequestOptions();
    protected int backgroundColor = Color.TRANSPARENT;
    protected boolean progressBarVisible;
    protected OnSliderClickListener onSliderClickListener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setRequestOption(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public BaseSliderView setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public BaseSliderView setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();
}
