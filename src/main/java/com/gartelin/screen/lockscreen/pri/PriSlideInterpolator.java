/*
 * Ease-out curve (x-1)^7 + 1: input 0 gives 0, 1 gives 1, and 0.5 already gives 0.9921875.
 */
package com.gartelin.screen.lockscreen.pri;

import android.view.animation.BaseInterpolator;

public class PriSlideInterpolator extends BaseInterpolator {
        @Override
        public float getInterpolation(float input) {
            float x = (input - 1.0f);

            return x * x * x * x * x * x * x + 1.0f;
        }
    }
