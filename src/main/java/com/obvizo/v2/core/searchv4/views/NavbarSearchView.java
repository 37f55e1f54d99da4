/*
 * Renders the search header's input row: a search icon, an EditText and a clear (cross) button,
 * all tinted from the section's search bar color. The constructors only inflate the layout and
 * look up the child views. initUI must run before use, since it stores the section id and listener
 * and wires every input handler. Typing toggles the cross, and Enter on key release runs
 * executeSearch, which records the trimmed text in RecentSearchManager and hands it to the
 * OnSearchListener. Focus changes, taps on the field, taps on the cross and a hidden hardware
 * keyboard are all reported through onSearchFocusChanged.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

/**
 * Custom view used to display a search input in the search header, and the cross button to clear it.
 */
public class NavbarSearchView extends RelativeLayout implements View.OnClickListener
{
    //Views
    private ImageView mSearchImage;
    private EditText mEditText;
    private ImageView mCrossImage;

    /**
     * Null until initUI runs; every callback checks it before use.
     */
    private OnSearchListener mOnSearchListener;

    private GBRelativeLayout mContainer;

    /**
     * Section whose settings style this view and under which searches are recorded; null before
     * initUI.
     */
    private String mSectionId;

    public NavbarSearchView(Context context){
        super(context);
        inflateLayout();
    }

    public NavbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NavbarSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout()
    {
        // attachToRoot true adds the layout's children directly under this RelativeLayout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.search_navbar_view, this, true);

        mSearchImage = (ImageView) findViewById(R.id.iv_search_icon);
        mEditText = (EditText) findViewById(R.id.et_search_navbar);
        mCrossImage = (ImageView) findViewById(R.id.iv_search_cross);
        mContainer = (GBRelativeLayout) findViewById(R.id.search_navbar_container);
    }

    public void initUI(final String sectionId, final OnSearchListener onSearchListener)
    {
        mSectionId = sectionId;
        mOnSearchListener = onSearchListener;

        int textColor = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(sectionId);
        // The hint color is the text tint passed through UiUtils.addOpacity with 0.7, so the
        // placeholder is derived from the same color as the typed text.
        int hintColor = UiUtils.addOpacity(textColor, 0.7f);

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the soft keyboard; gaining focus leaves the keyboard to the
                // system.
                if (!hasFocus) {
                    UtilsSearch.hideKeyboard(v);
                }

                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchFocusChanged(hasFocus);
                }
            }
        });

        // Tapping a field that already has focus raises no focus change event, so clicks also
        // report the current focus state.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchFocusChanged(v.hasFocus());
                }
            }
        });

        mEditText.setHintTextColor(hintColor);
        mEditText.setHint(Languages.getSearchPlaceholder());
        mEditText.setTextColor(textColor);
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP triggers the search, so one Enter press (down then up) runs it
                // once. Returning true consumes the up event, while the down event returns false
                // and is not consumed.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    executeSearch();
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The cross is shown only when there is text. INVISIBLE rather than GONE keeps its
                // space, so the field does not shift.
                if (s.toString().isEmpty())
                {
                    mCrossImage.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mCrossImage.setVisibility(View.VISIBLE);
                }
            }
        });

        //Icons
        GBIcon crossIcon = new GBIcon("close", textColor);
        mCrossImage.setImageBitmap(DataManager.instance().getSettingsIcon(crossIcon));
        mCrossImage.setContentDescription(Languages.getAccessibilityCustomSearchClearButton());
        mCrossImage.setOnClickListener(this);
        // Starts hidden because the field is empty; afterTextChanged controls it from here on.
        mCrossImage.setVisibility(View.INVISIBLE);

        GBIcon searchIcon = new GBIcon("search", textColor);
        mSearchImage.setImageBitmap(DataManager.instance().getSettingsIcon(searchIcon));

        // Apply RTL/LTR to the whole search header when needed
        mContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));
    }

    /**
     * Save the searched keywords for RecentSearch feature
     * And notify the listener that the search is done.
     */
    public void executeSearch()
    {
        // The text is trimmed, so "  shoes " becomes "shoes" and a query of only spaces counts as
        // empty.
        String searchText = getSearchedText();

        // Store the searched text for RecentSearch feature
        RecentSearchManager.getInstance().putSearch(mSectionId, searchText);

        // Inform the listener of this class that a search is launched with the text entered by the user.
        if (mOnSearchListener != null && !getSearchedText().isEmpty()) {
            mOnSearchListener.onSearchPressed(searchText);
            UtilsSearch.hideKeyboard(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == mCrossImage)
        {
            // Clearing the text fires afterTextChanged, which hides the cross again.
            mEditText.setText("");
            mEditText.requestFocus();
            mEditText.setSelected(true);
            final InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, so the user can
            // type a new query right away.
            keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            if (mOnSearchListener != null) {
                mOnSearchListener.onSearchFocusChanged(true);
            }
        }
    }

    /**
     * @return The text entered by the user.
     */
    public String getSearchedText(){
        return mEditText.getText().toString().trim();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the hardware keyboard is hidden, the search is reported as unfocused, although the
        // EditText's own focus is not changed here.
        if (mOnSearchListener != null && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            mOnSearchListener.onSearchFocusChanged(false);
        }
    }

    public interface OnSearchListener
    {
        void onSearchPressed(String text);
        void onSearchFocusChanged(boolean hasFocus);
    }

    public void setSearchKeyword(String searchKeyword)
    {
        mEditText.setText(searchKeyword);
        // Moves the cursor to the end of the new text; searchKeyword must be non-null because its
        // length is read.
        mEditText.setSelection(searchKeyword.length());
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Clears the field the same way as a cross click, but with hideFlags 0 and without notifying
     * the listener.
     */
    public void resetEditTextWithFocus() {
        mEditText.setText("");
        mEditText.requestFocus();
        mEditText.setSelected(true);
        final InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
