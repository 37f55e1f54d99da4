/*
 * Shows a single image full screen, zoomable, over a black background, and animates it between a
 * rectangle on the previous screen and the whole screen. startActivity passes that rectangle and
 * the image url as extras. onCreate builds the view, starts the image load and hides the
 * background, then posts the opening animation so it runs once the root has its size. Every finish
 * call is diverted into a closing animation first; the mClosing flag lets the second call, made
 * when that animation ends, really close the activity.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.images.GBImageLoader;

/**
 * A picture (e.g. a profile photo) shown full screen and zoomable; it grows from where it was on
 * the previous screen and shrinks back there when closed.
 */
public class PictureDetailWithAnimationActivity extends AppCompatActivity {

    private static final String EXTRA_SECTION_ID = "sectionId";
    private static final String EXTRA_TOP = "top";
    private static final String EXTRA_LEFT = "left";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_URL = "url";
    /**
     * Length in milliseconds of both the opening and the closing animation.
     */
    private static final long ANIMATION_DURATION = 300L;

    private TouchImageView mImageView;
    /**
     * Set by the first finish call, so that the next call closes the activity instead of animating
     * again.
     */
    private boolean mClosing = false;

    /**
     * @param top    the picture's top on screen, in pixels
     * @param left   the picture's left on screen, in pixels
     */
    public static void startActivity(Activity activity, String sectionId, int top, int left, int width, int height, String url) {
        Intent intent = new Intent(activity, PictureDetailWithAnimationActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        intent.putExtra(EXTRA_TOP, top);
        intent.putExtra(EXTRA_LEFT, left);
        intent.putExtra(EXTRA_WIDTH, width);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mImageView = new TouchImageView(this);
        root.addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mImageView.setListener(new TouchImageView.ImageTouchListener() {
            @Override
            public void setOnLongPress() {
            }

            @Override
            public void setOnClick() {
                // finish is overridden, so a tap plays the closing animation before the activity
                // ends.
                finish();
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            // Without a url nothing is loaded, but the empty view still animates.
            GBImageLoader.Companion.init().url(url).displayInto(mImageView).useCache().loadImage();
        }
        // The black background starts fully transparent, and animatePicture makes it opaque when
        // opening.
        root.getBackground().setAlpha(0);
        // Posting runs the animation after the first layout pass, once the root has a real width
        // and height. Before layout both sizes are 0, and the scales would fall back to 1.
        root.post(new Runnable() {
            @Override
            public void run() {
                animatePicture(true, null);
            }
        });
    }

    /**
     * Between the picture's place on the previous screen and the whole screen.
     */
    private void animatePicture(boolean opening, Runnable endAction) {
        View root = (View) mImageView.getParent();
        // A missing width or height extra defaults to the root's own size, which gives a scale of
        // 1 on that axis.
        int width = getIntent().getIntExtra(EXTRA_WIDTH, root.getWidth());
        int height = getIntent().getIntExtra(EXTRA_HEIGHT, root.getHeight());
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        // The check for a size of 0 avoids a division by zero; such a root gets scale 1.
        float scaleX = root.getWidth() > 0 ? (float) width / root.getWidth() : 1f;
        float scaleY = root.getHeight() > 0 ? (float) height / root.getHeight() : 1f;
        // These translations move the view's centre onto the picture's centre; scaling keeps the
        // view's centre fixed because a View's pivot defaults to its centre. Example: a root at
        // (0,0) of 1080x1920 and a picture at left 100, top 400, size 200x300 give scaleX
        // 200/1080, about 0.185, and scaleY 300/1920 = 0.15625. They also give translationX 100 +
        // 100 - 540 = -340 and translationY 400 + 150 - 960 = -410, which puts the centre at
        // (200,550), the picture's own centre.
        float translationX = getIntent().getIntExtra(EXTRA_LEFT, 0) - rootLocation[0] + width / 2f - root.getWidth() / 2f;
        float translationY = getIntent().getIntExtra(EXTRA_TOP, 0) - rootLocation[1] + height / 2f - root.getHeight() / 2f;
        // Only the opening animation jumps to the picture's place first; the closing one starts
        // from wherever the view is now.
        if (opening) {
            mImageView.setScaleX(scaleX);
            mImageView.setScaleY(scaleY);
            mImageView.setTranslationX(translationX);
            mImageView.setTranslationY(translationY);
        }
        // Opening animates to full size with no offset, and closing animates to the picture's
        // scale and offset. The endAction runs when the animation ends.
        mImageView.animate()
                .scaleX(opening ? 1f : scaleX).scaleY(opening ? 1f : scaleY)
                .translationX(opening ? 0 : translationX).translationY(opening ? 0 : translationY)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIMATION_DURATION)
                .withEndAction(endAction)
                .start();
        // The background alpha changes in one step when the animation starts; it is not animated
        // with the image.
        root.getBackground().setAlpha(opening ? 255 : 0);
    }

    @Override
    public void finish() {
        // This is the second call, made by the closing animation's end action, or any finish call
        // while closing. It closes the activity without a window transition.
        if (mClosing) {
            super.finish();
            overridePendingTransition(0, 0);
            return;
        }
        // Set before animating, so a tap during the closing animation ends the activity at once.
        mClosing = true;
        animatePicture(false, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
