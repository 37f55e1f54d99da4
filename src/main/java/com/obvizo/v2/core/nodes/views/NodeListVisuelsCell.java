/*
 * Shows one full-width picture cell with a title, either over the picture or beside an icon,
 * decorated by a gradient or by a translucent band behind the title. initUI, called once, finds
 * the views, stores the icon and title flags and the effect, sizes and places the band, and sets
 * the side padding. When there are side margins, it also clips the picture area to the configured
 * shape. refresh then sizes the picture and the title container for each item, sets top and bottom
 * padding, writes the title, and loads the picture through DataManager at the screen width and the
 * given height.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListVisuelsCell extends RelativeLayout {

    // Ui
    private ImageView mIcon;
    private RelativeLayout mContainer;
    private RelativeLayout mContainerWithIcon;
    private TextView mTitle;
    private ImageView mBackground;
    private View mGradient;
    /**
     * Translucent band behind the title. It is shown only for the BLUR effect, and only when the
     * title is shown.
     */
    private View mBandOverlay;

    private SettingsConstants.EffectImage mEffectImage;

    private boolean mShowTitle;
    private boolean mShowIcon;

    /**
     * Width at which pictures are requested: the screen width. The height comes with each refresh.
     */
    private int mImageViewWidth;

    /**
     * Band geometry written by setBlurParams: the start and size of the band as fractions, plus a
     * blur radius.
     */
    private double blurHeightPerc;
    private double blurYInitPerc;

    private double blurWidthPerc;
    private double blurXInitPerc;

    private int radiusBlur;

    public NodeListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
    }

    /**
     * Set values in the sub cell
     * 
     * @param title
     * @param tintColor
     * @param url
     * @param iconDrawable
     * @param topPadding : The top padding
     * @param imageHeight : The picture height
     * @param topMargin : The picture top margin
     * @param bottomPadding : The cell bottom padding
     */
    public void refresh(String title, int tintColor, String url, Drawable iconDrawable, int topPadding, int imageHeight, int topMargin, int bottomPadding) {
        RelativeLayout.LayoutParams backgroundLayoutParams = (RelativeLayout.LayoutParams) mBackground.getLayoutParams();
        // The height is written into the picture's existing params object. The picture gets those
        // params back through setLayoutParams only when there is a url.
        backgroundLayoutParams.height = imageHeight;

        if (!mShowIcon) {
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
            // The container's top margin plus its height equal imageHeight. For example,
            // imageHeight 300 with topMargin 40 gives a container 260 tall that starts 40 down.
            containerLayoutParams.height = imageHeight - topMargin;
            containerLayoutParams.topMargin = topMargin;
            mContainer.setLayoutParams(containerLayoutParams);
        }
        
        // Left and right keep the margins set in initUI, while top and bottom come from each item.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), bottomPadding);
        if (mShowIcon) {
            // With an icon, both containers also get topPadding at the top, on top of the cell's
            // own padding.
            mContainer.setPadding(0, topPadding, 0, 0);
            mContainerWithIcon.setPadding(0, topPadding, 0, 0);
        }

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(tintColor);
        }

        if (url != null && !"".equals(url)) {
            mBackground.setLayoutParams(backgroundLayoutParams);
            // Requested at the screen width and at this item's picture height.
            mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(url, mImageViewWidth, imageHeight));
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mBackground.setVisibility(View.INVISIBLE);
        }
        
        if (mEffectImage == SettingsConstants.EffectImage.GRADIENT) {
            // The gradient receives the picture's very params object, so it takes the same height,
            // imageHeight, and the same rules.
            mGradient.setLayoutParams(backgroundLayoutParams);
        }

        // A null drawable keeps the previous icon image.
        if (mShowIcon && iconDrawable != null) {
            mIcon.setImageDrawable(iconDrawable);
        }
    }

    /**
     * Init the ui all __only one time__
     * 
     * @param titleFont
     * @param titleSize
     * @param effectImage
     * @param showIcon
     * @param titleWithIcon
     * @param verticalAlign
     * @param horizontalAlign
     * @param isLargeTablet
     * @param leftMargin
     * @param rightMargin
     */
    public void initUI(Typeface titleFont, int titleSize, SettingsConstants.EffectImage effectImage, boolean showIcon, boolean titleWithIcon, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isLargeTablet,
            int leftMargin, int rightMargin, GBSettingsShape shape) {

        // Uses the title beside the icon or the standalone one, depending on showIcon.
        mTitle = (TextView) findViewById(showIcon ? R.id.node_visuel_titlewithicon : R.id.node_visuel_title);
        mBackground = (ImageView) findViewById(R.id.node_visuel_picture);
        mGradient = findViewById(R.id.node_visuel_gradient);
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
        mBandOverlay = findViewById(R.id.node_visuel_band);
        mContainer = (RelativeLayout) findViewById(R.id.node_visuel_container);
        mContainerWithIcon = (RelativeLayout) findViewById(R.id.node_visuel_containerwithicon);

        mEffectImage = effectImage;

        mShowIcon = showIcon;
        mShowTitle = titleWithIcon;

        // Unlike the grid cells, the font and size are set even when the title will be hidden.
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);

        // The band is 1.8 times the title size in dp, converted to pixels; for example, titleSize
        // 20 gives 36 dp. This must run before setBlurParams, which adds its rule to these params;
        // replacing the params afterwards would drop that rule.
        mBandOverlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(1.8f * titleSize)));

        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        // Without a title, the band is hidden too, even for the BLUR effect.
        if (!mShowTitle) {
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.GONE);
        }

        if (mEffectImage != SettingsConstants.EffectImage.GRADIENT) {
            mGradient.setVisibility(View.GONE);
        }
        
        // The band is GONE for any effect other than BLUR. For BLUR, it is placed and tinted white
        // at 0.2 opacity; setBlurParams does not change visibility, so a band already hidden for a
        // missing title stays hidden.
        if (mEffectImage != SettingsConstants.EffectImage.BLUR) {
            mBandOverlay.setVisibility(View.GONE);
        } else {
            setBlurParams(verticalAlign, Color.WHITE, 0.2f);
        }

        mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x;

        // The side margins become horizontal padding, which refresh keeps.
        setPadding(leftMargin, 0, rightMargin, 0);

        // The shape is read only when a side margin is positive. With both margins at 0, shape is
        // never touched.
        if (leftMargin > 0 || rightMargin > 0) {
            manageShape(shape);
        }

    }

    /**
     * Pins the band to the top, the vertical center or the bottom of the parent with a
     * RelativeLayout rule, where -1 means true. It also records start fractions that agree with
     * the 0.25 height: 0.375 + 0.25 / 2 = 0.5 centers the band, and 0.75 + 0.25 = 1 ends it at the
     * bottom. Any value other than TOP or CENTER is treated as bottom.
     */
    private void setBlurParams(SettingsConstants.VerticalAlign verticalAlign, int blurColor, float colorOpacity) {
        RelativeLayout.LayoutParams blurLayoutParams = (RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();

        switch (verticalAlign) {
            case TOP:
                blurYInitPerc = 0;
                blurLayoutParams.addRule(ALIGN_PARENT_TOP, -1);
                break;
            case CENTER:
                blurYInitPerc = 0.375;
                blurLayoutParams.addRule(CENTER_VERTICAL, -1);
                break;
            default:
                blurYInitPerc = 0.75;
                blurLayoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
                break;
        }

        blurXInitPerc = 0;
        blurWidthPerc = 1;
        blurHeightPerc = 0.25;
        radiusBlur = 20;

        mBandOverlay.setLayoutParams(blurLayoutParams);
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(blurColor, colorOpacity));
    }

    /**
     * TOP and CENTER map to TOP and CENTER_VERTICAL, and any other vertical value maps to BOTTOM.
     * CENTER and RIGHT map to CENTER_HORIZONTAL and RIGHT, and any other horizontal value maps to
     * LEFT. For example, CENTER with RIGHT gives CENTER_VERTICAL | RIGHT.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign) {
        int gravity = 0;

        switch (verticalAlign) {
            case TOP:
                gravity |= Gravity.TOP;
                break;
            case CENTER:
                gravity |= Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity |= Gravity.BOTTOM;
                break;
        }

        switch (horizontalAlign) {
            case CENTER:
                gravity |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                gravity |= Gravity.RIGHT;
                break;
            default:
                gravity |= Gravity.LEFT;
                break;
        }

        return gravity;
    }
    
    /**
     * For any shape type other than SHARP, the container, picture and gradient are clipped to one
     * outline built from the shape, and the picture and gradient reuse the container's provider. A
     * SHARP shape leaves the outlines untouched. shape must be non-null here, since its type is
     * read first.
     */
    public void manageShape(GBSettingsShape shape) {
        if (shape.getType() != GBUIShape.ShapeType.SHARP) {
            mContainer.setClipToOutline(true);
            mBackground.setClipToOutline(true);
            mGradient.setClipToOutline(true);

            mContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, true, true, true));
            mBackground.setOutlineProvider(mContainer.getOutlineProvider());
            mGradient.setOutlineProvider(mContainer.getOutlineProvider());
        }
    }
}
