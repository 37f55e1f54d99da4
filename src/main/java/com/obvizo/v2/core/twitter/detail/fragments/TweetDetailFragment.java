/*
 * Shows one tweet in a detail screen. newInstance packs the section id and tweet into the fragment
 * arguments, and onCreate reads them back, looks up whether the section is right-to-left and
 * renders the tweet into HTML once from a raw template. onCreateView inflates and styles the
 * surrounding layout from section settings, and onStart loads that HTML into the web view and
 * fills in the date. The call order matters: formatHtml needs mSectionId and mIsRtl already set,
 * and onStart needs the views kept by onCreateView.
 */
package com.obvizo.v2.core.twitter.detail.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TweetDetailFragment extends Fragment {
    static final String TAG = TweetDetailFragment.class.getSimpleName();
    
    private String mSectionId;
    private GBTwitter mTweet;
    private boolean mIsRtl = false;
    private ObservableWebView mWebView;
    private TextView date;
    /**
     * Built once in onCreate and loaded into the web view on every onStart.
     */
    private String htmlContent;

    public TweetDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * With a null bundle the fields keep their current values, so calling this more than once is
     * harmless.
     */
    private void recoverBundle(Bundle args) {
        if (args != null) {

            mSectionId = args.getString("section_id");
            mTweet = (GBTwitter) args.getParcelable("tweet");
        }
    }

    /**
     * The keys written here must match those read in recoverBundle, since the arguments are the
     * only way the section id and tweet reach the fragment.
     */
    public static TweetDetailFragment newInstance(String sectionId, GBTwitter tweet) {
        TweetDetailFragment f = new TweetDetailFragment();

        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("tweet", tweet);
        f.setArguments(args);
        
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        recoverBundle(args);
        
        // Read after recoverBundle because it is keyed by the section id; both formatHtml and
        // onCreateView branch on it.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        
        // Done here rather than in onStart, so the template is filled once per instance instead of
        // each time the fragment becomes visible.
        htmlContent = formatHtml();
        
        // DEBUG
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.tweet_detail_classic_fragment, container, false);

        // configure main padding
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		ViewGroup mainContainer = (ViewGroup) v.findViewById(R.id.tweet_main_container);
		
		// main container background
		Bitmap blockArrow = DataManager.instance().getBitmapFromResources(R.drawable.block_arrow2);
		int dropColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float dropOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		// The list background colour is combined with its separate opacity setting and then used
		// to tint the block_arrow2 nine-patch that frames the tweet.
		int color = UiUtils.addOpacity(dropColor, dropOpacity);

		Drawable ninepatch = UiUtils.getNinePatchColored(blockArrow, color);
		mainContainer.setBackground(ninepatch);
        
        // webview styling
        mWebView = (ObservableWebView) v.findViewById(R.id.tweet_webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(16777216);
        mWebView.getSettings().setAllowFileAccess(true);
        
        if(Utils.hasLollipop_API21()){
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);    				
		}
        
        // quote 1
        ImageView quote1 = (ImageView) v.findViewById(R.id.tweet_detail_quote1_icon);
		// Each icon follows the same pattern: the image named by a section setting is fetched from
		// DataManager and recoloured with that icon's normal colour.
		Bitmap bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1ImageImageUrl(mSectionId));
		quote1.setImageBitmap(UiUtils.createColoredBitmap(bitmap, Settings.getGbsettingsSectionsDetailQuoteicon1Normalcolor(mSectionId)));
		
		// quote 2
		ImageView quote2 = (ImageView) v.findViewById(R.id.tweet_detail_quote2_icon);
		bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2ImageImageUrl(mSectionId));
		quote2.setImageBitmap(UiUtils.createColoredBitmap(bitmap, Settings.getGbsettingsSectionsDetailQuoteicon2Normalcolor(mSectionId)));

        // twitter bird icon
		ImageView twitterIcon = (ImageView) v.findViewById(R.id.tweet_detail_twitter_icon);
		bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(mSectionId));
		twitterIcon.setImageBitmap(UiUtils.createColoredBitmap(bitmap, Settings.getGbsettingsSectionsDetailTwittericonNormalcolor(mSectionId)));
        
        // reply button styling
        ImageButton reply = (ImageButton) v.findViewById(R.id.tweet_detail_reply_button);
		bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconImageImageUrl(mSectionId));
		reply.setImageBitmap(UiUtils.createColoredBitmap(bitmap, Settings.getGbsettingsSectionsDetailReplyiconNormalcolor(mSectionId)));

		reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vw) {
				// Reply and retweet both build a URL from the tweet's unformatted id and open it
				// with a view intent.
				String url = TwitterSharer.getReplyUrlForActionView(mTweet.getUnformattedId());
				IntentUtils.doActionView(vw.getContext(), url);
			}
		});
        
        // retweet button styling
		ImageButton retweet = (ImageButton) v.findViewById(R.id.tweet_detail_retweet_button);
        bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2ImageImageUrl(mSectionId));
        retweet.setImageBitmap(UiUtils.createColoredBitmap(bitmap, Settings.getGbsettingsSectionsDetailRetweeticon2Normalcolor(mSectionId)));
		
		retweet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vw) {
				String url = TwitterSharer.getRetweetUrlForActionView(mTweet.getUnformattedId());
				IntentUtils.doActionView(vw.getContext(), url);
			}
		});
		
		date = (TextView) v.findViewById(R.id.tweet_date);
		GBSettingsFont subtitleFont = Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId);
		date.setTypeface(subtitleFont.getTypeFace());
		date.setTextColor(subtitleFont.getColor());
		date.setTextSize(subtitleFont.getSize());
		
		// Right-aligning the date matches the right-aligned CSS that formatHtml produces for RTL
		// sections.
		if(mIsRtl){
			date.setGravity(Gravity.RIGHT);
		}

        return v;
    }
    
	@Override
    public void onStart() {
		
		// webview setup
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		
		mWebView.setWebViewClient(new CustomWebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	
	        	// Every link tap is consumed by returning true, so the web view never navigates
	        	// away from the tweet. The links manager gets the URL first, and only when it
	        	// returns false is the URL opened with an external view intent. Any exception is
	        	// logged and the tap is dropped.
	        	try{
	    			GBLinksManager linksManager = GBLinksManager.instance();
	    			boolean r = linksManager.processInternalLink(url, GBLinkContextBundle.createWebviewContext(TweetDetailFragment.this.getActivity(), url, TweetDetailFragment.this.mSectionId));
	    			
	    			if (!r) {
	    				IntentUtils.doActionView(TweetDetailFragment.this.getActivity(), url);
	    			}
	    			
	    		} catch (Exception e) {
	    			GBLog.w(TweetDetailFragment.TAG, e.getMessage());
	    		}
	    		
	    		return true;
	        }
	        
	        @Override
	        protected String[] getJavascriptInterfaceNames() {
	        	return new String[]{};
	        }
		});

		// Relative references in the template resolve against the app base URL.
		mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
		
		// Set on each start, so the relative-time text is refreshed whenever the fragment is shown
		// again.
		date.setText(mTweet.getAgoString());
		
        super.onStart();
    }
	
	/**
	 * Fills the tweet_html placeholders in this order: viewport, font faces, text and link CSS,
	 * link colour, global margin, and finally the linked tweet content.
	 */
	private String formatHtml(){
		DataManager dataManager = DataManager.instance();
		
		// layout updates 
		String s = dataManager.getStringFromResources(R.raw.tweet_html);
		// Produces width=device-width user-scalable=no, initial-scale=1, maximum-scale=1,
		// minimum-scale=1, which pins the page to device width with zoom disabled.
		s = s.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
		
		// text font
		GBSettingsFont detailTitleFont = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);
		
		String textFontType = detailTitleFont.getFontType();
		String textFontUrl = detailTitleFont.getUrlFont();
		int textFontColor = detailTitleFont.getColor();
		float textFontSize = detailTitleFont.getSize();
		
		String textFontCss = Utils.fontCss(textFontType, textFontSize, textFontColor);
       	String textFontFaceCss = Utils.fontFaceCss(textFontType, dataManager.getItemsAbsoluteUrl(textFontUrl));

		// link font family
       	GBSettingsFont detailLinkFont = Settings.getGbsettingsSectionsDetailLinkfont(mSectionId);        	
       	int linkFontColor = detailLinkFont.getColor();
        
		String linkFontType = detailLinkFont.getFontType();
		String linkFontUrl = detailLinkFont.getUrlFont();
		int linkFontColor2 = detailLinkFont.getColor();
		float linkFontSize = detailLinkFont.getSize();
		
		String linkFontCss = Utils.fontCss(linkFontType, linkFontSize, linkFontColor2);
	   	String linkFontFaceCss = Utils.fontFaceCss(linkFontType, dataManager.getItemsAbsoluteUrl(linkFontUrl));
	   	
	   	// For RTL sections both CSS strings are rebuilt with the extra "right" argument, replacing
	   	// the versions computed above.
	   	if (mIsRtl) {
	   		linkFontCss = Utils.fontCss(linkFontType, linkFontSize, linkFontColor2, "right");
	   		textFontCss = Utils.fontCss(textFontType, textFontSize, textFontColor, "right");
	   	}
	   	
	   	String fontsFace = String.format("%s\n%s", textFontFaceCss, linkFontFaceCss); 
	   	String linkColor = UiUtils.colorForCss(linkFontColor);
	   	
		s = s.replace("[FONT-FACE]", fontsFace);
		// Pattern.quote is needed because square brackets form a regex character class; unquoted,
		// [TEXTFONT] would match any single one of those letters instead of the placeholder.
		s = s.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
		s = s.replaceAll(Pattern.quote("[LINKFONT]"), linkFontCss);
		s = s.replaceAll(Pattern.quote("[LINKCOLOR]"), linkColor);

		
		if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
			s = s.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
		} else{
			s = s.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
		}
		
		// set content
		String content = escapeMarkup(mTweet.getContent());
		
		// Links are added in three passes: URLs, then hashtags, then mentions. For "read news.io
		// #tech @ann", news.io becomes <a href="news.io">news.io</a>, #tech links to the
		// twitter.com search for %23tech, and @ann links to twitter.com/#!/ann. Running the URL
		// pass first keeps it from re-linking the twitter.com addresses that the later passes
		// insert.
		content = content.replaceAll("([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)", "<a href=\"$1\">$1</a>");
		content = content.replaceAll("#([a-zA-Z0-9_-]+)", "<a href=\"https://twitter.com/#!/search/%23$1\">#$1</a>");
		content = content.replaceAll("@([a-zA-Z0-9_]+)", "<a href=\"https://twitter.com/#!/$1\">@$1</a>");
		
		s = s.replace("[CONTENT]", content);
		
		return s;
	}

	/**
	 * Only the three characters that could open a tag or close an attribute are replaced; the text
	 * must not be null.
	 */
	private static String escapeMarkup(String text) {
		return text.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
