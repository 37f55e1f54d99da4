/*
 * Provides a recycler adapter that turns a section's list of form field ids into one indicator per
 * field, choosing the indicator type from the field type stored in Settings for that section.
 * While binding, it prefills empty basic text fields with the logged-in user's email or display
 * name. The list is a single-column linear layout. The file field listener given to the
 * constructor is handed only to file field indicators.
 */
package com.obvizo.v2.core.forms

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.fields.GBFieldCommon
import com.obvizo.v2.core.forms.fields.GBFieldFile
import com.obvizo.v2.core.forms.indicators.GBFieldAddressIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBasicIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldBreakIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldCheckboxIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDatePickerIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldDropdownIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldEmptyIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldPriceIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldRadioIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldTimePickerIndicator
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

/****************************************************************
 * Forms adapter and its definitions
 *****************************************************************/
class GBFormFieldsAdapter(context: Context, sectionId: String, private var fileFieldListener: GBFieldFile.FormFileFieldListener) : GBBaseRecyclerAdapter<String>(context, sectionId) {

    /**
     * When the list is null, nothing is added. An empty list still calls addGBListIndicators, with
     * no indicators.
     */
    override fun addListData(list: List<String>?, isRefresh: Boolean) {

        val indicatorsList : ArrayList<GBRecyclerViewIndicator<*, *, *>> = ArrayList()

        list?.let {
            for ((index, item) in list.withIndex()) {
                // The field type is looked up per item using the adapter's section id and the
                // field id. Types not listed below get an empty indicator.
                val gbFieldsIndicator =
                    when (Settings.getGbsettingsSectionsFieldsFieldtype(mSectionId, item)) {

                        // These seven text-style types all share the basic indicator.
                        FormsFieldType.MAIL,
                        FormsFieldType.SINGLE_LINE,
                        FormsFieldType.NUMBER,
                        FormsFieldType.PHONE,
                        FormsFieldType.WEBSITE,
                        FormsFieldType.PARAGRAPH,
                        FormsFieldType.NAME -> GBFieldBasicIndicator(item)
                        FormsFieldType.SECTIONBREAK -> GBFieldBreakIndicator(item)
                        FormsFieldType.RADIO -> GBFieldRadioIndicator(item)
                        FormsFieldType.CHECKBOXES -> GBFieldCheckboxIndicator(item)
                        FormsFieldType.DROPDOWN -> GBFieldDropdownIndicator(item)
                        FormsFieldType.DATE -> GBFieldDatePickerIndicator(item)
                        FormsFieldType.TIME -> GBFieldTimePickerIndicator(item)
                        FormsFieldType.PRICE -> GBFieldPriceIndicator(item)
                        FormsFieldType.ADDRESS -> GBFieldAddressIndicator(item)
                        // Only file fields receive the listener passed to the adapter.
                        FormsFieldType.FILES -> GBFieldFileIndicator(item, fileFieldListener)
                        else -> GBFieldEmptyIndicator(item)
                    }
                // Only the final position is flagged as last. For a list of 3 ids, indexes 0 and 1
                // get false and index 2 gets true.
                indicatorsList.add(gbFieldsIndicator.setIsLastItem((index == list.size-1)))
            }
            // Indicators are added as one batch after the loop, with the caller's refresh flag.
            addGBListIndicators(indicatorsList, isRefresh)
        }
    }

    /**
     * Prefilling happens only when all three conditions hold: the item view is a GBFieldBasic, a
     * user is logged in, and the current text fails Utils.isStringValid. Text the user has already
     * typed is never overwritten.
     */
    fun setDefaultFieldValues(holder: RecyclerView.ViewHolder) {
        // for empty fields, prefill with email or name of the logged in user
        if (holder.itemView is GBFieldBasic
                && GBApiUserManager.instance().isLoggedIn()
                && !Utils.isStringValid(
                    (holder.itemView as GBFieldBasic).getBasicEditText().getText())) {

            // Only MAIL and NAME fields get a value. Every other basic field type is left
            // untouched.
            when (((holder.itemView  as GBFieldCommon).formsFieldType)) {
                FormsFieldType.MAIL -> (holder.itemView  as GBFieldBasic).setText(GBAppUser.instance().email)
                FormsFieldType.NAME -> (holder.itemView  as GBFieldBasic).setText(GBAppUser.instance().displayName)
                else -> {
                }
            }
        }

    }

    override fun onBindViewHolder(holder: GBRecyclerViewHolder<*>, position: Int) {
        // The base bind runs first so the field shows its bound content. The default check then
        // sees the text after binding, including on recycled holders.
        super.onBindViewHolder(holder, position)

        setDefaultFieldValues(holder)
    }

    /**
     * A linear layout with one column lays out the fields as a single vertical list.
     */
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount(): Int {
        return 1
    }
}
