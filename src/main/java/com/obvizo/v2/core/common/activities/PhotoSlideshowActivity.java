/*
 * Opens a full screen photo slideshow from a Serializable bundle of display settings carried in
 * the Intent. startActivity stores a PhotoSlideshowInfos under a single extra key and turns off
 * the window transition. onCreate reads the infos back and closes at once if there are none.
 * Otherwise it makes a CommonPhotoSlideshowView, sets it as the content view and then hands it the
 * infos through initUI.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.core.common.views.CommonPhotoSlideshowView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full screen slideshow of photos (CommonPhotoSlideshowView), opened on one of them.
 */
public class PhotoSlideshowActivity extends AppCompatActivity {

    /**
     * Key of the single extra. startActivity writes it and onCreate reads it, so both must keep
     * using the same key.
     */
    private static final String EXTRA_INFOS = "photo_slideshow_infos";

    /**
     * What the slideshow shows and how: its photos, the one to start with, the colors of the
     * section, and where the tapped photo was on screen (for the opening animation).
     */
    public static class PhotoSlideshowInfos implements Serializable {
        private final String sectionId;
        /**
         * Declared as ArrayList rather than List because ArrayList is Serializable, which lets the
         * whole object travel as one Intent extra.
         */
        private final ArrayList<String> listUrls;
        private final String selectedUrl;
        private final int backgroundColor;
        private final int pagerOnColor;
        private final int pagerBackgroundColor;
        private final float pagerBackgroundOpacity;
        private final int imageOriginalHeight;
        private final int imageYStarterPos;

        public PhotoSlideshowInfos(String sectionId, List<String> listUrls, String selectedUrl, int backgroundColor,
                                   int pagerOnColor, int pagerBackgroundColor, float pagerBackgroundOpacity,
                                   int imageOriginalHeight, int imageYStarterPos) {
            this.sectionId = sectionId;
            // Copies the caller's list, so later changes to that list do not reach the infos.
            this.listUrls = new ArrayList<>(listUrls);
            this.selectedUrl = selectedUrl;
            this.backgroundColor = backgroundColor;
            this.pagerOnColor = pagerOnColor;
            this.pagerBackgroundColor = pagerBackgroundColor;
            this.pagerBackgroundOpacity = pagerBackgroundOpacity;
            this.imageOriginalHeight = imageOriginalHeight;
            this.imageYStarterPos = imageYStarterPos;
        }

        public String getSectionId() {
            return sectionId;
        }

        public List<String> getListUrls() {
            // Returns the stored list itself, not a copy.
            return listUrls;
        }

        public String getSelectedUrl() {
            return selectedUrl;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getPagerOnColor() {
            return pagerOnColor;
        }

        public int getPagerBackgroundColor() {
            return pagerBackgroundColor;
        }

        public float getPagerBackgroundOpacity() {
            return pagerBackgroundOpacity;
        }

        public int getImageOriginalHeight() {
            return imageOriginalHeight;
        }

        public int getImageYStarterPos() {
            return imageYStarterPos;
        }
    }

    public static void startActivity(Activity activity, PhotoSlideshowInfos infos) {
        Intent intent = new Intent(activity, PhotoSlideshowActivity.class);
        intent.putExtra(EXTRA_INFOS, infos);
        activity.startActivity(intent);
        // Passing 0 for both animations removes the system window transition between the two
        // screens.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the activity was started without the extra, for
        // example not through startActivity.
        PhotoSlideshowInfos infos = (PhotoSlideshowInfos) getIntent().getSerializableExtra(EXTRA_INFOS);
        // With no infos there is nothing to show, so the activity closes before any view is
        // created.
        if (infos == null) {
            finish();
            return;
        }
        CommonPhotoSlideshowView slideshowView = new CommonPhotoSlideshowView(this);
        setContentView(slideshowView);
        // The view goes in as content first and only then receives the infos.
        slideshowView.initUI(infos);
    }
}
