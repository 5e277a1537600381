/*
 * Page transformers for CycleGalleryViewPager. Each is called with a page view and its position
 * relative to the current page, and sets that view's translation, alpha, scale or elevation from
 * that position. ParallaxTransformer moves only an inner content view; the two depth transformers
 * fade and move whole pages, scaling them or layering them by elevation.
 */
package com.gartelin.screen.lockscreen.pri;

import android.util.Log;
import android.view.View;

import com.gartelin.screen.lockscreen.widget.CycleGalleryViewPager;

public class ViewPagerTransformer {

    public static class ParallaxTransformer implements CycleGalleryViewPager.PageTransformer {
        private int mContentViewId;
        private float PARALLAX_COEFFICIENT = -0.5f;

        public ParallaxTransformer(int contentViewId) {
            mContentViewId = contentViewId;
        }

        @Override
        public void transformPage(View view, float position) {
            // With coefficient -0.5, a page 1080 px wide at position -0.4 gets its content shifted
            // by -540 * -0.4 = +216 px. Positive positions reset the shift to 0.
            float parallaxDistance = view.getWidth() * PARALLAX_COEFFICIENT;
            View content = view.findViewById(mContentViewId);
            if (position <= 0f) {
                content.setTranslationX(parallaxDistance * (position));
            }else {
                content.setTranslationX(0);
            }
        }
    }

    public static class DepthPageTransformer2 implements CycleGalleryViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            // Outside -1..1 only alpha is set, so translation and scale keep the values from the
            // last call.
            if (position < -1) {
                view.setAlpha(0);

            } else if (position <= 0) {
                view.setAlpha(1);
                // Moves in the opposite direction at twice the offset: width 1000 at position -0.5
                // gives +1000 px.
                view.setTranslationX(-pageWidth * position * 2);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) {
                view.setAlpha(1 - position);

                view.setTranslationX(pageWidth * -position);

                // Scale runs from 1 at position 0 down to 0.75 at position 1; position 0.5 gives
                // 0.75 + 0.25 * 0.5 = 0.875.
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else {
                view.setAlpha(0);
            }
        }
    }

    public static class DepthPageTransformer implements CycleGalleryViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;

        public void transformPage(View view, float position) {
            // Logs on every call, once per page each time the pager transforms.
            Log.i("GarteLinApp", "view:" + view+", position------->"+position);

            int pageWidth = view.getWidth();

            if (position < -1) {
                view.setZ(0f);
                view.setAlpha(0);

            } else if (position <= 0) {
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

                // Elevation layers the pages: z 2 for positions -1..0, z 1 for 0..1 and z 0
                // beyond, so the page at or left of zero draws on top.
                view.setZ(2f);

            } else if (position <= 1) {
                view.setAlpha(1 - position);

                // Shifts by a third of the offset with alpha 1 - position: width 900 at position
                // 0.6 gives -180 px at alpha 0.4.
                view.setTranslationX(pageWidth * -position / 3);



                view.setScaleX(1);
                view.setScaleY(1);
                view.setZ(1f);

            } else if (position > 1) {
                view.setZ(0f);
                view.setAlpha(0);
            }
        }
    }
}
