/*
 * Shows a coloured banner that follows the per-id message stream from BannerMessageManager. When
 * the view is attached to a window, it registers its id and observes the stream, using its Context
 * as the LifecycleOwner. A non-null value triggers displayMessage, which picks the colour and icon
 * from the type, animates the banner in, and may schedule an auto-hide. A null value triggers
 * hideView. setBannerId has to run before the view is attached, because onAttachedToWindow reads
 * the id. If a navbar is attached, the top padding keeps the banner below it.
 */
package com.obvizo.v2.core.common.banner_message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class BannerMessageView extends RelativeLayout implements View.OnClickListener {

    /**
     * The navbar is held weakly, and refreshMargins does nothing once it has been collected.
     */
    private WeakReference<CommonNavbar> mNavbarAttachment;
    private LiveData<Boolean> mNavbarHeightChanged;
    private String mBannerId = "";
    private boolean mIsStaticBannerId = false;

    private Handler mHandler;
    /**
     * The last rendered message, which decides whether a new value needs a full re-render.
     * hideView resets it to null, so after a hide an identical message is drawn again.
     */
    private BannerMessageManager.BannerMessageData mDisplayedBannerMessage;

    /**
     * Public, mutable colours that displayMessage reads on each render, so a change takes effect
     * with the next different message.
     */
    private final UIParams uiParams = new UIParams();
    private MutableLiveData<BannerMessageManager.BannerMessageData> mBannerLiveData;
    private LiveData<BannerMessageManager.BannerMessageData> mObservedBannerLiveData;
    private Observer<BannerMessageManager.BannerMessageData> mBannerObserver;

    public BannerMessageView(Context context) {
        super(context);

        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initUI();
    }

    private void initUI() {
        // Inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_error_banner, this, true);
        ((GBLinearLayout) findViewById(R.id.view_banner_container)).setIsRtl(Settings.getGbsettingsIsrtl());

        setOnClickListener(this);

        mHandler = new Handler(Looper.getMainLooper());

        mBannerId = "";
        mBannerLiveData = new MutableLiveData<>();
    }

    /**
     * The top padding is the navbar's top margin plus its height when the margin is zero or more,
     * and 0 otherwise. For example, margin 0 and height 56 give a padding of 56, while margin -56
     * gives 0.
     */
    private void refreshMargins() {
        // Refresh view offset
        if (mNavbarAttachment != null && mNavbarAttachment.get() != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mNavbarAttachment.get().getLayoutParams();
            int topOffset = layoutParams.topMargin;
            int paddingTop = topOffset < 0 ? 0 : topOffset + layoutParams.height;
            setPadding(0, paddingTop, 0, 0);
        }
    }

    private void displayMessage(BannerMessageManager.BannerMessageData bannerMessageData) {
        // Show Item
        if (mDisplayedBannerMessage == null || mDisplayedBannerMessage.isDifferentMessage(bannerMessageData)) {
            mDisplayedBannerMessage = bannerMessageData;
            if (mNavbarHeightChanged != null) {
                refreshMargins();
            }
            // Display message
            switch (bannerMessageData.getType()) {
                case SUCCESS:
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.successBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_success));
                    break;
                case WARNING:
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.warningBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
                    break;
                case ORANGE_WARNING:
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.orangeWarningBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
                    break;
                case ERROR:
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.errorBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_error_outline));
                    break;
            }
            ((ImageView) findViewById(R.id.view_iv_icon)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            ((GBTextView) findViewById(R.id.view_tv_title)).setText(bannerMessageData.getMessage());
            ((GBTextView) findViewById(R.id.view_tv_title)).setTextColor(uiParams.textColor);
            // Display animation
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_top_to_bottom_minimal_searchbar);
            clearAnimation();
            setVisibility(View.VISIBLE);
            startAnimation(animation);
            // Message timeout
            mHandler.removeCallbacksAndMessages(null);
            if (mDisplayedBannerMessage.getTimeout() > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BannerMessageManager.getInstance().hideMessage(getBannerId());
                    }
                }, mDisplayedBannerMessage.getTimeout());
            }
        } else {
            setVisibility(View.VISIBLE);
        }

        // Accessibility, announce message
        if (bannerMessageData.getMessage() != null) {
            announceForAccessibility(bannerMessageData.getMessage());
        }
    }

    private void hideView() {
        mDisplayedBannerMessage = null;
        // Dismiss Item
        if (getVisibility() == View.VISIBLE) {
            // The exit animation only runs when the banner is visible, so a hide that arrives
            // while hidden has no visible effect.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_bottom_to_top_minimal_searchbar);
            clearAnimation();
            setVisibility(View.GONE);
            startAnimation(animation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Fetching the stream again replaces any value set through setBannerLiveData. It returns
        // the same LiveData that setBannerId registered.
        mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
        mObservedBannerLiveData = mBannerLiveData;
        mBannerObserver = new Observer<BannerMessageManager.BannerMessageData>() {
            @Override
            public void onChanged(BannerMessageManager.BannerMessageData bannerMessageData) {
                if (bannerMessageData != null) {
                    displayMessage(bannerMessageData);
                } else {
                    hideView();
                }
            }
        };
        // The Context must implement LifecycleOwner, or this cast throws. A new observer receives
        // the stream's latest value while the owner is active, so a message posted before
        // attachment still shows.
        mObservedBannerLiveData.observe((LifecycleOwner) getContext(), mBannerObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The observer is removed before detachBannerView runs, because the manager keeps the
        // entry while the stream still has observers.
        if (mObservedBannerLiveData != null && mBannerObserver != null) {
            mObservedBannerLiveData.removeObserver(mBannerObserver);
            mObservedBannerLiveData = null;
        }

        if (Utils.isStringValid(mBannerId)) {
            BannerMessageManager.getInstance().detachBannerView(mBannerId);
        }
    }

    public void attachNavbar(CommonNavbar commonNavbar) {
        if (commonNavbar != null) {
            mNavbarAttachment = new WeakReference<>(commonNavbar);
            mNavbarHeightChanged = mNavbarAttachment.get().getNavbarHeightChangedLiveData();

            // The observer is tied to the Context's lifecycle rather than this view. Each call
            // adds another one.
            mNavbarHeightChanged.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    refreshMargins();
                }
            });
        }
    }

    /**
     * A tap clears the manager's shared error-message stream.
     */
    @Override
    public void onClick(View v) {
        BannerMessageManager.getInstance().hideBanner();
    }

    // Setters/Getters
    public String getBannerId() {
        return mBannerId;
    }

    public void setBannerId(String bannerId) {
        setBannerId(bannerId, false);
    }

    /**
     * Registers the id right away. The static flag keeps the id's stream, and its last value,
     * after every view detaches.
     */
    public void setBannerId(String bannerId, boolean isStaticBannerId) {
        mBannerId = bannerId;
        mIsStaticBannerId = isStaticBannerId;
        mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
    }

    public MutableLiveData<BannerMessageManager.BannerMessageData> getBannerLiveData() {
        return mBannerLiveData;
    }

    /**
     * A null argument is ignored. The field is overwritten again when the view is attached.
     */
    public void setBannerLiveData(MutableLiveData<BannerMessageManager.BannerMessageData> mBannerLiveData) {
        if(mBannerLiveData != null){
            this.mBannerLiveData = mBannerLiveData;
        }
    }

    // UI Params
    public class UIParams {

        public int errorBgColor = Color.parseColor("#D80101");
        public int warningBgColor = Color.parseColor("#F6C244");
        public int orangeWarningBgColor = Color.parseColor("#E78437");
        public int successBgColor = Color.parseColor("#53A351");
        public int textColor = Color.WHITE;
    }
}
