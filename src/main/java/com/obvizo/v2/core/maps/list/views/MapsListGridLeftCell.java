/*
 * Fixed-height map cell laid out from maps_list_grid_left_cell, showing a thumbnail, title,
 * subtitle, filter type label, distance and headline marker. initUI takes explicit fonts, sizes
 * and colors, sets the content height, looks up the child views and stores the section id. refresh
 * then casts the item to GBMaps and fills those views, so initUI must be called on the cell before
 * refresh.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsListGridLeftCell extends CommonCell2 {

    private static final String TAG = MapsListGridLeftCell.class.getSimpleName();

    protected TextView mTitle;
    protected TextView mSubtitle;
    protected TextView mMapInfos;
    public ImageView mIcon;
    private TextView mDistance;

	private String mSectionId;

    public MapsListGridLeftCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.maps_list_grid_left_cell, mContent, true);
    }
    
    public MapsListGridLeftCell(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	LayoutInflater.from(context).inflate(R.layout.maps_list_grid_left_cell, mContent, true);
    }
    
    public MapsListGridLeftCell(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	LayoutInflater.from(context).inflate(R.layout.maps_list_grid_left_cell, mContent, true);
    }

    public void initUI(  int height,
    						Typeface titlefont,
    						int titlesize,
    						int titlecolor,
    						Typeface subtitlefont,
    						int subtitlesize,
    						int subtitlecolor,
    						Typeface infosfont, 
    						int infossize, 
    						int infoscolor, 
    						int iconsize,
    						SettingsConstants.ThumbFormat thumbformat,
    						SettingsConstants.ThumbPosition thumbpos,
    						int paddingPx,
    						boolean showInfos,
    						boolean showThumb,
    						SettingsConstants.SeparatorType typeSeparator,
    						int colorSeparator,
    						String sectionId,
    						boolean centered) {
    	// Padding, separator, section and icon size are handled by CommonCell2 before this cell's
    	// own views are set up.
    	super.initUI(paddingPx, typeSeparator, colorSeparator, sectionId, iconsize);

    	// Kept so refresh can format the subtitle for the same section.
    	mSectionId = sectionId;

    	// The cast requires mContent to sit in a FrameLayout; the given height replaces whatever
    	// height the layout declared.
    	FrameLayout.LayoutParams lpContent = (FrameLayout.LayoutParams) mContent.getLayoutParams();
    	lpContent.height = height;
    	mContent.setLayoutParams(lpContent);

        mTitle = findViewById(R.id.map_title);
        mDistance = findViewById(R.id.map_distance);
        mSubtitle = findViewById(R.id.map_subtitle);
        mMapInfos = findViewById(R.id.map_infos);

        //RTL compatibility
        if (centered) {
            // When centered is true, all four text views are forced to LEFT gravity; otherwise
            // they keep the gravity from the layout.
            mTitle.setGravity(Gravity.LEFT);
            mSubtitle.setGravity(Gravity.LEFT);
            mMapInfos.setGravity(Gravity.LEFT);
            mDistance.setGravity(Gravity.LEFT);
        }

        mMapInfos.setVisibility(View.VISIBLE);

    	mIcon = findViewById(R.id.map_icon);

        mTitle.setTextColor(titlecolor);
        mTitle.setTypeface(titlefont);
        // TextView.setTextSize interprets the number as scaled pixels (sp), so a titlesize of 16
        // means 16sp.
        mTitle.setTextSize(titlesize);

        mDistance.setTextColor(infoscolor);
        mDistance.setTypeface(infosfont);
        mDistance.setTextSize(infossize);

        mSubtitle.setTextColor(subtitlecolor);
        mSubtitle.setTypeface(subtitlefont);
        mSubtitle.setTextSize(subtitlesize);

        mMapInfos.setTextColor(infoscolor);
        mMapInfos.setTypeface(infosfont);
        mMapInfos.setTextSize(infossize);

        // INVISIBLE rather than GONE keeps the infos row's space, so hiding it does not move the
        // other views.
        if (!showInfos) {
            mMapInfos.setVisibility(View.INVISIBLE);
        }
    }


    public void refresh(GBItem data, Bitmap defaultImg, int infosTemplate) {

    	// Throws ClassCastException if the item is not a GBMaps.
    	GBMaps maps = (GBMaps) data;
    	mTitle.setText(maps.getTitle());
    	mSubtitle.setText(maps.formatSubtitle(mSectionId));

        //Handle map filtering
        JSONObject filtering = maps.getFiltering();
        // type stays null when there is no filtering object or "type" is missing. Android's
        // org.json returns a JSON null as the text "null", which is why that string is also
        // treated as empty. For example, {"type":"park"} shows "PARK".
        String type = null;

        if (filtering != null) {
            try {
                type = filtering.getString("type");
            } catch (JSONException e) {
                GBLog.e("error parsing filtering", e.toString());
            }
        }

        if (type == null || type.equals("") || type.equals("null")) {
            mMapInfos.setText("");
        }
        else {
            mMapInfos.setText(type.toUpperCase());
        }

    	// The distance is GONE when there is no valid string, so it takes no space in the row.
    	if(Utils.isStringValid(maps.getDistanceString())) {
    		GBLog.d(TAG, maps.getDistanceString());
	        mDistance.setVisibility(View.VISIBLE);
	        mDistance.setText(maps.getDistanceString());
    	} else {
    		GBLog.d(TAG, "NO GEOLOC");
    		mDistance.setVisibility(View.GONE);
		}

    	// The headline marker is looked up on every refresh, because it is not cached in initUI.
    	if (maps.isHeadLine()){
            findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.map_headline).setVisibility(View.GONE);
        }

    	// defaultImg is handed to the loader together with the thumbnail and the icon view.
    	DataManager.instance().loadItemImage(maps.getThumbnail(), mIcon, defaultImg);
    }
    
}
