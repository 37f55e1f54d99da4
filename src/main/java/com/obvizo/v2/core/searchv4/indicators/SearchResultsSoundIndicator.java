/*
 * Search result row for a GBSound. It reuses the classic sound list binding and then replaces the
 * subtitle with the per-section info template, or the language default, filled from the sound's
 * data. The subtitle is hidden when infos are off.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicIndicator;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell;
import com.obvizo.v2.data.Settings;

public class SearchResultsSoundIndicator extends SoundListClassicIndicator {

    public SearchResultsSoundIndicator(GBSound data) {
        super(data);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SoundListClassicCell> holder, GBBaseRecyclerAdapter adapter, SoundListClassicCell.SoundListClassicUIParameters uiParams, int position, int gridColsCount) {
        // The parent binds first, so the subtitle text and visibility set below override its
        // values.
        super.refreshCell(holder, adapter, uiParams, position, gridColsCount);

        if (uiParams.mShowInfos) {
            holder.getView().getSubtitle().setText(formatSubtitle(uiParams.mSectionId));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }
    }

    private String formatSubtitle(String id) {

        // [CONTENT] and [AUTHOR_AVATAR] are removed from the template before the sound replaces
        // the remaining tags.
        String subtitle = Settings.getGbsettingsSectionsSoundinfoscontenttype(id);
        if (subtitle == null) {
            subtitle = Languages.getSoundSubtitle();
        }
        subtitle = subtitle
                .replace("[CONTENT]", "")
                .replace("[AUTHOR_AVATAR]", "");

        subtitle = getObjectData().replaceTagsInString(subtitle);
        return subtitle;
    }
}
