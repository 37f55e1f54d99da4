/*
 * Shows one row per chat user: the user's name in the section's name font, size and color, and the
 * user's photo with a default icon. The font, size, color and default icon are read once from the
 * section's settings in the constructor and reused for every row. updateListItems swaps the
 * backing list and tells the list view to redraw.
 */
package com.obvizo.v2.core.chat.search.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Users one can write to, in the new message screen: picture and name of each.
 */
public class MessagesUsersListAdapter extends BaseAdapter {

    private List<GBUserChat> mUsers;
    private final Typeface mNameTypeface;
    private final int mNameSize;
    private final int mNameColor;
    private final Bitmap mDefaultIcon;

    public MessagesUsersListAdapter(String sectionId, List<GBUserChat> users) {
        // A null list becomes an empty one, so getCount returns 0 and no other method has to check
        // for null.
        mUsers = users != null ? users : new ArrayList<GBUserChat>();
        mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(sectionId));
        mNameSize = Settings.getGbsettingsSectionsNamefontSize(sectionId);
        mNameColor = Settings.getGbsettingsSectionsNamefontColor(sectionId);
        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(sectionId);
    }

    /**
     * The list is kept as given (a null list shows nothing).
     */
    public void updateListItems(List<GBUserChat> users) {
        mUsers = users != null ? users : new ArrayList<GBUserChat>();
        notifyDataSetChanged();
    }

    public GBUserChat getUser(int position) {
        return mUsers.get(position);
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row's position, so ids change when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // Styling is applied only when a cell is first inflated. Recycled cells keep the name
        // style and image radius set earlier, and only the text and photo are rebound below.
        if (cell == null) {
            cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_new_message_user_cell, parent, false);
            TextView name = cell.findViewById(R.id.chat_user_name);
            name.setTypeface(mNameTypeface);
            name.setTextSize(mNameSize);
            name.setTextColor(mNameColor);
            ((RoundedImageView) cell.findViewById(R.id.user_icon_round)).setImageRadius(1.0f);
        }
        GBUserChat user = mUsers.get(position);
        ((TextView) cell.findViewById(R.id.chat_user_name)).setText(user.getName());
        // The photo url is rebound on every call, for recycled cells too, and the section's
        // default icon is passed along for loadItemImage to use.
        DataManager.instance().loadItemImage(user.getUrlPhoto(), (RoundedImageView) cell.findViewById(R.id.user_icon_round), mDefaultIcon);
        return cell;
    }
}
