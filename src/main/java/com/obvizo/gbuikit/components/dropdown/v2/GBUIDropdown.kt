package com.obvizo.gbuikit.components.dropdown.v2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUIDropdown @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : GBUITextField(context, attributeSet, defStyle) {

    var dropdownListHeight = 0f //Real height of the entire drop-down
    var dropdownItemList: ArrayList<String> = arrayListOf()
    private var dropdownItemHeight: Int = 0 //The default single height of a single item (everything included except for the field itself)
    private var dropdownBorderSize: Int = 0 //The border size taken into account for the height calculations

    private var dropdownOnScreenY: Int = -1 //Temporary attribute to store the dropdown y position on screen during a global layout change (used to detect scroll)

    private var fieldHeight: Int = 0 //The height of the field portion (without any item, just the field)
    var hasItemSelected = false
    var selectedItemPosition = -1
        private set
    var onItemSelectionListener: OnItemSelectionListener? = null

    var selectedItem: String
        get() = super.getText()
        set(value) {
            super.setText(value)
            hasItemSelected = true
            // This is -1 when the value is not in the list, yet hasItemSelected is still set to
            // true.
            selectedItemPosition = dropdownItemList.indexOf(value)
            //Display the title in the field (only applies to the title-in style)
            showTitleIn()
        }

    init {
        //Disable the edit text to force transform the EditText into a clickable view
        disableSimpleEditText()
        overlayView.setOnClickListener {
            //If the list is empty don't do anything
            if (dropdownItemList.isEmpty()) return@setOnClickListener
            //Move field to focus state
            stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)

            //Calculate the dropdownItem height & dropdown real list height
            calculateRecyclerItemHeight()
            // This must run after calculateRecyclerItemHeight, because it uses the new item and
            // border sizes. The direction check that follows may shrink this value again.
            dropdownListHeight = calculateDropdownListHeight()

            //Calculate the direction (with the new dropdown height)
            val dropdownDirection = getDropdownPopupDirection()

            GBUILog.d(TAG, "Dropdown opened ${dropdownDirection.name}")

            //Calculate the selected dropdown item (used fot item highlight)
            val selectedIndex = dropdownItemList.indexOf(getText())
            //Get the popup (use default values if there is no item selected)
            val popup =
                GBUIDropdownPopup(
                    context,
                    this,
                    !hasItemSelected,
                    dropdownDirection,
                    dropdownListHeight,
                    selectedIndex,
                    dropdownItemHeight
                )
            //Add the properties
            popup.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The popup must hold the list, the field row and both shadow margins. For example, a
            // list of 300, a field of 120 and margins of 10 and 10 give a height of 440.
            popup.height =
                (dropdownListHeight + fieldHeight + externalShadowView.shadowMarginTop + externalShadowView.shadowMarginBottom).toInt()
            //Listen to outside user press to dismiss the popup & reset the states
            popup.setOnUserDismissListener(object : GBUIDropdownPopup.OnUserDismissListener {
                override fun onDismiss() {
                    GBUILog.d(TAG, "Dropdown dismissed by user")
                    resetPopup()
                    onItemSelectionListener?.onNothingSelected()
                }

                override fun onDismissBySelection() {
                    resetPopup()
                }
            })
            //Set the adapter to the recyclerView
            val widthWithPadding =
                GBUiUtils.convertDpToPixel(viewStyle?.getInnerHPaddings()?.get(viewStyle?.fieldStyle?.fieldDimension?.fieldSize)!!, context)
            val dropdownAdapter = DropdownAdapter(
                dropdownItemList,
                viewStyle?.fieldStyle,
                dropdownItemHeight,
                widthWithPadding,
                dropdownDirection
            ).apply {
                setGetTextClickListener(object : DropdownAdapter.GetItemClickListener {
                    override fun getSelectedItemText(str: String, selection: Int, view: View) {
                        selectedItem = str
                        isError = false
                        // This overrides the index the selectedItem setter found with indexOf, so
                        // with duplicate strings the tapped row wins.
                        selectedItemPosition = selection
                        // This dismisses through the selection path, which only resets the popup
                        // and skips onNothingSelected.
                        popup.onOptionSelected()
                        onItemSelectionListener?.onItemSelected(
                            selectedItemPosition,
                            selectedItem,
                            view
                        )
                        GBUILog.d(TAG, "Option selected: $str at $selection")
                    }
                })
            }
            popup.getPopupRecyclerView()?.adapter = dropdownAdapter
            //Display the dropdownPopup
            displayDropdownPopup(popup)
            //Hide the softKeyboard if it is opened
            if (context is Activity) GBUiUtils.hideSoftKeyboard(context)
            //Remove the focus on any other field if needed
            GBUiUtils.removeAllParentsFocus(this)

            //Listen to the editTextLayout global position to detect parent scroll in order to update the dropdown position
            borderBackgroundView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        //If the popup is not visible anymore, remove the observer
                        if (!popup.isShowing) {
                            // The listener removes itself here, so it stays registered only while
                            // this popup is showing. A new listener is added each time the
                            // dropdown opens.
                            borderBackgroundView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            return
                        }
                        //Get the current y on the screen
                        val location = IntArray(2)
                        borderBackgroundView.getLocationInWindow(location)
                        val currentScreenY = location[1]
                        //If there is no initial value yet, ignore this change, since it could be the layout process
                        //If the position didn't change, don't do anything
                        if (dropdownOnScreenY == -1 || dropdownOnScreenY == currentScreenY) return
                        //Save the new screenY
                        dropdownOnScreenY = currentScreenY
                        //Update the popupPosition
                        when (popup.getDropdownPopupDirection()) {
                            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                                popup.update(
                                    0,
                                    dropdownOnScreenY - externalShadowView.shadowMarginTop,
                                    -1,
                                    -1
                                )
                            }
                            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                                // The popup is anchored above the field, so its top is shifted up
                                // by the list height plus the field height minus the edit text
                                // height, keeping the field row over the real field.
                                val heightModifie =
                                    dropdownListHeight + fieldHeight - editText.height
                                popup.update(
                                    0,
                                    (dropdownOnScreenY - externalShadowView.shadowMarginTop - heightModifie).toInt(),
                                    -1,
                                    -1
                                )
                            }
                        }
                    }
                })
        }
        simpleEditText.maxLines = 1
        titleInView.maxLines = 1
    }

    //No states transitions for the dropdown, it uses a custom behavior
    override val transitions get() = GBUIStateTransitionMap<GBUITextField>()

    fun showTitleIn() {
        if (viewStyle is GBUIDropdownTitleInStyle) {
            titleInView.visibility = View.VISIBLE
            animatedHint.visibility = View.GONE
        }
    }

    private fun resetPopup() {
        // Setting this back to -1 makes the scroll listener ignore layout changes until the next
        // open records a position.
        dropdownOnScreenY = -1
        //Force a dispatch of the global layout to reset the top margin (in case it has changed during the popup display)
        borderBackgroundView.viewTreeObserver.dispatchOnGlobalLayout()
    }

    private fun displayDropdownPopup(popup: GBUIDropdownPopup) {
        val location = IntArray(2)
        borderBackgroundView.getLocationInWindow(location)
        dropdownOnScreenY = location[1]
        when (popup.getDropdownPopupDirection()) {
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                popup.showAtLocation(
                    borderBackgroundView,
                    Gravity.NO_GRAVITY,
                    0,
                    dropdownOnScreenY - externalShadowView.shadowMarginTop
                )
            }
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                val heightModifie =
                    dropdownListHeight + fieldHeight - editText.height
                popup.showAtLocation(
                    borderBackgroundView,
                    Gravity.NO_GRAVITY,
                    0,
                    (dropdownOnScreenY - externalShadowView.shadowMarginTop - heightModifie).toInt()
                )
            }
        }

        //Once the popup is displayed, we have to change the width of the PopupTextField to match the borderBackground in order to display the shadow correctly.
        //Hereby, we are using a pre-draw listener to apply the new width (but only once)
        adjustDropdownPopupOnScreen(popup)
    }

    private fun adjustDropdownPopupOnScreen(popup: GBUIDropdownPopup) {
        popup.contentView.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The adjustment waits for the first pass in which the content has been
                    // measured with a non-zero height.
                    if (popup.contentView.height > 0) {

                        //Change the popUpField width to match the field BG
                        val layoutParams = popup.popupTextField.layoutParams
                        layoutParams.width = borderBackgroundView.width
                        popup.popupTextField.layoutParams = layoutParams

                        //Get the field BG position in the window
                        val location = IntArray(2)
                        borderBackgroundView.getLocationInWindow(location)
                        val borderBgPosX = location[0]

                        //Position the content to match the dropdown position
                        popup.getPopupFieldContainer().x = borderBgPosX.toFloat()
                        popup.getPopupFieldContainer().y = externalShadowView.shadowMarginTop.toFloat()

                        //Force the recyclerView height to match the previously calculated value in order to display the shadows correctly
                        val recyclerParams = popup.getPopupRecyclerView()?.layoutParams
                        // The list is forced to the computed height instead of wrap_content, so
                        // the shadow margins line up with the popup height set before showing.
                        recyclerParams?.height = dropdownListHeight.toInt()
                        popup.getPopupRecyclerView()?.layoutParams = recyclerParams

                        //Display the popup, remove the listener to execute the widthChange only once
                        popup.contentView.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    // Returning false cancels every draw until the content has a height. At that
                    // point the field width, position and list height are fixed, so the popup
                    // never appears at the wrong size.
                    return false
                }
            })
    }

    //Function to determine the size of the dropdownList
    private fun calculateDropdownListHeight(): Float {
        //Since the recyclerViewHeight is wrap_content we have to set to restrict it to 3 full items. This will automatically trigger the scroll in the recycler view
        return if (dropdownItemList.size > 3) {
            ((dropdownItemHeight + context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * 3).toFloat() + GBUiUtils.convertDpToPixel(
                dropdownBorderSize,
                context
            )
        } else {
            ((dropdownItemHeight + context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * dropdownItemList.size).toFloat() + GBUiUtils.convertDpToPixel(
                dropdownBorderSize,
                context
            )
        }
    }

    //Function to determine the default item height. It takes into account the field state (default or focus)
    fun calculateRecyclerItemHeight() {
        // The focus border takes priority because the field is in the focus state while the list
        // is open. Without any border style, the previous size is kept.
        dropdownBorderSize = when {
            viewStyle?.fieldStyle?.focusStyle?.borderStyle != null -> {
                viewStyle?.fieldStyle?.focusStyle?.borderStyle?.size!!
            }

            viewStyle?.fieldStyle?.borderStyle != null -> {
                viewStyle?.fieldStyle?.borderStyle?.size!!
            }

            else -> {
                dropdownBorderSize
            }
        }
        // If the top and bottom borders together fill the edit text, the item height is clamped to
        // 0 rather than going negative.
        dropdownItemHeight = if (GBUiUtils.convertDpToPixel(
                dropdownBorderSize,
                context
            )*2 >= editText.height
        ) {
            0
        } else {
            //The height is the editText height without the border size
            editText.height - GBUiUtils.convertDpToPixel(
                dropdownBorderSize,
                context
            )*2
        }
        // Only one border is added to the item height here, not two.
        fieldHeight = dropdownItemHeight + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
    }

    //Function to determine if the popup should be displayed below or above
    private fun getDropdownPopupDirection(): GBUIDropdownPopup.DropdownPopupDirection {
        //Get the real screen height (with the navBar height)
        val screenHeight = GBUiUtils.getRealScreenHeight(context)
        //Get the position of this view on the screen (this is the editText position)
        val location = IntArray(2)
        borderBackgroundView.getLocationInWindow(location)
        //Check if the dropdownList can be displayed topToBottom
        if (location[1] + fieldHeight + dropdownListHeight < screenHeight) {
            return GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
        }
        //Check if the dropdownList can be displayed bottomToTop, since the top space is bigger than the dropdownList size
        if (location[1] - dropdownListHeight > 0) {
            return GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP
        }
        //At this point if the dropdownList won't fit perfectly in top or bottom. So we have to rule out the less bigger space available and set the size to it.
        val bottomSpace = screenHeight - (location[1] + fieldHeight)
        // The status bar is excluded from the space above, but the navigation bar is still counted
        // in the real screen height below.
        val topSpace = location[1] - GBUiUtils.getStatusBarHeight(context)
        return if (topSpace > bottomSpace) {
            dropdownListHeight = topSpace.toFloat()
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP
        } else {
            dropdownListHeight = bottomSpace.toFloat()
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
        }
    }

    fun setSelectedItem(position: Int) {
        // Out-of-range positions are ignored and leave the current selection unchanged.
        if (position >= 0 && position < dropdownItemList.size) {
            selectedItem = dropdownItemList[position]
        }
    }

    companion object {
        val TAG = GBUIDropdown::class.java.simpleName
    }

    interface OnItemSelectionListener {
        fun onItemSelected(position: Int, text: String, view: View?)
        fun onNothingSelected()
    }
}
