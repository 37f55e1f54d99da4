/*
 * Displays one action from CompanionAppStore's action list: its name, store id, payload, and the
 * previous and reduced states with their timestamps. newInstance stores the action id in the
 * arguments. onCreateView inflates the layout into the base navbar fragment's content area and
 * makes the back button finish the host activity. onViewCreated first binds the views through
 * initUI, then scans the list for items with that id. Each of the three values is shown in a JSON
 * viewer when its JSON string is non-empty, and otherwise as plain text.
 */
package com.obvizo.redux.companionapp.core.actions.details.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsInfoView
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsRowCell
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.store.CompanionAppStore

class ActionDetailsFragment: CompanionBaseNavbarFragment() {

    private lateinit var mActionInfoView: ActionDetailsInfoView
    private lateinit var mPreviousStateCell: ActionDetailsRowCell
    private lateinit var mReducedStateCell: ActionDetailsRowCell

    companion object {
        private val LAYOUT_ID = R.layout.companion_action_details_fragment
        val ARG_ID = "ID"

        fun newInstance(actionID: String): ActionDetailsFragment {
            return ActionDetailsFragment().apply {
                val bundle = Bundle()
                bundle.putString(ARG_ID, actionID)
                this.arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class builds the navbar and mContent here, so this call has to come before the
        // layout is inflated into mContent.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        (inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup)

        mNavbarView.backButton.setOnClickListener {
            activity?.finish()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        //Init UI
        this.initUI(view)

        //Retrieve needed data
        val receivedActionStoresList = CompanionAppStore.stateData?.actionList!!
        // Null when no arguments were set; then an item matches only if its mActionID is also
        // null.
        val actionIdToDisplay = arguments?.getString(ARG_ID)

        //Fill the views with every item of the list corresponding to the provided ID
        for (receivedActionItem in receivedActionStoresList) {
            // Every matching item is bound, so if several share the id, the texts of the last one
            // win.
            if (receivedActionItem.mActionID == actionIdToDisplay) {
                view.findViewById<TextView>(R.id.action_details_name_text).text = receivedActionItem.mActionName

                mActionInfoView.apply {
                    this.storeTitleView.apply {
                        this.text = receivedActionItem.mStoreID
                    }

                    //Payload cell
                    val payloadModel = receivedActionItem.mPayloadJSON

                    // A null or empty JSON string falls back to the plain mPayload text, and the
                    // JSON viewer keeps its layout visibility.
                    if (payloadModel != null && payloadModel != "")  {
                        this.payloadCell.jsonViewer.visibility = View.VISIBLE
                        this.payloadCell.jsonViewer.bindJson(payloadModel)
                    } else {
                        //Show text view cell
                        this.payloadCell.contentTextView.visibility = View.VISIBLE
                        this.payloadCell.contentTextView.text = receivedActionItem.mPayload
                    }
                }

                //Previous state cell
                this.mPreviousStateCell.apply {
                    // The previous state cell shows when the action was created, while the reduced
                    // cell below shows when it was reduced.
                    this.extraInfosTextView.text = TimeParser.timestampParser(receivedActionItem.mOnCreationTimestamp)

                    val previousStateModel = receivedActionItem.mPreviousStateJSON
                    if (previousStateModel != null && previousStateModel != "") {
                        this.jsonViewer.visibility = View.VISIBLE
                        this.jsonViewer.bindJson(previousStateModel)
                    } else {
                        this.contentTextView.visibility = View.VISIBLE
                        this.contentTextView.text = receivedActionItem.mPreviousState
                    }
                }

                //Reduced state cell
                this.mReducedStateCell.apply {

                    this.extraInfosTextView.text = TimeParser.timestampParser(receivedActionItem.mOnReduceTimestamp)

                    val reducedStateModel = receivedActionItem.mReducedStateJSON
                    if (reducedStateModel != null && reducedStateModel != "") {
                        this.jsonViewer.visibility = View.VISIBLE
                        this.jsonViewer.bindJson(reducedStateModel)
                    } else {
                        this.contentTextView.visibility = View.VISIBLE
                        this.contentTextView.text = receivedActionItem.mReducedState
                    }
                }
            }
        }

        // The base class is called only after all the views have been filled.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Must run before any cell is used, because the three lateinit fields are unset until here and
     * reading them earlier throws UninitializedPropertyAccessException.
     */
    fun initUI(view: View) {
        mActionInfoView = view.findViewById(R.id.action_info_view)
        mPreviousStateCell = view.findViewById(R.id.previous_state_param)
        // Each cell gets the same text color from initUI and then a fixed title; context!! throws
        // if the fragment is not attached.
        mReducedStateCell = view.findViewById(R.id.reduced_state_param)

        //Action info view
        mActionInfoView.payloadCell.initUI(ActionDetailsRowCell.UIParams(
            textColor = context!!.resources.getColor(R.color.companion_list_text_color)
        ))
        mActionInfoView.payloadCell.titleTextView.text = "Action Payload"

        //Previous state cell
        mPreviousStateCell.initUI(ActionDetailsRowCell.UIParams(
            textColor = context!!.resources.getColor(R.color.companion_list_text_color)
        ))
        mPreviousStateCell.titleTextView.text = "Previous State"

        //Reduced state cell
        mReducedStateCell.initUI(ActionDetailsRowCell.UIParams(
            textColor = context!!.resources.getColor(R.color.companion_list_text_color)
        ))
        mReducedStateCell.titleTextView.text = "Reduced State"
    }

}
