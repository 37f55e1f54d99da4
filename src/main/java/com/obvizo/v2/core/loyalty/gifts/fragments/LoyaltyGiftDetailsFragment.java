/*
 * Shows one loyalty gift's details, styled from section settings, and lets the user redeem it.
 * newInstance packs the arguments, onCreate reads them and loads the style set chosen by the
 * opened type, and onCreateView builds the view once. It then either renders the passed detail or
 * hides the view and requests the detail from LoyaltyManager, whose onRequestSuccess callback
 * shows and fills it. Redeeming runs through a confirmation dialog, a redeem request and a result
 * overlay, whose finish callback either closes the activity or asks the listener to refresh its
 * list. The scroll state of this page is also pushed to an activity-scoped DetailsViewModel
 * whenever this page is the selected one.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.views.GiftRedeemConfirmationDialog;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own listener for loyalty API replies, for clicks on the redeem button and the
 * not-now link, and for the end of the result overlay's animation.
 */
public class LoyaltyGiftDetailsFragment extends Fragment implements
		LoyaltyManager.GBLoyaltyApiListener, OnClickListener,
		BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {
	private static final String TAG = LoyaltyGiftDetailsFragment.class.getSimpleName();

	// Argument keys //

	public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_OBJ;
	public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_ID;

    /**
     * Built from the class name so the key cannot clash with other extras; it holds a serialized
     * LoyaltyGiftDetailOpenedType.
     */
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";

	/**
	 * Taken from the activity's ViewModel store, so every detail page hosted by the same activity
	 * shares this instance and its selected index.
	 */
	private DetailsViewModel mViewModel;
	/**
	 * Created lazily on the first layout pass of the scroll view and reset to null on each
	 * onCreateView, so it is registered against the current view lifecycle.
	 */
	private Observer<Integer> mPageIndexObserver = null;

	private String mSectionId;
	private String mGiftId;
	/**
	 * When true, the not-now link is shown even outside the full punch reward mode.
	 */
	private boolean mOpenedFromNotif;
    /**
     * Chooses which settings initConfigs reads and what onDialogAnimFinished does after a redeem.
     */
    private LoyaltyGiftDetailOpenedType mFragmentOpenedType;
    private DateFormat mExpireDateFormat;

    /**
     * Kept across view recreations; onCreateView inflates and styles only while this is null.
     */
    private ViewGroup mRootView;
	/**
	 * Null until the detail request answers when only a gift id was passed; refreshUIContent and
	 * the redeem path overwrite it.
	 */
	private GBGiftDetail mGbGiftDetail;

	/**
	 * Only used in GIFT_MINIMAL_DETAILS mode, after the redeem overlay finishes.
	 */
	private OnGiftDetailListener mOnGiftDetailListener;

	// Views //
	private FrameLayout viewFrameBackground;
	private FrameLayout viewFrameOverlay;
	private LinearLayout viewLayoutContainer;
	private ImageView viewIvBackground;
	private ImageView viewIvGiftIcon;
	private GBTextView viewTvTitle;
	private GBTextView viewTvSubTitle;
	private FrameLayout viewFrameSeparator;
	private GBTextView viewTvRewardDescription;
	private GBTextView viewTvRewardSubtitle;
	private GBButton viewBtnRedeem;
	private GBTextView viewTvNotNow;

	// Configs //
	private int configListBackgroundColor;
	private float configListBackgroundAlpha;
	private int configIconColor;
	private GBSettingsFont fontTitle;
	private GBSettingsFont fontText;
	private int configSeparatorColor;
	private GBSettingsFont fontGift;
	private GBSettingsFont fontGiftInfosTitle;
	private String configRedeemBtnText;
	private GBSettingsButton redeemSettingsButton;
	private GBSettingsFont fontLinkTextFont;


	/**
	 * Factory pattern, this method is used to create new instances of the fragment.
	 * If the gift detail object is not null, only this will be used for detail.
	 * if it's null, the {@link #EXTRA_GIFT_DETAIL_ID} will be needed obligatory
	 * @param sectionId the sectionId of the loyalty section
	 * @param gbGiftDetail the gift detail object to show (can be null).
	 * @param fromNotification true if the fragment is (re) opened by a user interaction to a punchcard notification
	 * @param openedType the openedType (which config the fragment will follow) {@link LoyaltyGiftDetailOpenedType}
	 * @return a new {@link LoyaltyGiftDetailsFragment} or null if it can't be instantiated.
     */
	public static LoyaltyGiftDetailsFragment newInstance(String sectionId, GBGiftDetail gbGiftDetail, boolean fromNotification, String giftId, LoyaltyGiftDetailOpenedType openedType, int giftIndex) {
		// Returns null when there is nothing to show and no id to fetch it with, so callers must
		// handle a null fragment.
		if(gbGiftDetail == null && giftId == null) return null;

		LoyaltyGiftDetailsFragment fragment = new LoyaltyGiftDetailsFragment();
		Bundle b = new Bundle();
		b.putString("sectionId", sectionId);
		b.putSerializable(EXTRA_GIFT_DETAIL_OBJ,gbGiftDetail);
		b.putBoolean("isNotification", fromNotification);
		b.putString(EXTRA_GIFT_DETAIL_ID, giftId);
		b.putSerializable(EXTRA_GIFT_OPENED_TYPE, openedType);
        // Stored as an int so that, read back as an Integer, it can be matched with Objects.equals
        // against the view model's selected index.
        b.putInt("EXTRA_GIFT_INDEX",giftIndex);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Output format for the expiry date shown in the reward subtitle.
		mExpireDateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat();

		mSectionId = getArguments().getString("sectionId", null);
		mGbGiftDetail = (GBGiftDetail) getArguments().getSerializable(EXTRA_GIFT_DETAIL_OBJ);
		mOpenedFromNotif = getArguments().getBoolean("isNotification", false);
		mGiftId = getArguments().getString(EXTRA_GIFT_DETAIL_ID, null);
        mFragmentOpenedType = (LoyaltyGiftDetailOpenedType) getArguments().getSerializable(EXTRA_GIFT_OPENED_TYPE);
        // Missing opened type falls back to the classic list detail style.
        if(mFragmentOpenedType == null){
            mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        }

		// Must run after mSectionId and mFragmentOpenedType are read, since every setting is
		// looked up by section and mode.
		initConfigs();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the existing hierarchy skips inflation and restyling when the view is recreated,
		// e.g. when coming back from the back stack.
		if(mRootView == null){

			// Inflated without a parent, so the layout attributes on the root element of the XML
			// are not applied.
			mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gift_details_fragment, null, false);

			viewIvBackground = mRootView.findViewById(R.id.ivLoyaltyGiftDetailBackground);
			viewFrameBackground = mRootView.findViewById(R.id.frameLoyaltyGiftDetailBackground);
			viewFrameOverlay = mRootView.findViewById(R.id.frameLoyaltyGiftDetailOverlayContainer);
			viewIvGiftIcon = mRootView.findViewById(R.id.ivLoyaltyGiftDetailGiftIcon);
			viewTvTitle = mRootView.findViewById(R.id.tvLoyaltyGiftDetailTitle);
			viewTvSubTitle = mRootView.findViewById(R.id.tvLoyaltyGiftDetailSubTitle);
			viewFrameSeparator = mRootView.findViewById(R.id.frameLoyaltyGiftDetailSeparator);
			viewTvRewardDescription = mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardDescription);
			viewTvRewardSubtitle = mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardSubtitle);
			viewBtnRedeem = mRootView.findViewById(R.id.btnLoyaltyGiftDetailRedeem);
			viewTvNotNow = mRootView.findViewById(R.id.tvLoyaltyGiftDetailNotNow);
			viewLayoutContainer = (LinearLayout) mRootView.findViewById(R.id.loyaltyGiftDetailContainer);

			viewFrameBackground.setBackgroundColor(configListBackgroundColor);
			viewFrameBackground.setAlpha(configListBackgroundAlpha);
			viewTvTitle.setGBSettingsFont(fontTitle);
			viewTvSubTitle.setGBSettingsFont(fontText);
			viewFrameSeparator.setBackgroundColor(configSeparatorColor);
			viewTvRewardDescription.setGBSettingsFont(fontGift);
			// Visible by default; refreshUIContent hides it when the reward has no expiry date.
			viewTvRewardSubtitle.setVisibility(View.VISIBLE);
			viewTvRewardSubtitle.setGBSettingsFont(fontGiftInfosTitle);

			viewBtnRedeem.setText(configRedeemBtnText);

			// A styling failure is only logged, leaving the button with its default look.
			try{
				GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem)
						.styleButtonWithLevel(1 ,redeemSettingsButton);
			}catch (Exception ex){
				GBLog.e(TAG,ex.getMessage());
			}

			// The underlined not-now link exists only for a full punch reward or a notification
			// open; otherwise it is removed from layout.
			if(mFragmentOpenedType == LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD || mOpenedFromNotif) {
				viewTvNotNow.setPaintFlags(viewTvNotNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				viewTvNotNow.setText(Languages.getNotRightNow());
				viewTvNotNow.setGBSettingsFont(fontLinkTextFont);
			} else {
				viewTvNotNow.setVisibility(View.GONE);
			}
		}

		// A passed detail is rendered right away with its images; otherwise the root stays
		// invisible until onRequestSuccess receives GET_USERREWARD_DETAILS.
		if(mGbGiftDetail != null){
			refreshUIContent(mGbGiftDetail, true);
		} else {
			mRootView.setVisibility(View.INVISIBLE);
			LoyaltyManager.instance().getUserRewardDetails(getActivity(), this, mGiftId);
		}

		viewTvNotNow.setOnClickListener(this);
		viewBtnRedeem.setOnClickListener(this);

		mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
		mPageIndexObserver = null;
		final ScrollView scrollView = mRootView.findViewById(R.id.loyalty_details_scroll_view);

		scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
				// The first layout pass registers the observer; later passes push the scroll state
				// directly, but only if this page is the selected one.
				if(mPageIndexObserver == null) {
					mPageIndexObserver = new Observer<Integer>() {
						@Override
						public void onChanged(@Nullable Integer index) {
							// Compares the newly selected index with this page's own index, so
							// only the visible page reports its scroll state.
							if(Objects.equals(index, getArguments().get("EXTRA_GIFT_INDEX")))
								mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
						}
					};
					mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);

				} else {
					if(Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("EXTRA_GIFT_INDEX"))) {
							mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
					}
				}

			}
		});

		return mRootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The screen state is observed under the section id plus "details", while the inset value
		// below is read with the bare section id.
		final String sectionKey = mSectionId + "details";

		InsetsManager.INSTANCE.getScreenState(sectionKey).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
			@Override
			public void onChanged(InsetsManager.OnScreenState state) {
				int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId);
				final ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) viewLayoutContainer.getLayoutParams();
				(layoutParam).bottomMargin = bottomInset;
				viewLayoutContainer.setLayoutParams(layoutParam);
			}
		});
	}

	/**
	 * changedBackgroundImage selects whether the background and icon are reloaded; the redeem path
	 * passes false so only texts and button state are updated.
	 */
	private void refreshUIContent(final GBGiftDetail gbGiftDetail, boolean changedBackgroundImage){

		if(gbGiftDetail != null) {
			// update the local field
			this.mGbGiftDetail = gbGiftDetail;

			if(changedBackgroundImage) {
				// Background and overlay stay hidden while loading and appear only on success, so
				// a failed load leaves no empty overlay.
				if (Utils.isStringValid(gbGiftDetail.getReward().getDetailBackgroundImageUrl())) {
					viewIvBackground.setVisibility(View.GONE);
					viewFrameOverlay.setVisibility(View.GONE);
					DataManager.instance().loadItemImage(mGbGiftDetail.getReward().getDetailBackgroundImageUrl(), viewIvBackground, null, true, true, false, new DataManager.OnLoadItemImageListener() {
						@Override
						public void onImageLoadedSuccess() {
							viewIvBackground.setVisibility(View.VISIBLE);
							viewFrameOverlay.setVisibility(View.VISIBLE);
						}

						@Override
						public void onImageLoadedFailed() {
							viewIvBackground.setVisibility(View.GONE);
							viewFrameOverlay.setVisibility(View.GONE);
							viewIvBackground.setImageDrawable(null);
						}
					});
				} else {
					viewIvBackground.setVisibility(View.GONE);
					viewFrameOverlay.setVisibility(View.GONE);
				}

				// The icon starts hidden; the rest of this block loads it only if the reward
				// enables an icon.
				viewIvGiftIcon.setVisibility(View.GONE);
				if (gbGiftDetail.getReward().isIconEnabled()) {
					final String iconUrl = gbGiftDetail.getReward().getIconUrl();
					String urlFinal = iconUrl;
					// Relative icon paths get the app base URL prefixed: "icons/star.png" becomes
					// the base URL followed by "icons/star.png", while a value starting with
					// "http" is used as is.
					if (urlFinal != null && !urlFinal.startsWith("http"))
						urlFinal = GBApplication.getAppBaseUrl() + iconUrl;

					DataManager.instance().loadItemImage(urlFinal, viewIvGiftIcon, null);
					// Uncolored icons are tinted with the configured icon color by MULTIPLY;
					// colored icons have any earlier filter cleared.
					if (!gbGiftDetail.getReward().isIconColored())
						viewIvGiftIcon.setColorFilter(configIconColor, PorterDuff.Mode.MULTIPLY);
					else
						viewIvGiftIcon.setColorFilter(null);
				}
			}
			viewTvTitle.setText(gbGiftDetail.getReward().getTitle());
			viewTvSubTitle.setText(gbGiftDetail.getReward().getDescription());
			viewTvRewardDescription.setText(gbGiftDetail.getReward().getReward());


			// An invalid gift hides the redeem button (INVISIBLE keeps its space) and the not-now
			// link; this method never shows them again.
			if(!gbGiftDetail.isGiftValid()){
				viewBtnRedeem.setVisibility(View.INVISIBLE);
				viewTvNotNow.setVisibility(View.GONE);
			}
				
			// The expiry string is parsed against the CommonConstants.FORMATERS patterns,
			// formatted with mExpireDateFormat and put in place of "[DATE]" in the localized
			// template.
			if(mGbGiftDetail.getReward().getWillExpireAt() != null && !mGbGiftDetail.getReward().getWillExpireAt().isEmpty()){
				String date =  mExpireDateFormat.format(Utils.parseDate(gbGiftDetail.getReward().getWillExpireAt(), CommonConstants.FORMATERS));
				final String willExpireAt = Languages.getExpiresOnDate().replace("[DATE]",date);
				viewTvRewardSubtitle.setText(willExpireAt);
				viewTvRewardSubtitle.setVisibility(View.VISIBLE);

			} else {
				viewTvRewardSubtitle.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel data, boolean isFromCache) {
		if(type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS){
			if(data != null && data instanceof GBGiftDetail){
				// Reverses the INVISIBLE set in onCreateView while the detail was loading.
				if(mRootView != null) mRootView.setVisibility(View.VISIBLE);
				refreshUIContent((GBGiftDetail)data, true);
			}
		} else if (type == LoyaltyManager.GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM) {
			// A redeem reply carrying a detail replaces the current one; otherwise the current
			// detail gets the string "redeemed" as its redeemed value.
			if(data != null && data instanceof GBGiftDetail){
				mGbGiftDetail = (GBGiftDetail) data;
			} else {
				mGbGiftDetail.setRedeemedOn("redeemed");
			}
			refreshUIContent(mGbGiftDetail, false);

			// This fragment is passed as the finish listener, so onDialogAnimFinished runs once
			// the overlay ends.
			LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getRewardRedeemed(),
					mSectionId, LoyaltyGiftDetailsFragment.this);
		}
	}

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> data, boolean isFromCache) {
        // Do Nothing //
    }

    @Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
		// Any failed request shows the same short toast; the activity check skips it when the
		// fragment is detached.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnLoyaltyGiftDetailRedeem:
				// Only a positive answer sends the redeem request with the current detail; a
				// negative answer just closes the dialog.
				GiftRedeemConfirmationDialog dialog = new GiftRedeemConfirmationDialog(getActivity()).initUI(getActivity(), mSectionId, new GiftRedeemConfirmationDialog.OnGiftRedeemClick() {
					@Override
					public void onPositiveClick() {
						LoyaltyManager.instance().doUserRewardRedeem(getActivity(), LoyaltyGiftDetailsFragment.this, mGbGiftDetail);
					}

					@Override
					public void onNegativeClick() {

					}
				});
				dialog.show();

				break;
			case R.id.tvLoyaltyGiftDetailNotNow:
                // Closes the host activity without redeeming.
                getActivity().finish();
				break;
			default:
				break;
		}
	}


    /**
     * Fills the style fields used by onCreateView from either the detail settings or the list
     * settings of the section, depending on mFragmentOpenedType.
     */
    private void initConfigs(){
        if(mFragmentOpenedType == null) mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;

        switch (mFragmentOpenedType){
            // Full punch reward and classic detail share the full-page detail settings.
            case GIFT_FULL_PUNCH_REWARD:
            case GIFT_LIST_CLASSIC_DETAILS:
                // Configs for the full page detail
                configListBackgroundColor = Settings.getGbsettingsSectionsRewardsDetailListbackgroundcolor(mSectionId);
                configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsDetailListbackgroundopacity(mSectionId);
                configIconColor = Settings.getGbsettingsSectionsRewardsDetailIconcolor(mSectionId);
                fontTitle = Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId);
                fontText = Settings.getGbsettingsSectionsRewardsDetailTextfont(mSectionId);
                configSeparatorColor = Settings.getGbsettingsSectionsRewardsDetailSeparatorcolor(mSectionId);
                fontGift = Settings.getGbsettingsSectionsRewardsDetailGiftfont(mSectionId);
                fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsDetailInfosfont(mSectionId);
                configRedeemBtnText = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonText(mSectionId);
                redeemSettingsButton = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton(mSectionId);

                // The link font takes the detail link color and reuses the title font's URL font.
                fontLinkTextFont = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsDetailLinkcolor(mSectionId))
                        .setDefaultUrlFont(fontTitle.getUrlFont())
                        .build();
                break;
            // Minimal mode looks like the rewards list so the detail blends with it.
            case GIFT_MINIMAL_DETAILS:
                // Configs shared with the list view
                configListBackgroundColor = Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId);
                configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId);
                configIconColor = Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId);
                fontTitle = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);

                // the minimal details fragment takes only the title size from the detail view, everything else from the list view
                fontTitle.setSize(Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId).getSize());
                fontText = Settings.getGbsettingsSectionsRewardsTextfont(mSectionId);
                configSeparatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId);
                fontGift = Settings.getGbsettingsSectionsRewardsGiftfont(mSectionId);
                fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsInfosfont(mSectionId);
                configRedeemBtnText = Settings.getGbsettingsSectionsRewardsRedeembuttonText(mSectionId);
                redeemSettingsButton = Settings.getGbsettingsSectionsRewardsRedeembuttonSettingsButton(mSectionId);

                // Built after the title size change, so it takes the URL font from the list title
                // font.
                fontLinkTextFont = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsLinkcolor(mSectionId))
                        .setDefaultUrlFont(fontTitle.getUrlFont())
                        .build();
                break;
            default:
                break;
        }
    }

    /**
     * GIFT_MINIMAL_DETAILS uses the list settings and refreshes the list after a redeem; the other
     * two use the detail settings and close the activity.
     */
    public enum LoyaltyGiftDetailOpenedType{
	    GIFT_MINIMAL_DETAILS,
        GIFT_FULL_PUNCH_REWARD,
        GIFT_LIST_CLASSIC_DETAILS
    }

    /**
     * Only consulted in GIFT_MINIMAL_DETAILS mode; without a listener nothing is refreshed there.
     */
    public void setOnGiftDetailListener(OnGiftDetailListener listener){
	    mOnGiftDetailListener = listener;
    }

    /**
     * Lets a host list reload itself once a gift shown in minimal mode has been redeemed.
     */
    public interface OnGiftDetailListener {
	    void onRefreshList();
    }

	@Override
	public void onDialogAnimFinished(boolean animatedSuccessfully) {
		switch (mFragmentOpenedType){
			case GIFT_FULL_PUNCH_REWARD:
			case GIFT_LIST_CLASSIC_DETAILS:
                getActivity().finish();
			    break;
			case GIFT_MINIMAL_DETAILS:
                if(mOnGiftDetailListener != null) mOnGiftDetailListener.onRefreshList();
                break;
			default:
				break;
		}
	}
}
