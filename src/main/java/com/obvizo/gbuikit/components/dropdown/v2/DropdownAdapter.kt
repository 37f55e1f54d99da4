/*
 * Renders a list of strings as dropdown rows in a RecyclerView, styled from an optional
 * GBUIFieldStyle, and reports taps through a listener. onCreateViewHolder sets up each row once:
 * height, horizontal padding, single-line text, alignment and a pressed-state background.
 * onBindViewHolder then fills in the text, font and separator color for each position, hiding the
 * separator on the last row. ViewHolder sends clicks to the listener set by
 * setGetTextClickListener, passing the row's text, adapter position and view; until a listener is
 * set, clicks do nothing.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdownPopup.DropdownPopupDirection
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

class DropdownAdapter (data: ArrayList<String>, mFieldStyle: GBUIFieldStyle?, mItemHeight: Int, mItemHPadding: Int, dropdownDirection: DropdownPopupDirection) : RecyclerView.Adapter<DropdownAdapter.ViewHolder>() {
    private val mData: ArrayList<String>
    private var mFieldStyle: GBUIFieldStyle? = null
    private var mGetTextClickListener: GetItemClickListener? = null
    private val mItemHeight: Int
    private val mItemHPadding: Int
    private var dropdownDirection: DropdownPopupDirection = DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM

    init {
        mData = data
        this.mFieldStyle = mFieldStyle
        this.mItemHeight = mItemHeight
        this.mItemHPadding = mItemHPadding
        this.dropdownDirection = dropdownDirection
    }

    // Interface to send selected item data back to the caller
    interface GetItemClickListener {
        fun getSelectedItemText(item: String, position: Int, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.gb_ui_dropdown_item, parent, false)
        val itemTextView = view.findViewById<GBUITextView>(R.id.viewGBUIDropdownItemText)
        // Apply the item height and horizontal padding, and keep the text on a single line
        (itemTextView.layoutParams as ViewGroup.MarginLayoutParams).height = mItemHeight
        itemTextView.setPaddingRelative(mItemHPadding, 0, mItemHPadding, 0)
        itemTextView.isSingleLine = true
        // Update text alignment relative to Dropdown options depending on the field style
        if (mFieldStyle?.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            itemTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        } else {
            itemTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        // The pressed-state color comes from getItemSelectedColor, so it follows the field's
        // background color.
        val stateListDrawable = GBUiUtils.createBackgroundWithPressedState(
            getItemSelectedColor(),
            0,
            false,
            view.context
        )
        view.background = stateListDrawable

        val viewHolder: ViewHolder?
        viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemText = mData[position]
        // A focus-style border color takes precedence over the base border color. If neither is
        // set, the separator keeps the background from its layout.
        if (mFieldStyle != null) {
            mFieldStyle?.focusStyle?.font?.let { holder.itemTextView.setFont(it) }
            if (mFieldStyle?.focusStyle?.borderStyle?.color != null) {
                mFieldStyle?.focusStyle?.borderStyle?.color?.let {
                    holder.itemBottomSeparator.background = ColorDrawable(it.toInt())
                }
            } else {
                mFieldStyle?.borderStyle?.color?.let {
                    holder.itemBottomSeparator.background = ColorDrawable(it.toInt())
                }
            }
        }
        holder.itemTextView.text = itemText
        // Hide the 'bottomSeparator' if we are on the latest element on the list
        if (position == mData.size - 1) {
            holder.itemBottomSeparator.visibility = View.GONE
        } else {
            holder.itemBottomSeparator.visibility = View.VISIBLE
        }
    }

    /**
     * Get the selected item's background color
     */
    fun getItemSelectedColor(): Int {
        // The default is gray at 30% opacity. Black is used only when the background color equals
        // Color.GRAY exactly, so other gray shades keep the gray pressed state.
        var selectedColor = GBUiUtils.addOpacityOnColor(GBUIColor(Color.GRAY), 0.3f).toInt()
        // A grey field background would hide the grey pressed state, so use black instead
        if (mFieldStyle?.backgroundStyle != null && mFieldStyle?.backgroundStyle!!.color.toInt() == Color.GRAY) {
            selectedColor = GBUiUtils.addOpacityOnColor(GBUIColor(Color.BLACK), 0.3f).toInt()
        }
        return selectedColor
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setGetTextClickListener(getTextClickListener: GetItemClickListener) {
        mGetTextClickListener = getTextClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val itemTextView: GBUITextView
        val itemBottomSeparator: View

        init {
            itemTextView = itemView.findViewById(R.id.viewGBUIDropdownItemText)
            itemBottomSeparator = itemView.findViewById(R.id.viewGBUIDropdownItemBottomSeparator)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The text is read back from the view rather than from mData. getAdapterPosition can
            // return RecyclerView.NO_POSITION (-1) while the holder is being removed, and the
            // listener receives that value unchanged.
            mGetTextClickListener?.getSelectedItemText(itemTextView.text.toString(), getAdapterPosition(), view)
        }
    }
}
