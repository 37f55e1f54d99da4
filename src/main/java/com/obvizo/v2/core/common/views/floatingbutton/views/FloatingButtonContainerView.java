/*
 * Hosts a main floating button, a vertical single-column recycler of secondary buttons and a
 * tinted overlay, and shows or hides the buttons and overlay together as a menu. initUI must run
 * first: it stores the main button parameters, creates the adapter once, empties it and closes the
 * menu. Secondary buttons are then queued on a FloatingSecondaryEditor and pushed to the adapter
 * by cleanAndCommit. Tapping the main button calls the optional external listener and, only when
 * the adapter has items, opens or closes the menu. isMenuOpened and the view's focus both track
 * the open state, and the focus is what lets the back key close the menu.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.floatingbutton.indicators.FloatingSecondaryButtonIndicator;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView.FloatingButtonUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This is the GbFloatingButton container.
 * It manages the main button and the small buttons thanks to Adapter
 */
public class FloatingButtonContainerView extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = FloatingButtonContainerView.class.getSimpleName();

    private GBRecyclerView recyclerView;
    private FloatingButtonView viewMainFloatingButton;
    private ViewGroup viewBackgroundLayout;
    private ViewGroup viewButtonsContainer;
    private FloatingButtonsRecyclerAdapter mRecyclerAdapter;

    //Listener
    private OnClickListener onMainFloatingButtonListener;

    //Parameters
    private FloatingButtonUIParameters mMainFloatButtonUIParameters;

    //State Indicator
    private boolean isMenuOpened = false;

    public FloatingButtonContainerView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); inflateLayout(); }

    /**
     * Called by every constructor; inflates the layout into this view and caches the four children
     * that the rest of the class works on.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_buttons_container, this, true);
        viewBackgroundLayout = (ViewGroup) findViewById(R.id.layout_floating_background);
        viewButtonsContainer = (ViewGroup) findViewById(R.id.layout_floating_buttons_container);
        recyclerView = (GBRecyclerView) findViewById(R.id.list_recyclerview);
        viewMainFloatingButton = (FloatingButtonView) findViewById(R.id.btn_main_floating_button);
    }

    /**
     *
     * Init the UI
     */
    public void initUI(@NonNull String recyclerID, @NonNull FloatingButtonUIParameters mMainFloatButtonUIParameters) {
        // Defaults the overlay to the ARGB colour #B3000000, which is black with alpha 0xB3 out of
        // 0xFF, about 70% opaque.
        initUI(recyclerID, Color.parseColor("#B3000000"), mMainFloatButtonUIParameters);
    }

    /**
     * Can be called again to rebind: the adapter is kept, but resetContent drops previously
     * committed secondary buttons, so they must be added again afterwards.
     */
    public void initUI(@NonNull String recyclerID, int mBackgroundColor, @NonNull FloatingButtonUIParameters mMainFloatButtonUIParameters) {
        //Set Parameters
        this.mMainFloatButtonUIParameters = mMainFloatButtonUIParameters;

        //Set Background
        viewBackgroundLayout.setBackgroundColor(mBackgroundColor);

        //Init Main Button
        viewMainFloatingButton.initUI(FloatingButtonView.FloatingButtonType.FLOATING_NORMAL_SIZE, mMainFloatButtonUIParameters);
        // Main button clicks are handled by this container's own onClick below.
        viewMainFloatingButton.setOnClickListener(this);

        //Init Recycler
        if (mRecyclerAdapter == null) {
            // The adapter is created only on the first call, with that call's recyclerID; later
            // calls reuse it and ignore their recyclerID.
            mRecyclerAdapter = new FloatingButtonsRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(), recyclerID);
            recyclerView.setGBAdapter(mRecyclerAdapter);
        }
        mRecyclerAdapter.resetContent();

        //Set Layout Hidden
        recyclerView.setVisibility(INVISIBLE);

        //Close menu if it is opened
        closeMenu();
    }

    /**
     * Requires initUI first, because mRecyclerAdapter is null until then; the listener is handed
     * to the adapter for clicks on its items.
     */
    public void setOnMenuClickListener(@NonNull OnClickRecyclerAdapterViewListener onClickRecyclerAdapterViewListener) {
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(onClickRecyclerAdapterViewListener);
    }

    /**
     *
     * Return a {@link com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView.FloatingSecondaryEditor}
     */
    public FloatingSecondaryEditor getFloatingSecondaryEditor() {
        // Returns a new, empty editor on each call, and nothing reaches the adapter until that
        // editor's cleanAndCommit runs. Before initUI the editor would hold a null adapter.
        return new FloatingSecondaryEditor(mRecyclerAdapter);
    }

    /**
     *
     * Return a {@link com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView.FloatingSecondaryEditor}
     */
    public FloatingSecondaryEditor addSecondaryFloatingButton(@NonNull FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters secondaryFloatButtonUIParameters) {
        // Queues the first button on a fresh editor; callers can chain more adds and must finish
        // with cleanAndCommit, otherwise the queued buttons never reach the adapter.
        return new FloatingSecondaryEditor(mRecyclerAdapter).addSecondaryFloatingButton(secondaryFloatButtonUIParameters);
    }


    /**
     * ===================================
     * ===================================
     * ========== Listener ===============
     * ===================================
     * ===================================
     */
    @Override
    public void onClick(View view) {
        // The external listener runs before the toggle, and it also runs when there are no
        // secondary buttons and the menu never opens.
        if(view == viewMainFloatingButton) {
            if(null != onMainFloatingButtonListener) {
                onMainFloatingButtonListener.onClick(view);
            }
            if(isMenuExpandable()) {
                toggleMenuVisibility();
            }
        }
    }

    /**
     * Toggle menu visibility
     *
     * If the menu is expandable, it expands the buttons if they are not showing, and closes them if they are showing
     */
    public void toggleMenuVisibility() {
        // Relies on isMenuOpened being kept in step by openMenu and closeMenu, the only methods
        // that assign it.
        if(isMenuOpened) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * Opens the floating button menu
     *
     * This shows the little buttons menu and the background overlay, and change the drawable
     * of the main floating button to a cross.
     */
    public void openMenu() {
        // While the menu is open, the main icon becomes a cross and its accessibility text
        // switches to the close wording.
        viewMainFloatingButton.getViewImageIcon().setContentDescription(Languages.getAccessibilityFloatingCloseMenuButton());
        viewMainFloatingButton.getViewImageIcon().setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.cross));
        if(mMainFloatButtonUIParameters.shouldPaintIcon)
            viewMainFloatingButton.getViewImageIcon().setColorFilter(mMainFloatButtonUIParameters.mIconColor);
        // The recycler is made visible before its children are animated in at the end of the
        // method.
        recyclerView.setVisibility(VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_faster);
        viewBackgroundLayout.startAnimation(anim);
        viewBackgroundLayout.setVisibility(VISIBLE);
        // While open, a tap on the overlay closes the menu; closeMenu removes this listener again.
        viewBackgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        isMenuOpened = true;
        // Focus marks the menu as open for dispatchKeyEventPreIme, which closes on back only when
        // hasFocus() is true.
        requestFocus();

        recyclerView.showRecyclerChildsWithAnim(R.anim.pop_in, true);
    }

    /**
     * Closes the floating button menu
     *
     * This hides the little buttons menu and the background overlay, and restores the drawable
     * of the main floating button to its icon.
     */
    public void closeMenu() {
        // Restores the open wording and the icon from the stored parameters, so
        // mMainFloatButtonUIParameters must already be set by initUI.
        viewMainFloatingButton.getViewImageIcon().setContentDescription(Languages.getAccessibilityFloatingOpenMenuButton());
        viewMainFloatingButton.getViewImageIcon().setImageDrawable(mMainFloatButtonUIParameters.mIcon);
        if(mMainFloatButtonUIParameters.shouldPaintIcon)
            viewMainFloatingButton.getViewImageIcon().setColorFilter(mMainFloatButtonUIParameters.mIconColor);

        // The children start their pop_out animation, then the recycler is set invisible straight
        // away.
        recyclerView.hideRecyclerChildsWithAnim(R.anim.pop_out);
        recyclerView.setVisibility(INVISIBLE);


        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        viewBackgroundLayout.startAnimation(anim);
        // The overlay fades out and loses its click listener, so taps on it no longer call
        // closeMenu.
        viewBackgroundLayout.setVisibility(INVISIBLE);
        viewBackgroundLayout.setOnClickListener(null);
        // Clearing focus stops the back key from calling closeMenu until the menu is opened again.
        clearFocus();
        isMenuOpened = false;
    }

    private boolean isMenuExpandable() {
        // The menu is expandable only when the adapter holds at least one committed secondary
        // button; with zero, main button taps only reach the external listener.
        return mRecyclerAdapter.getGBItemsCount() > 0;
    }

    public void setOnMainFloatingButtonListener(OnClickListener onMainFloatingButtonListener) {
        this.onMainFloatingButtonListener = onMainFloatingButtonListener;
    }

    /**
     * This function overrides the behaviour of the BACK button
     * in order to close the floating menu instead of going back.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Handles back before the input method. The first, unrepeated DOWN starts tracking and is
        // consumed; the matching uncanceled UP closes the menu if this view has focus and is
        // consumed either way. Other keys, repeats, untracked events and a null dispatcher state
        // fall through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                        && state.isTracking(event)) {
                    if (hasFocus())
                        closeMenu();
                    return true;
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }

    /**
     *
     * FloatingSecondaryEditor
     *
     */
    public class FloatingSecondaryEditor {

        /**
         * Buttons queued since the last commit, one indicator per added parameters object, in the
         * order they were added.
         */
        private List<FloatingSecondaryButtonIndicator> listItems = new ArrayList<>();
        private FloatingButtonsRecyclerAdapter adapter;

        /**
         * Keeps the adapter it was given; because the container creates its adapter only once, an
         * editor obtained before a later initUI still writes to that same adapter.
         */
        protected FloatingSecondaryEditor(FloatingButtonsRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        public FloatingSecondaryEditor addSecondaryFloatingButton(@NonNull FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters secondaryFloatButtonUIParameters) {
            listItems.add(new FloatingSecondaryButtonIndicator(secondaryFloatButtonUIParameters));
            return this;
        }

        public void cleanAndCommit() {
            // Hands the adapter a copy so that clearing listItems next cannot change what was
            // committed, then empties the queue so the editor can be reused without adding buttons
            // twice. Item-change animation is allowed.
            adapter.addListData(new ArrayList<>(listItems), true);
            listItems.clear();
        }

    }


    /**
     *
     *
     * FloatingButtonsRecyclerAdapter
     *
     *
     */
    private class FloatingButtonsRecyclerAdapter extends GBBaseRecyclerAdapter<FloatingSecondaryButtonIndicator> {

        public FloatingButtonsRecyclerAdapter(@NonNull Context context, @NonNull GBBaseAdapterConfigs gbBaseAdapterConfigs, @NonNull String idRecycler) {
            super(context, gbBaseAdapterConfigs, idRecycler);
        }

        @Override
        public int getGBColumnsCount() {
            // One column, matching the vertical LinearLayoutManager orientation set in initUI.
            return 1;
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public void addListData(@NonNull List<FloatingSecondaryButtonIndicator> listItems, boolean canAnimateItemChanges) {
            // Copies the list again before handing it to the base adapter.
            addGBListIndicators(new ArrayList<>(listItems), canAnimateItemChanges);
        }

    }

}
