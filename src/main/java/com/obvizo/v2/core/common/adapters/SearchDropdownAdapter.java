/*
 * Dropdown adapter over a list of strings that inflates a custom row and applies the configured
 * text color. Any entry equal to the localized "all" tab text is shown as the placeholder instead.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

public class SearchDropdownAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    private int mTextColor;
    private String mPlaceholder;

    public SearchDropdownAdapter(Context context, int resource, List<String> objects, int textColor, String placeholder) {
        super(context, resource, objects);
        mTextColor = textColor;
        mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        mPlaceholder = placeholder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;

        // Reuses the recycled row when one is given and otherwise inflates a new one.
        if(null == convertView){
            row = mInflater.inflate(R.layout.search_custom_dropdown, parent, false);
        } else{
            row = convertView;
        }

        // The first row uses the configured color and later rows use black; for example, position
        // 0 gets mTextColor and position 1 gets Color.BLACK.
        TextView textView = row.findViewById(R.id.spinner_dropdown_text);

        // Color the text
        if(position > 0) textView.setTextColor(Color.BLACK);
        else textView.setTextColor(mTextColor);

        // Any item matching the localized "all" text, at any position, shows the placeholder.
        String value = getItem(position);
        textView.setText(value.equals(Languages.getTabText("all")) ? mPlaceholder : value);

        // And the color of the image
        ImageView imageView = row.findViewById(R.id.spinner_dropdown_image);
        // MULTIPLY tints the image with the configured color on every row, whatever the position.
        imageView.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);

        return row;
    }
}
