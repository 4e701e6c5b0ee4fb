// Stand-in for the Glide Slider library (com.glide.slider.library), written for this project.
package com.glide.slider.library.Animations;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class DescriptionAnimation {

    /** Called by SliderLayout when it shows a slide: fades the slide in. */
    public void animateIn(View view) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(400);
        view.startAnimation(fade);
    }
}
