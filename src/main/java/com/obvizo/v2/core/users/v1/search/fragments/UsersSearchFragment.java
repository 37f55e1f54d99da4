/*
 * Provides the search entry screen for a users section: a back button, an empty-state icon and
 * prompt, and the soft keyboard kept up for the navbar search field. Submitting a query swaps this
 * screen for a grid or classic results fragment, chosen from the section's template, and puts it
 * on the back stack so back returns here. The view is built once and reused, so returning from
 * results shows the same layout without inflating again.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.searchv4.fragments.SearchableSectionFragment;
import com.obvizo.v2.data.Settings;

public class UsersSearchFragment extends SearchableSectionFragment {

    private View mFragmentLayout;

    private ViewGroup mEmptyContainer;
    private ImageView mEmptyImageView;
    private GBTextView mEmptyTextView;

    public static Fragment newInstance(final String sectionId) {
        Fragment frag = new UsersSearchFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every settings lookup below is keyed on this section id.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls, such as returning from the
        // back stack, get the same view and skip this setup.
        if (mFragmentLayout == null){
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);
            // The content is inflated through a copy of the inflater that applies an AppCompat
            // no-action-bar theme, whatever theme the activity has.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), com.facebook.login.R.style.Theme_AppCompat_NoActionBar);

            LayoutInflater inflate = inflater.cloneInContext(wrapper);

            //inflate the fragment.
            inflate.inflate(R.layout.user_search_fragment, getLayoutContent(), true);

            showMenuButton(false);
            showBackButton(true);

            mEmptyContainer = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);
            mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);

            //init empty screen views
            final GBSettingsImage imageInfo = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
            // A valid placeholder image from settings is drawn tinted with the section's icon
            // colour. Otherwise the generic search vector is shown, and the same colour is
            // multiplied over it.
            if (imageInfo.isValid())
                mEmptyImageView.setImageBitmap(UiUtils.generateSettingsImageBitmap(imageInfo, Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId)));
            else {
                mEmptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
                mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            }
            mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
            mEmptyTextView.setText(Languages.getSearchSomething());

            // Show the soft keyboard for the navbar search field
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        }
        return mFragmentLayout;
    }

    @Override
    public void onResume() {
        // Coming back to this screen makes the navbar search field take focus again and keeps the
        // keyboard visible.
        super.onResume();

        // Give the focus back to the navbar search field
        if (mNavbarSearchView != null)
            mNavbarSearchView.resetEditTextWithFocus();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * The results fragment replaces the container with lateral slide animations. It goes on the
     * back stack, so back returns to this search screen.
     */
    @Override
    public void onSearchPressed(String search) {

        // Creates the fragment to display the result depending on the section's template
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.activity_forward_enter_lateral_animation,
                        R.anim.activity_forward_exit_lateral_animation,
                        R.anim.activity_back_enter_lateral_animation,
                        R.anim.activity_back_exit_lateral_animation)
                .replace(R.id.container,
                        createResultFragment(mSectionId, search))
                .addToBackStack(null)
                .commit();
    }


    private Fragment createResultFragment(String sectionId, String search) {
        Fragment result;
        // Only the USER_LIST_CLASSIC template gets the single-column list; every other template
        // value gets the grid.
        switch (Settings.getGbsettingsSectionsTemplate(sectionId)) {
            case USER_LIST_CLASSIC:
                result = UsersListClassicResultFragment.newInstance(sectionId, search);
                break;
            default:
                result = UsersListGridResultFragment.newInstance(sectionId, search);
        }
        return result;
    }
}
