/*
 * Builds an article detail banner that lays a configurable "infos" text over the header image and
 * styles the article title apart from the rest of that text. newInstance looks up a per-section
 * HTML template and passes it into the base class's arguments bundle. onCreate sets an extra image
 * container height before the base class runs. onCreateView takes the base view, fills the overlay
 * through formatInfosFont and aligns it from the section's alignment and RTL settings. The premium
 * sticker is placed and sized differently depending on whether a header image exists.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment {
    static final String TAG = ArticleDetailBannerInfosFragment.class.getSimpleName();

    private TextView mTitleOverImage;

    public static ArticleDetailBannerInfosFragment newInstance(String sectionId, GBArticle article, int index, int contentType, int backgroundImageHeight) {
        ArticleDetailBannerInfosFragment fragment = new ArticleDetailBannerInfosFragment();
        // A literal div with a [CONTENT] placeholder and the global article template are both
        // passed as fallbacks to the per-section template lookup.
        String htmlTemplate = Settings.getGbsettingsSectionDetailHtmltemplatebannerinfos(sectionId, "<div class=\"content\">[CONTENT]</div>", Settings.getGbsettingsArticlehtmltemplate());
        Bundle bundle = fragment.buildArgumentsBundle(sectionId, article, index, contentType, htmlTemplate, backgroundImageHeight);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Classic V3 users get 40dp of extra container height and everyone else gets 0. It is set
        // before super.onCreate so the value is already in place when the base class's creation
        // logic runs.
        mAdditionalImageContainerHeight = GBApiUserHelper.INSTANCE.isClassicV3() ? UiUtils.convertDpToPixel(40) : 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mTitleOverImage = (TextView) v.findViewById(R.id.title_over_image);
        String infos = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);
        // The setting stores line breaks as the two characters backslash and n. Turning them into
        // real newlines first makes a template like "[title]\\n[date]" render on two lines.
        infos = infos.replace("\\n", "\n");
        // The article substitutes its own values for the tags in the template. The result is the
        // string that formatInfosFont searches for the title.
        String content = mArticle.replaceTagsInString(infos);
        mTitleOverImage.setText(formatInfosFont(content));

        LinearLayout container_datafields = (LinearLayout) v.findViewById(R.id.title_container);
        // The bottom padding equals the base class's cornerViewHeight, which reserves that much
        // room below the text.
        container_datafields.setPadding(0, 0, 0, cornerViewHeight);

        ViewGroup.LayoutParams params = container_datafields.getLayoutParams();
        // "center" centers both the container and the text. Otherwise RTL sections force
        // right-aligned text at the bottom, and LTR sections convert the setting to a gravity,
        // with LEFT as the default.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            container_datafields.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mTitleOverImage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                mTitleOverImage.setGravity(Gravity.RIGHT);
                container_datafields.setGravity(Gravity.BOTTOM);
            } else {
                int gravityAlignment = Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId), Gravity.LEFT);
                // A horizontally centered setting centers the container in both directions. Any
                // other value keeps the text at the container's bottom.
                if (gravityAlignment == Gravity.CENTER_HORIZONTAL) {
                    container_datafields.setGravity(Gravity.CENTER);
                } else {
                    container_datafields.setGravity(Gravity.BOTTOM);
                }

                mTitleOverImage.setGravity(gravityAlignment);
            }
        }
        container_datafields.setLayoutParams(params);

        v.findViewById(R.id.image_gradient).setVisibility(View.VISIBLE);
        View gradient = v.findViewById(R.id.image_gradient);
        // The gradient overlay is made visible and then styled from the section's image effect
        // setting.
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsDetailEffectimage(mSectionId), gradient);
        gradient.setVisibility(View.VISIBLE);
        return v;
    }

    /**
     * Gives the whole content the subtitle size, typeface and color, then adds title spans over
     * the first match of the article title. Example: content "Storm hits coast\nBy staff" with
     * title "Storm hits coast" gives titleIndex 0 and titleSize 16. Characters 0 to 16 get the
     * title spans and the rest keep only the subtitle styling.
     */
    private SpannableStringBuilder formatInfosFont(String content) {
        String title = mArticle.getTitle();
        // A null title yields index -1 and size 0. An empty title matches at index 0 but has size
        // 0. In both cases the title spans are skipped.
        int titleIndex = title == null ? -1 : content.indexOf(title);
        int titleSize = title == null ? 0 : title.length();

        // The true flag makes the size span read its value in dp rather than pixels.
        AbsoluteSizeSpan titleFontSize = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), true);
        CustomTypefaceSpan titleTypeface = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        ForegroundColorSpan titleFontColor = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

        AbsoluteSizeSpan subTitleFontSize = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), true);
        CustomTypefaceSpan subTitleTypeface = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        ForegroundColorSpan subTitleFontColor = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        sb.setSpan(subTitleFontSize, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(subTitleTypeface, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(subTitleFontColor, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Title spans are added only when the title was actually found in the content.
        if (titleSize != 0 && titleIndex != -1) {
            sb.setSpan(titleFontSize, titleIndex, titleIndex + titleSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(titleTypeface, titleIndex, titleIndex + titleSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(titleFontColor, titleIndex, titleIndex + titleSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    /**
     * The sticker is always shown. "center" alignment takes priority. Without a header image, RTL
     * forces "right" and otherwise the section alignment is used. With a header image and a
     * non-center setting, the alignment is not set here.
     */
    @Override
    protected void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);

        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            mPremiumStickerView.setAlignment("center");
        } else if (!hasHeaderImage) {
            mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        }

        int left = UiUtils.convertDpToPixel(mPaddingLeft);
        int right = UiUtils.convertDpToPixel(mPaddingRight);

        // The left padding value is also used as the top padding.
        mPremiumStickerView.setPadding(left, left, right, 0);

        // Without a header image, the top padding becomes 22dp and the sticker's top edge is moved
        // to navbarHeight.
        if (!hasHeaderImage) {
            int paddingTop = UiUtils.convertDpToPixel(22);
            mPremiumStickerView.setPadding(left, paddingTop, right, 0);
            mPremiumStickerView.setY(navbarHeight);
        }
    }

    @Override
    protected int getPremiumStickerHeight() {
        if (!hasHeaderImage) {
            return super.getPremiumStickerHeight();
        }
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
