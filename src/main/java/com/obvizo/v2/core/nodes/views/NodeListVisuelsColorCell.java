/*
 * Renders one colored cell of a node list: a container whose background color and opacity change
 * per item, with an optional title and an optional icon. initUI must run before refresh or
 * manageShape, because initUI looks up the title, icon and container views and stores the show
 * flags; calling refresh first would dereference null fields. initUI sets fonts, alignment,
 * visibility and the left and right padding once, while refresh updates text, colors, icon and the
 * top and bottom padding for each bound item.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsColorCell extends FrameLayout {

    /**
     * Copied from initUI so that refresh skips updating the title or icon the cell was configured
     * to hide.
     */
    private boolean mShowIcon;
    private boolean mShowTitle;

    private TextView mTitle;
    private ImageView mIcon;
    private RelativeLayout mContainer;

    public NodeListVisuelsColorCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
    }

    public void refresh(String title, int titleColor, int backgroundColor, float opacity, Drawable icon, int topMargin, int bottomMargin) {
        // Only top and bottom change here; left and right are read back so the side margins set in
        // initUI survive every refresh.
        setPadding(getPaddingLeft(), topMargin, getPaddingRight(), bottomMargin);
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }
        // A null icon leaves whatever drawable the view already shows, so a reused cell can keep
        // an earlier item's icon.
        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
        }

        mContainer.setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacity));
    }

    public void initUI(Typeface font, int fontSize, boolean showIcon, boolean showTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean shouldExpand, int leftMargin, int rightMargin, GBSettingsShape shape) {
        // The layout holds two title views; with an icon the one placed beside it is used,
        // otherwise the standalone one.
        mTitle = findViewById(showIcon ? R.id.node_visuel_titlewithicon : R.id.node_visuel_title);
        mIcon = findViewById(R.id.node_visuel_icon);
        mContainer = findViewById(R.id.node_visuel_color_container);

        this.mShowIcon = showIcon;
        this.mShowTitle = showTitle;

        mTitle.setTypeface(font);
        mTitle.setTextSize(fontSize);
        // Gravity is applied only in the no-icon layout; the icon variant keeps the alignment its
        // layout defines.
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }
        if (!showTitle) {
            mTitle.setVisibility(View.GONE);
        }

        setPadding(leftMargin, 0, rightMargin, 0);
        // Corner shaping is applied only when the cell has side margins, so cells without side
        // margins are never clipped to a shape.
        if (leftMargin > 0 || rightMargin > 0) {
            manageShape(shape);
        }
    }

    /**
     * Combines one vertical and one horizontal Gravity flag with a bitwise OR; for example TOP and
     * RIGHT give Gravity.TOP | Gravity.RIGHT. Any vertical value other than TOP or CENTER becomes
     * BOTTOM, and any horizontal value other than RIGHT or CENTER becomes LEFT.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign valign, SettingsConstants.HorizontalAlign halign) {
        int vAlignInt;
        int hAlignInt;

        switch (valign) {
            case TOP:
                vAlignInt = Gravity.TOP;
                break;
            case CENTER:
                vAlignInt = Gravity.CENTER_VERTICAL;
                break;
            default:
                vAlignInt = Gravity.BOTTOM;
                break;
        }
        switch (halign) {
            case RIGHT:
                hAlignInt = Gravity.RIGHT;
                break;
            case CENTER:
                hAlignInt = Gravity.CENTER_HORIZONTAL;
                break;
            default:
                hAlignInt = Gravity.LEFT;
                break;
        }

        return vAlignInt | hAlignInt;
    }

    /**
     * Always resizes the standalone title view to full width and the given height, whichever title
     * view initUI selected.
     */
    public void setCustomCellHeight(int cellSize) {
        View ll = findViewById(R.id.node_visuel_title);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellSize);
        ll.setLayoutParams(llParams);
    }

    public void manageShape(GBSettingsShape shape) {
        // SHARP shapes get no outline; every other type clips the container, including its
        // background color, to an outline built from the converted shape.
        if (shape.getType() != GBUIShape.ShapeType.SHARP) {
            mContainer.setClipToOutline(true);
            mContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape),
                    true, true, true, true));
        }
    }

}
