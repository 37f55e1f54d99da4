/*
 * Abstract base for widget grid cells. Each constructor inflates a shared frame into the cell: an
 * outer widget container, an inner content container, four borders and two dividers. It resolves
 * those views right away. Subclasses inflate their own layout into mContent after super(...)
 * returns and implement findViews, which initUI runs on its first call before applying colours,
 * shape and RTL from the parameters. The other public methods adjust corner clipping, padding,
 * margins and the visibility of borders and dividers on the views found at construction.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public abstract class WidgetCommonCell extends GBFrameLayout {

    /**
     * Inner container that subclasses inflate their own layouts into; initUI gives it the cell
     * background colour.
     */
    protected RelativeLayout mContent;
    /**
     * Outer container that takes the widget background, padding and corner clipping.
     */
    protected FrameLayout mWidgetContent;
    protected View mLeftBorder, mTopBorder, mRightBorder, mBottomBorder;
    private View mDividerBottom, mDividerRight;

    protected boolean mIsUnderNavbar = false;

    public WidgetCommonCell(Context context) {
        super(context);
        // Attaches the shared frame to this view, then resolves its children at once so subclass
        // constructors can use mContent.
        LayoutInflater.from(context).inflate(R.layout.widget_common_cell, this,true);
        findParentViews();
    }

    public WidgetCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_common_cell, this,true);
        findParentViews();
    }

    public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_common_cell, this,true);
        findParentViews();
    }

    /**
     * Keeps findViews to a single run per instance even when initUI is called again to rebind the
     * cell.
     */
    private boolean alreadyFoundViews = false;
    public void initUI(WidgetCommonBaseUIParameters params){
        // findViews is deferred to here because a subclass inflates its layout only after this
        // class's constructor returns, so calling it earlier would find none of its views.
        if(!alreadyFoundViews) {
            findViews();
            alreadyFoundViews = true;
        }

        mContent.setBackgroundColor(params.mCellBackgroundColor);

        GBSettingsGradient backgroundGradient = params.mWidgetBackgroundGradient;
        // A gradient is drawn only when present and enabled; a null or disabled one falls back to
        // the flat widget colour.
        if(backgroundGradient != null && backgroundGradient.isEnabled())
            mWidgetContent.setBackground(params.mWidgetBackgroundGradient.generateDrawable());
        else
            mWidgetContent.setBackgroundColor(params.mWidgetBackgroundColor);

        
        // All four borders share one colour; whether each shows is decided separately by
        // showBorders and hideSideBorders.
        mLeftBorder.setBackgroundColor(params.mBorderColor);
        mTopBorder.setBackgroundColor(params.mBorderColor);
        mRightBorder.setBackgroundColor(params.mBorderColor);
        mBottomBorder.setBackgroundColor(params.mBorderColor);

        mDividerBottom.setBackgroundColor(params.mDividerColor);
        mDividerRight.setBackgroundColor(params.mDividerColor);
        
        //Force UI sharp if without margins
        if(params.mBackgroundShape != null && !params.hasHorizontalMargins()){
            // This changes the shape object inside the passed parameters. As a result,
            // applyWidgetBackgroundShape or applyContentBackgroundShape called later with the same
            // params builds a sharp outline, so initUI has to come before them.
            params.mBackgroundShape.setType(GBUIShape.ShapeType.SHARP);
        }

        // RTL is read per widget id on every initUI call, so rebinding with another widget id can
        // flip the direction.
        boolean cellIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(params.mWidgetId);
        this.setIsRtl(cellIsRtl);
    }

    /**
     * Rounds all four corners of the outer container, using the shape already held in params.
     */
    public void applyWidgetBackgroundShape(WidgetCommonBaseUIParameters params){
        manageWidgetCorners(params.mBackgroundShape, true, true, true, true);
    }

    public void applyContentBackgroundShape(WidgetCommonBaseUIParameters params){
        manageContentCorners(params.mBackgroundShape, true, true, true, true);
    }

    /**
     * With clipToOutline on, the outline drawn by the provider also clips the children; the four
     * flags pick which corners receive the shape.
     */
    public void manageWidgetCorners(GBSettingsShape cornerShape,
                                    boolean topLeft, boolean topRight,  boolean bottomRight, boolean bottomLeft){
        mWidgetContent.setClipToOutline(true);
        mWidgetContent.setOutlineProvider(
                GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                        GBUISettingsHelper.INSTANCE.buildGBUIShape(cornerShape),
                        topLeft, topRight,bottomRight, bottomLeft));
    }

    public void manageContentCorners(GBSettingsShape cornerShape,
                                     boolean topLeft, boolean topRight,  boolean bottomRight, boolean bottomLeft){

        mContent.setClipToOutline(true);
        mContent.setOutlineProvider(
                GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                        GBUISettingsHelper.INSTANCE.buildGBUIShape(cornerShape),
                        topLeft, topRight,bottomRight, bottomLeft));
    }

    protected abstract void findViews();

    /**
     * Padding goes inside the outer container, so it sits within the widget background.
     */
    public void setWidgetPadding(int left, int top, int right, int bottom){
    	mWidgetContent.setPadding(left, top, right, bottom);
    }
    
    /**
     * Margins are applied as padding on the cell itself, which leaves that space outside
     * mWidgetContent and its background.
     */
    public void setWidgetMargins(int left, int top, int right, int bottom){
        this.setPadding(left, top, right, bottom);
    }

    /**
     * INVISIBLE keeps each hidden border's space in the layout, unlike hideSideBorders, which uses
     * GONE and frees it.
     */
    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {

    	mLeftBorder.setVisibility(left ? VISIBLE : INVISIBLE);

    	mTopBorder.setVisibility(top ? VISIBLE : INVISIBLE);

    	mRightBorder.setVisibility(right ? VISIBLE : INVISIBLE);

    	mBottomBorder.setVisibility(bottom ? VISIBLE : INVISIBLE);
    }

    public void hideSideBorders(){
    	mLeftBorder.setVisibility(GONE);
    	mRightBorder.setVisibility(GONE);
    }

    /**
     * A hidden divider is GONE, so it takes no space.
     */
    public void showBottomDivider(boolean visible){
    	mDividerBottom.setVisibility(visible?VISIBLE:GONE);
    }

    public void showRightDivider(boolean visible){
    	mDividerRight.setVisibility(visible?VISIBLE:GONE);
    }
    
    /**
     * These views come from the shared frame layout; any id it lacks leaves its field null.
     */
    private void findParentViews(){
        mWidgetContent = (FrameLayout) findViewById(R.id.widget_content);
        mContent = (RelativeLayout) findViewById(R.id.cell_content);
        mLeftBorder = findViewById(R.id.border_left);
        mTopBorder = findViewById(R.id.border_top);
        mRightBorder = findViewById(R.id.border_right);
        mBottomBorder = findViewById(R.id.border_bottom);

        mDividerBottom = findViewById(R.id.cell_bottom_divider);
        mDividerRight = findViewById(R.id.cell_right_divider);

    }

    public FrameLayout getWidgetContent() {
        return mWidgetContent;
    }
    
    public RelativeLayout getContent() {
        return mContent;
    }
}
