/*
 * Decodes a drawable resource with ImageDecoder, which needs API 28 or higher. If the result is an
 * AnimatedImageDrawable, it is started with one repeat and a callback that unschedules it when it
 * ends. A decode failure is logged and ignored.
 */
package com.obvivex.securitycenter.view;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.obvivex.securitycenter.R;

import java.io.IOException;

public class GifView {

    private void init(Context context) {
        try {
            ImageDecoder.Source source = ImageDecoder.createSource(context.getResources(), R.drawable.action_bar_back_normal);
            AnimatedImageDrawable animatedImageDrawable = null;

            Drawable drawable = ImageDecoder.decodeDrawable(source, new ImageDecoder.OnHeaderDecodedListener() {

                @Override
                public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                    decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                    // The target size is the image's own size from the header, so no scaling
                    // happens.
                    decoder.setTargetSize(info.getSize().getWidth(), info.getSize().getHeight());
                    decoder.setOnPartialImageListener(null);

                }
            });
            // A still image leaves animatedImageDrawable null, so the start and callback steps
            // below are skipped.
            if (drawable instanceof AnimatedImageDrawable) {
                animatedImageDrawable = (AnimatedImageDrawable) drawable;
                // One repeat after the first run, so the animation plays twice.
                animatedImageDrawable.setRepeatCount(1);
            }
            if (animatedImageDrawable != null) {
                animatedImageDrawable.start();
            }

            if (animatedImageDrawable != null) {
                animatedImageDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        drawable.unscheduleSelf(null);
                    }
                });
            }


        } catch (IOException e) {
            // Nothing is returned, so a failed decode just leaves no drawable.
            e.printStackTrace();
        }

    }


}
