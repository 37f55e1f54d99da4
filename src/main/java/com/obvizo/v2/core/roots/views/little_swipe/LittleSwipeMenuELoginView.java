/*
 * Shows a profile photo and a title as the Little Swipe login element. Each constructor inflates
 * the login layout. initUI binds the container, photo and title views, sets the photo's image
 * radius and colours the background according to location. The getters return null until initUI
 * has run.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class LittleSwipeMenuELoginView extends RelativeLayout {

    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;

    private static final String TAG = LittleSwipeMenuELoginView.class.getSimpleName();

    public LittleSwipeMenuELoginView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this, true);
    }

    /**
     * Must run before the getters are used; calling it again rebinds the same views and reapplies
     * the colour.
     */
    public void initUI(LittleSwipeBaseElementUIParams pParameters, GBBaseBrowsingElementItem.BrowsingElementLocation pPosLocation) {
        viewRootContainer = findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = findViewById(R.id.iv_browsing_element_user_photo);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);

        viewImageProfile.setImageRadius(1.0f);

        // Only HEADER and FOOTER change the background, using the header or footer colour from
        // pParameters; any other location keeps the current background.
        if (pPosLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            setBackgroundColor(pParameters.mHeaderBackgroundcolor);
        }
        if (pPosLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            setBackgroundColor(pParameters.mFooterBackgroundcolor);
        }
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
