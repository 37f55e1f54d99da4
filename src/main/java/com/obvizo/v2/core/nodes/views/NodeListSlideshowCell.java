/*
 * Shows one full-size slideshow cell for a section: a background image, an optional icon and the
 * section's title, with an optional gradient or tinted band behind the title. initUI must run
 * first. It finds the child views, stores the alignment, effect and visibility choices, styles the
 * title and moves it clear of the navbar. instantiateCell then sets the title text and both
 * bitmaps and applies the chosen effect, reading the mEffectImage and mVerticalAlign values that
 * initUI stored. The band and the title share one gravity, built from the vertical and horizontal
 * alignment.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListSlideshowCell extends RelativeLayout {
    
    protected ImageView mBackground;
    protected ImageView mIcon;
    protected TextView mTitle;
    private TextView mBandOverlay;
    private View mGradient;
    
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.EffectImage mEffectImage;
    private boolean mShowIcon, mShowTitle;
    private String mSectionId;
    
    /**
     * Fractions of the cell size that describe the blur band, filled in by setBlurParams: the band
     * starts blurXInitPerc across and blurYInitPerc down, spans blurWidthPerc by blurHeightPerc,
     * and uses radiusBlur as its radius.
     */
    private double blurYInitPerc, blurXInitPerc, blurWidthPerc, blurHeightPerc;
    private int radiusBlur;
    
    public NodeListSlideshowCell(Context context) {
        super(context);
        // Each constructor inflates the same layout with this view as an attached root, so the
        // child views exist before initUI looks them up.
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }
    
    public NodeListSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }
    
    public NodeListSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }
    
    /**
     * The Boolean arguments are unboxed when they are assigned, so a null showIcon or showTitle
     * throws. fontSize goes to setTextSize, which reads it as scaled pixels.
     */
    public void initUI(String sectionId, Boolean showIcon, Boolean showTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, Typeface font, 
                        int color, int fontSize, SettingsConstants.EffectImage effect) {
        
        mSectionId = sectionId;   
        mEffectImage = effect;
        mVerticalAlign = verticalAlign;
        mHorizontalAlign = horizontalAlign;
        mShowIcon = showIcon;
        mShowTitle = showTitle;
        
        mBackground = (ImageView) findViewById(R.id.node_list_slideshow_cell_background);
        mIcon       = (ImageView) findViewById(R.id.node_list_slideshow_cell_icon);
        mTitle      = (TextView)  findViewById(R.id.node_list_slideshow_cell_title);
        mBandOverlay= (TextView) findViewById(R.id.node_list_slideshow_band);
        mGradient   = findViewById(R.id.node_list_slideshow_gradient);
        
        mTitle.setTextColor(color);
        mTitle.setTypeface(font);
        mTitle.setTextSize(fontSize);
        
        mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        // The band gets the same gravity as the title, so whatever the band shows lines up with
        // the title.
        mBandOverlay.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        
        String sectionShape = Settings.getGbsettingsSectionsTemplateString(mSectionId);
        // Whether this section's template shows a pager decides the bottom lift below;
        // sectionShape is the template string looked up for the section.
        Boolean showPager = Settings.getGbsettingsSectionsTemplatetokenShowpager(mSectionId, sectionShape);
        
        // The cell has no top padding, so the background stays full-bleed. With TOP alignment the
        // band and the title are pushed down by the navbar height so the navbar does not cover
        // them. With BOTTOM, the title is lifted by the same height only when the template shows
        // a pager. CENTER changes neither.
        if (mVerticalAlign.equals(SettingsConstants.VerticalAlign.TOP)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mBandOverlay.getLayoutParams() );
            lp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mBandOverlay.setLayoutParams(lp);
            lp = new RelativeLayout.LayoutParams(mTitle.getLayoutParams() );
            lp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mTitle.setLayoutParams(lp);
        }
        else if (mVerticalAlign.equals(SettingsConstants.VerticalAlign.BOTTOM) && showPager) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mTitle.getLayoutParams() );
            lp.setMargins(0, 0, 0, NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            mTitle.setLayoutParams(lp);
        }
        
        // A hidden title uses INVISIBLE, which keeps its space in the layout, and it hides the
        // band too. A shown title leaves the band's visibility to instantiateCell.
        if(mShowTitle){
            mTitle.setVisibility(View.VISIBLE);
        }else{
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.INVISIBLE);
        }
        
        if(mShowIcon){
            mIcon.setVisibility(View.VISIBLE);
        }else{
            // GONE, unlike INVISIBLE, takes the icon out of the layout so it uses no space.
            mIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Needs initUI first: the views and mEffectImage are set there, and a switch on a null enum
     * throws NullPointerException.
     */
    public void instantiateCell(String sectionId, Context context, String background, String icon, int overlaycolor, float alpha) {
        mTitle.setText(Settings.getGbsettingsSectionsPrettytitle(sectionId));
        mBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(background));
        mIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(icon));
        
        switch (mEffectImage) {
            case GRADIENT:
                mBandOverlay.setVisibility(INVISIBLE);
                mGradient.setVisibility(VISIBLE);
                mGradient.setClipToOutline(true);
                // The gradient borrows the background's outline provider and clips to it, so it
                // takes the same shape as the image beneath it.
                mGradient.setOutlineProvider(mBackground.getOutlineProvider());
                break;
            case BLUR:
                mGradient.setVisibility(INVISIBLE);
                // BLUR does not touch the band's visibility, so the band stays hidden when initUI
                // hid the title.
                setBlurParams(mVerticalAlign, overlaycolor, alpha);
                break;
            case NONE:
                mBandOverlay.setVisibility(INVISIBLE);
                mGradient.setVisibility(INVISIBLE);
                break;
            default:
                mBandOverlay.setVisibility(INVISIBLE);
                mGradient.setVisibility(INVISIBLE);
        }
    }
    
    /**
     * Combines one vertical and one horizontal Gravity flag. Vertical values other than TOP and
     * CENTER fall back to BOTTOM, and horizontal values other than RIGHT and CENTER fall back to
     * START. START and END follow the layout direction. Example: TOP with CENTER gives Gravity.TOP
     * | Gravity.CENTER_HORIZONTAL.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign){
        int align = 0;
        
        switch(verticalAlign){
            case TOP:
                align |= Gravity.TOP;
                break;
            case CENTER:
                align |= Gravity.CENTER_VERTICAL;
                break;
            default:
                align |= Gravity.BOTTOM;
                break;
        }
        switch(horizontalAlign){
            case RIGHT:
                align |= Gravity.END;
                break;
            case CENTER:
                align |= Gravity.CENTER_HORIZONTAL;
                break;
            default:
                align |= Gravity.START;
                break;
        }
        
        return align;
    }
    
    /**
     * Pins the band to the top, centre or bottom with a rule, and records it as a full-width strip
     * a quarter of the cell high. Each start fraction matches its rule: 0.0 at the top, 0.375 so
     * the 0.25 strip is centred on 0.5, and 0.75 so the strip ends at 1.0.
     */
    private void setBlurParams(SettingsConstants.VerticalAlign posYBlur, int color, float alpha) {
        // The band's existing params are edited in place; addRule sets one rule and leaves the
        // other rules on these params as they are.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();
        switch (posYBlur) {
            case CENTER:
                blurYInitPerc = 0.375; 
                rlp.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
                break;
            case TOP:
                blurYInitPerc = 0.0;
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);
                break;
            default:
                blurYInitPerc = 0.75;
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        }
        blurXInitPerc = 0.0;
        blurWidthPerc = 1.0;
        blurHeightPerc = 0.25;
        radiusBlur = 20;
        
        mBandOverlay.setLayoutParams(rlp);
        // The band colour is the overlay colour combined with alpha through UiUtils.addOpacity.
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, alpha));
    }   
}
