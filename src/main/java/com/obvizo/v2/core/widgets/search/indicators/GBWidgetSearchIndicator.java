/*
 * Binds the search widget to a recycler list: it creates WSearchCell views, initialises them from
 * WSearchUIParameters and, on each refresh, applies borders, margins and the search field's
 * behaviour. A tap on the field's left indicator and the field's search action both go through
 * openSearchSection, which opens the classic search screen with the section id and the typed text.
 * Parameters are rebuilt per section from the wrapped item's widget id.
 */
package com.obvizo.v2.core.widgets.search.indicators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.searchv4.activities.SearchActivityClassic;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.search.views.WSearchCell;

import kotlin.Unit;

public class GBWidgetSearchIndicator extends WidgetBaseIndicator {


    public GBWidgetSearchIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WSearchCell(context);
    }

    /**
     * Both casts rely on the view coming from getViewCell and the parameters from getUIParameters.
     */
    @Override
    public void initCell(GBRecyclerViewHolder<View> cell, CommonListCellBaseUIParameters parameters) {
        ((WSearchCell) cell.itemView).initUI((WSearchCell.WSearchUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cell, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int pos, int type) {
        super.refreshCell(cell, adapter, parameters, pos, type);
        final WSearchCell searchCell = ((WSearchCell) cell.itemView);
        manageBorders(searchCell, parameters);
        manageMargins(searchCell, parameters, type, 1, false);

        // INVISIBLE rather than GONE keeps the right indicator's space, so the field does not
        // shift when text is typed or cleared.
        searchCell.getSearchField().getRightIndicator().setVisibility(searchCell.getSearchField().getText().isEmpty()?View.INVISIBLE:View.VISIBLE);
        // The listener and the search action are set again on every refresh; each new one replaces
        // the last and captures the cell now being bound.
        searchCell.getSearchField().getLeftIndicator().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchSection(searchCell);
            }
        });
        // The callback is a Kotlin function type returning Unit, so the lambda has to return
        // Unit.INSTANCE.
        searchCell.getSearchField().setInputType(GBTextField.InputType.SEARCH, () -> {
            openSearchSection(searchCell);
            return Unit.INSTANCE;
        });
    }

    private void openSearchSection( WSearchCell searchCell) {
        // Focus is cleared even when no search screen opens below.
        searchCell.getSearchField().clearFocus();

        // Only an Activity context with a valid section id opens the search screen; otherwise the
        // call ends after clearing focus.
        if (searchCell.getContext() instanceof Activity && Utils.isStringValid(searchCell.getSectionId())) {
            String text = searchCell.getSearchField().getText().toString();
            Intent intent = new Intent(searchCell.getContext(), SearchActivityClassic.class);
            intent.putExtra("sectionId", searchCell.getSectionId());
            intent.putExtra("keyword", text);
            startActivityWithAnim(searchCell.getContext(), intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }

    private static void startActivityWithAnim(
            Context activity,
            Intent intent,
            int entringAnim,
            int exitingAnim) {

        // A null context does nothing, so neither the start nor the transition is attempted.
        if (activity == null) {
            return;
        }

        activity.startActivity(intent);

        // overridePendingTransition is an Activity method, so the animations apply only to an
        // Activity context and are set right after startActivity.
        if (activity instanceof Activity) {
            ((Activity)activity).overridePendingTransition(entringAnim, exitingAnim);
        }
    }

    @Override
    public WSearchCell.WSearchUIParameters getUIParameters(String sectionId) {
        // Builds fresh parameters on every call from the section id and this item's widget id.
        return new WSearchCell.WSearchUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

}
