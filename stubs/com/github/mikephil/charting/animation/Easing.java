// Stand-in for com.github.mikephil.charting.animation.Easing (MPAndroidChart): easing functions
// for chart animations (here the linear one, which the app uses).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    /**
     * Only Linear here; MPAndroidChart's Easing also has quadratic, sine and other curves.
     */
    public static final EasingFunction Linear = input -> input;

    private Easing() {
    }
}
