// Stand-in for the Glide Slider library (com.glide.slider.library), written for this project.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** The image, loaded with Glide, with a spinner over it until the load ends if asked for. */
public class DefaultSliderView extends BaseSliderView {

    private View view;

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (view != null) {
            return view;
        }
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setBackgroundColor(backgroundColor);
        frame.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context);
        progress.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        frame.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.setOnClickListener(v -> {
            if (onSliderClickListener != null) {
                onSliderClickListener.onSliderClick(this);
            }
        });
        Glide.with(context).load(url).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
        view = frame;
        return view;
    }
}
