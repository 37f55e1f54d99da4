/*
 * A spinner that also reports each setSelection(int) to a separately set listener, with a null
 * parent and view and an id of 0, whether or not the selection changed.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.obvizo.blockislandx.R;

public class CustomSelectionSpinner extends AppCompatSpinner {

    /**
     * Only called from setSelection(int); the spinner's own selection listener is not changed.
     */
    AdapterView.OnItemSelectedListener listener;

    public CustomSelectionSpinner(Context context, AttributeSet attrs) {
        // The theme's spinner style: a dropdown spinner, as DropdownStyle is.
        super(context, attrs, R.attr.spinnerStyle);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null) {
            listener.onItemSelected(null, null, position, 0);
        }
    }

    public void setOnItemSelectedEventListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
