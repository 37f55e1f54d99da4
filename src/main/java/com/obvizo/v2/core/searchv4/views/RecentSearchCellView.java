package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * A single recent-search row. initUI must run before getSearchTextview returns anything other than
 * null.
 */
public class RecentSearchCellView extends GBRelativeLayout
{
    private GBTextView mSearchTextview;
    private View mDividerBottom;

    public RecentSearchCellView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
    }

    public RecentSearchCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
    }

    public RecentSearchCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.search_recent_cell, this, true);
    }

    /**
     * Initialization method delegated to the view.
     * It must be called as soon as the view is instantiate and displayed in the app.
     * It initialize every component used to display informations.
     * @param params UI parameters of the cell
     */
    public void initUI(SearchCellUIParams params){
        // The child views are looked up here rather than in the constructors, so they stay null
        // until initUI is called.
        mSearchTextview = (GBTextView) findViewById(R.id.tv_cell_text);
        mDividerBottom = findViewById(R.id.divider_bottom);

        //Bind datas to views
        mSearchTextview.setTextColor(params.mTitlefont.getColor());
        mDividerBottom.setBackgroundColor(params.mDividerColor);
        setBackgroundColor(params.mBackgroundColor);
        setIsRtl(params.mIsRTL);
    }

    public GBTextView getSearchTextview() {
        return mSearchTextview;
    }


    /**
     * UI parameters Object used to centralize needed parameters to set the view UI.
     */
    public static class SearchCellUIParams extends BaseUIParameters
    {
        public GBSettingsFont mTitlefont;
        public int mDividerColor;
        public int mBackgroundColor;
        public boolean mIsRTL;

        /**
         * Empty constructor.
         *
         * It can be called to initialize the object at class loading time.
         * Be careful. You must not access to any Settings vars before the full initialization of
         * the Settings data (except needed apk constants).
         */
        public SearchCellUIParams() { }

        /**
         * Initialization of UI parameters using Settings vars.
         *
         * - Can't be initialize on class loading.
         * - Can't be called as "static" to avoid problems when accessing Settings vars.
         * - Must be re-initialized when using a Settings var which have an effect on the UI.
         *
         * @param sectionId Search section ID
         */
        public SearchCellUIParams(String sectionId)
        {
            // This constructor reads Settings, so it may only run after Settings are loaded, never
            // from a static initializer.
            mTitlefont = Settings.getGbsettingsSectionsTitlefont(sectionId);
            // The font size is set to 0 on the font object returned by Settings. If Settings
            // returns a shared instance, that change is seen by every other caller of it.
            mTitlefont.setSize(0);
            mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            // The list background color is combined with its configured opacity into one color
            // value.
            mBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
                    Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
            mIsRTL = Settings.getGbsettingsSectionsIsrtl(sectionId);
        }
    }
}
