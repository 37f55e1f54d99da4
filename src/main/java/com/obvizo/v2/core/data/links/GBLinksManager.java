/*
 * Turns links from inside the app or from other apps into navigation, falling back to a browser or
 * system app when a link is not handled. processInternalLink filters a link with
 * shouldProcessInternalLink, strips ignored prefixes, has a URL or custom-scheme translator build
 * a GBLinkScheme and, if it is valid, stores it in the GBLinkContextBundle for
 * interpretInternalLink to dispatch by type. Item lookups are asynchronous and report back to the
 * singleton through itemRetrieved or itemNotRetrieved, ending on a detail screen or in
 * processItemNotFound. Section base urls and rewritten urls are cached in static maps built when
 * the singleton is first created.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.UTMParamsManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * centralise the link managment.
 * open the correct intent (the root want this link (a section, an item...?)),
 */
public class GBLinksManager implements IDataManager.OneItemListener {
    private static final String   TAG = "GBLinksManager";
    /**
     * Path segments removed by ignoreUrlPrefix before translation. Each occurrence is replaced
     * with a single slash, so a url containing "/amp/news/12" is handled as "/news/12".
     */
    private static final String[] prefixesToIgnore = new String[] {
    	"/amp/",
    };


    /**
     * Lazily created singleton. The first instance() call creates it, and that also builds the two
     * lookup maps below.
     */
    private static GBLinksManager                 instance;
    /**
     * Maps a section id to its configured base url. Only sections whose base url is a valid string
     * are stored. getSectionIdCorresponding and shouldProcessInternalLink match links against
     * these values by prefix.
     */
    private static Map<String, String>            sectionIdToBaseurl     = new HashMap<String, String>();
    /**
     * Maps a section's rewritten url to its id. It is filled for every section in settings without
     * a validity check, and it is read only by exact key in
     * getSectionIdCorrespondingToRewritedUrl.
     */
    private static Map<String, String>            rewritedUrlToSectionId = new HashMap<String, String>();

    /**
     * initBaseUrlData is called only here, so the prefix lookups only see the sections present in
     * settings when instance() is first called.
     */
    private GBLinksManager() {
        initBaseUrlData();
    }

    public static GBLinksManager instance() {
    	if(instance == null)
    		instance = new GBLinksManager();

    	return instance;
    }

    /**
     * Compute all the baseurl for every sections and save it to quickly compute which section the link belongs to.
     */
    private void initBaseUrlData() {
        // The static maps are replaced rather than cleared. When the sections node is null both
        // maps stay empty, and then only the site-wide base urls can make an absolute link
        // internal.
        sectionIdToBaseurl = new HashMap<String, String>();
        rewritedUrlToSectionId = new HashMap<String, String>();
        JsonNode sections = Settings.getGbsettingsSections();

        if (sections != null) {
            // The field names of the sections node are the section ids.
            Iterator<String> iter = sections.fieldNames();
            while (iter.hasNext()) {
                String sectionId = iter.next();
                String baseUrl = Settings.getGbsettingsSectionBaseUrl(sectionId);
                if(Utils.isStringValid(baseUrl))
                    sectionIdToBaseurl.put(sectionId, baseUrl);

                rewritedUrlToSectionId.put(Settings.getGbsettingsSectionRewritedurl(sectionId), sectionId);
            }
        }
    }

	/**
	 * To have a deeplink work with both http://, https://, www.
	 * http://www, https://www.
	 * @return the list of all the baseurl available
	 */
	public static List<String> getAllVersionsOfBaseUrl(String baseUrl){

		// A null or invalid base url gives an empty list, so the callers' loops match nothing.
		List<String> list = new ArrayList<String>();

		if(Utils.isStringValid(baseUrl)){

			list.add(baseUrl);

			//We compute the same link with and without a www.
			String sameBaseUrl = "";
			if(baseUrl.contains("www."))
				sameBaseUrl = baseUrl.replace("www.", "");
			else
				sameBaseUrl = baseUrl.replace("://", "://www.");

			list.add(sameBaseUrl);

			//And also with http/https
			if(baseUrl.startsWith("http://")){
				String httpsBaseUrl = baseUrl.replace("http://", "https://");
				list.add(httpsBaseUrl);
				String httpsSameBaseUrl = sameBaseUrl.replace("http://", "https://");
				list.add(httpsSameBaseUrl);
			}
			else if(baseUrl.startsWith("https://")){
				String httpsBaseUrl = baseUrl.replace("https://", "http://");
				list.add(httpsBaseUrl);
				String httpsSameBaseUrl = sameBaseUrl.replace("https://", "http://");
				list.add(httpsSameBaseUrl);
			}

		}

		return list;
	}

	/**
	 * Returns true whenever the link is valid and no exception is thrown, whether the link was
	 * handled internally or handed to the system view action. It returns false for an invalid link
	 * or when any step throws, and the exception message is logged as a warning. The context is
	 * wrapped as a section context for rootSectionId.
	 */
	public boolean processLink(Context context, String link, String rootSectionId) {
		boolean isInternal = false;
		if(Utils.isStringValid(link)) {
			try {
				GBLinksManager manager = GBLinksManager.instance();
				GBLinkContextBundle gbLinkContext = GBLinkContextBundle.createSectionContext(context, link, rootSectionId);

				if (manager.processInternalLink(link, gbLinkContext))
					isInternal = true;
				else
					IntentUtils.doActionView(context, link);

				return true;
			} catch (Exception e) {
				GBLog.w(TAG, e.getMessage());
			}
		}
		return isInternal;
	}

	/**
	 * The replacement is a plain string replace, so every occurrence of a prefix anywhere in the
	 * link is collapsed, not only a leading one.
	 */
	public String ignoreUrlPrefix(String link) {
		for(String prefix : prefixesToIgnore) {
			if(link.contains(prefix))
				link = link.replace(prefix, "/");
		}
		return link;
	}

    /**
     * Returns true only when the link was consumed. That means either it was opened externally
     * because of the gbOpenExternal=1 parameter, or it was translated into a valid scheme,
     * recorded for UTM and dispatched. A false result leaves the caller to handle the link.
     */
    public boolean processInternalLink(String link, GBLinkContextBundle gbLinkContext) {
        GBLog.d(TAG, "Clicked url: " + link);
    	//check the param gbopen external to open link.
    	if(isGBOpenExternal(link)) {
    		link = removeOpenExternalParamFromUrl(link);
    		IntentUtils.doActionView(gbLinkContext.getContext(), link);
    		return true;
    	}

        if (link == null || link.startsWith("obvizo://openExternal")) {
            return false;
        }

        // Verify whether the link should be processed or not.
        if (!shouldProcessInternalLink(link)) {
            return false;
        }

		// We remove an optional prefix from url
		link = ignoreUrlPrefix(link);

        // The scheme stays null for links that are neither relative, nor http(s), nor one of the
        // two custom schemes, and the method then returns false.
        GBLinkScheme scheme = null;

        // check if it's a relative or absolute url
        if (link.startsWith("/") || link.startsWith("http://") || link.startsWith("https://")) {
            scheme = (new GBSchemeFromUrlTranslator()).translateIntoScheme(link, gbLinkContext);
        }
		else if (link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || link.startsWith("obvizo://")) {
            scheme = (new GBSchemeFromCustomTranslator()).translateIntoScheme(link, gbLinkContext);
        }

        if (scheme == null) {
            return false;
        }
        // The stored url is the link after prefix stripping. Later steps such as
        // processItemByUrlLink and the EXTERN_BROWSER case use this value.
        scheme.setUrl(link);
        if (isGBSchemeValid(scheme)) {

            // Record the possible UTM params of the opened link
            UTMParamsManager.getInstance().openedLink(scheme);

            // interpretInternalLink reads the scheme from the bundle, so the scheme must be set on
            // the bundle first.
            gbLinkContext.setGbLinkScheme(scheme);
            interpretInternalLink(gbLinkContext);
            return true;

        }
        return false;
    }

    /**
     * This method only verify that the url is a obvizo url to be safe.
     */
    private static boolean shouldProcessInternalLink(String link) {
		if(!Utils.isStringValid(link))
			return false;

        if (link.startsWith("/"))
        {
        	return Utils.isStringValid(GBSchemeFromUrlTranslator.retrieveV4SectionIdFromRelativeUrl(link))
        			|| Utils.isStringValid(GBSchemeFromUrlTranslator.getMainSlugUrl(link))
        			|| GBSchemeFromUrlTranslator.isProtectedActionWithRelativePath(link);
        }

        boolean convertToInterLink = (Settings.getGbsettingsWebviewbaseurl() != null && link.startsWith(Settings.getGbsettingsWebviewbaseurl()));
        convertToInterLink |= link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.toLowerCase()) || link.startsWith("obvizo://");
        convertToInterLink |= Utils.isStringValid(getBaseUrlCorrespondingToUrl(link));

        // The section loop runs only when no earlier rule matched. It stops at the first section
        // base url that prefixes the link.
        if (!convertToInterLink) {
            // Otherwise we check the base urls of the sections
            Iterator entries = sectionIdToBaseurl.entrySet().iterator();
            while (!convertToInterLink && entries.hasNext()) {
                Map.Entry thisEntry = (Map.Entry) entries.next();
                if (Utils.isStringValid((String)thisEntry.getValue()) && link.startsWith((String)thisEntry.getValue())) {
                    convertToInterLink = true;
                }
            }
        }
		return convertToInterLink;
    }

	/**
	 * Checks these sources in order: the white-label CDN, the mobile url, the base url, the
	 * secondary app domain and the webview base url. Each is expanded by getAllVersionsOfBaseUrl,
	 * and the first variant that prefixes url is returned, so this order decides which base wins
	 * when several match. An empty string is returned when none match.
	 */
	public static String getBaseUrlCorrespondingToUrl(String url) {
		String ret = "";

		if(Utils.isStringValid(Settings.getWhiteLabelCDN())){
			List<String> allVersionOfBaseUrl = getAllVersionsOfBaseUrl(Settings.getWhiteLabelCDN());
			for(String base : allVersionOfBaseUrl)
				if (url.startsWith(base))
					return base;
		}

		if(Utils.isStringValid(Settings.getMobileUrl())){
			List<String> allVersionOfBaseUrl = getAllVersionsOfBaseUrl(Settings.getMobileUrl());
			for(String base : allVersionOfBaseUrl)
				if (url.startsWith(base))
					return base;
		}

		if(Utils.isStringValid(Settings.getBaseUrl())){
			List<String> allVersionOfBaseUrl = getAllVersionsOfBaseUrl(Settings.getBaseUrl());
			for(String base : allVersionOfBaseUrl)
				if (url.startsWith(base))
					return base;
				else if (url.startsWith("https://" + base))
					return "https://" + base;
		}

		String secondaryDomain = CommonConstants.SECONDARY_APP_DOMAIN;
		if(Utils.isStringValid(secondaryDomain)){
			List<String> allVersionOfBaseUrl = getAllVersionsOfBaseUrl(secondaryDomain);
			for(String base : allVersionOfBaseUrl)
				if (url.startsWith(base))
					return base;
				else if (url.startsWith("https://" + base))
					return "https://" + base;
		}

		if(Utils.isStringValid(Settings.getGbsettingsWebviewbaseurl())){
			List<String> allVersionOfBaseUrl = getAllVersionsOfBaseUrl(Settings.getGbsettingsWebviewbaseurl());
			for (String base : allVersionOfBaseUrl)
				if (url.startsWith(base))
				return base;
				else if (url.startsWith("https://" + base))
					return "https://" + base;
		}

		return ret;
	}

	/**
	 * Extracts the value of a "#!section_type=" parameter. Example: a url ending in
	 * "#!section_type=video&lang=en" is cut to "#!section_type=video&lang=en", then cut at the
	 * first "&" to "#!section_type=video", then split on "=" to give "video". Without an "&" after
	 * the marker the method returns null, and a null url also gives null.
	 */
	public String getSectionTypeUrl(String url) {
		if (url != null && url.contains("#!section_type=")) {
			String substring = url.substring(url.indexOf("#!section_type="));
			if (substring != null && substring.contains("&")) {
				substring = substring.substring(0, substring.indexOf("&"));
				if (substring != null && substring.contains("=")) {
					String[] parts = substring.split("=");
					if (parts != null && parts.length > 1) {
						substring = parts[1];
					}
				}
				return substring;
			}
		}
		return null;
	}

	/**
	 * Success callback of the DataManager lookups. The item is shown only when it matches the
	 * content type of the scheme's section. A type mismatch or a null bundle goes to
	 * processItemNotFound, which does nothing for a null bundle.
	 */
	@Override
	public void itemRetrieved(GBLinkContextBundle bundle, GBItem item) {
		if (bundle != null && isSectionTypeValid(item, bundle.getGbLinkScheme().getSectionId())) {
			navigateToItem(bundle, bundle.getGbLinkScheme().getSectionId(), item);
		}

		else {
			processItemNotFound(bundle);
		}
	}

	/**
	 * Failure callback of the same lookups. It goes straight to the not-found fallbacks.
	 */
	@Override
	public void itemNotRetrieved(GBLinkContextBundle bundle) {
		processItemNotFound(bundle);
	}

	/**
	 * Maps each content section type to the item class it must hold; for example, an ARTICLE
	 * section accepts only a GBArticle. Any type not listed, such as COMMERCE or COUPONING, yields
	 * false. A null item is never valid because instanceof is false for null.
	 */
	public boolean isSectionTypeValid(GBItem item, String secid) {
		boolean valid = false;
	   switch (Settings.getGbsettingsSectionsType(secid)) {
		case ARTICLE:
			valid = item instanceof GBArticle;
			break;
		case EVENT:
			valid = item instanceof GBEvent;
			break;
		case MAPS_DISTANT:
			valid = item instanceof GBMaps;
			break;
		case PHOTO:
			valid = item instanceof GBPhoto;
			break;
		case SOUND:
			valid = item instanceof GBSound;
			break;
		case TWITTER:
			valid =	item instanceof GBTwitter;
			break;
		case USERLIST:
	    	valid = item instanceof GBUser;
		    break;
		case VIDEO:
			valid = item instanceof GBVideo;
			break;
		default:
			break;
	}
		return valid;
	}

	/**
	 * Navigate to section without any animation
	 */
	public void navigateToSection(GBLinkContextBundle gbLinkBundle, String sectionId, String subsection) {
		navigateToSection(gbLinkBundle, sectionId, subsection, false);
	}

	/**
	 * Does nothing unless the bundle's context is an Activity. CLICKTO sections open no screen;
	 * their configured navigation link is run instead. Links from another app use the factory's
	 * navigation intent, while in-app links open HomeRootActivity with the section id and the
	 * cover flag. In both cases the subsection, when valid, and the link scheme are added as
	 * extras.
	 */
	public void navigateToSection(GBLinkContextBundle gbLinkBundle, String sectionId, String subsection, boolean isCoverAnim) {
		if (gbLinkBundle.getContext() != null && gbLinkBundle.getContext() instanceof Activity) {
			Activity activity = (Activity) gbLinkBundle.getContext();
			if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				instance().manageClickToCallLink(activity, sectionId);
			}
			else {
				Intent intent;
				if (gbLinkBundle.isFromOtherApp()) {
					intent = NavigationAndDetailsFactory.getNavigationIntent(gbLinkBundle.getContext(), sectionId);
				}

				else {
					intent = new Intent(activity, HomeRootActivity.class);
					intent.putExtra("sectionId", sectionId);
					intent.putExtra("coverAnimation", isCoverAnim);
				}

				if (Utils.isStringValid(subsection)) {
					intent.putExtra("EXTRA_CATEGORY_SUBSECTION", subsection);
				}

				intent.putExtra("EXTRA_LINK_SCHEME", gbLinkBundle.getGbLinkScheme());
				startActivityWithAnimation(intent, gbLinkBundle, isCoverAnim);
			}
		}
	}

	/**
	 * Opens url in the in-app browser for sectionId, with the animation type derived from the
	 * bundle. It is silently skipped for a non-Activity context.
	 */
	private void openInternalBrowser(GBLinkContextBundle gbLinkContextBundle, String sectionId, String url) {
		if (gbLinkContextBundle.getContext() != null && gbLinkContextBundle.getContext() instanceof Activity) {
			Activity activity = (Activity) gbLinkContextBundle.getContext();
			NavigationAnimationUtils.NavigationAnimationType animType = NavigationAnimationUtils.getAnimationType(gbLinkContextBundle);
			IntentUtils.startInternalBrowser(activity, url, sectionId, animType);
		}
	}

	/**
	 * The single item is wrapped in a one-element list and shown at index 0 through the detail
	 * intent factory. The extras mark the screen as opened from a link, carry the scheme and flag
	 * links from another app. Nothing happens for a non-Activity context or when the factory
	 * returns no intent.
	 */
	private void navigateToItem(GBLinkContextBundle gbLinkBundle, String sectionId, GBItem item) {
		if (gbLinkBundle.getContext() != null && gbLinkBundle.getContext() instanceof Activity) {
			ArrayList<GBItem> itemList = new ArrayList<GBItem>(Arrays.asList(item));

	        Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(gbLinkBundle.getContext(), sectionId, itemList, 0, -1);
	        if (intent != null) {
	            intent.putExtra("isFromLink", true);
				intent.putExtra("EXTRA_LINK_SCHEME", gbLinkBundle.getGbLinkScheme());
				intent.putExtra("isExternalDeepLink", gbLinkBundle.isFromOtherApp());
	            startActivityWithAnimation(intent, gbLinkBundle);
	        }
		}
	}

	public void navigateToNotfound(Context context, String sectionId) {
		NotFoundActivity.startActivity(context, sectionId);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the navigation screen in the task:
	 * the activities above it are finished and the intent is delivered to it. The back lateral
	 * animation is set after startActivity because overridePendingTransition applies to the
	 * transition just started.
	 */
	public void navigateToRoot(Context context) {
		if (context != null && context instanceof Activity) {
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("navigateToRoot", true);
				NavigationAnimation anim = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(anim.getEnterAnimation(), anim.getExitAnimation());
			}
		}
	}

	/**
	 * Same flow as navigateToRoot, but the intent carries the "navigateToHome" extra instead of
	 * "navigateToRoot".
	 */
	public void navigateToHome(Context context) {
		if (context != null && context instanceof Activity) {
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("navigateToHome", true);
				NavigationAnimation anim = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(anim.getEnterAnimation(), anim.getExitAnimation());
			}
		}
	}

	/**
	 * Targets the profile section's navigation intent with the same flags and animation as
	 * navigateToHome. It also sets the "navigateToHome" extra.
	 */
	public void navigateToProfile(Context context) {
		if (context != null && context instanceof Activity) {
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, Settings.getProfileSectionId());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("navigateToHome", true);
				NavigationAnimation anim = NavigationAnimationUtils.getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(anim.getEnterAnimation(), anim.getExitAnimation());
			}
		}
	}


	private boolean isTelLink(String link) {
		return link.startsWith("tel:");
	}

	private void startTel(Context context, String link) {
		IntentUtils.dialNumber(context, link);
	}


	private boolean isMailLink(String link) {
		return link.startsWith("mailto:");
	}

	private void startMail(Context context, String link) {
		IntentUtils.sendMail(context, "", "", link);
	}


	private boolean isSMSLink(String link) {
		return link.startsWith("sms:");
	}


	/**
	 * A store link is the base url from getAppBaseURL followed by "/download", matched as a
	 * prefix.
	 */
	private boolean isStoreLink(String link) {
		String baseUrl = getAppBaseURL();
		return link.startsWith(baseUrl + "/download");
	}

	private void startSMS(Context context, String link, String message) {
		IntentUtils.sendSMS(context, link, message);
	}


	private void startExternalBrowser(Context context, String link) {
		IntentUtils.doActionView(context, link);
	}


	/**
	 * Checks the link kinds in a fixed order: tel, mailto, sms, the app download link, then any
	 * other link. The download link opens the store page for this app's package, or views the link
	 * itself when no activity handles the market uri. Other links are first tried as internal
	 * links from a section. If that fails, a view intent is attempted, and a toast is shown when
	 * no installed app can open the link.
	 */
	public void manageContactLink(Activity act, String link) {
		if (isTelLink(link)) {
			startTel(act, link);
		} else if (isMailLink(link)) {
			startMail(act, link);
		} else if (isSMSLink(link)) {
			startSMS(act, link, "");
		} else if (isStoreLink(link)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GBApplication.getApplicationPackageName()));
				act.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}

		} else {
			GBLinkContextBundle gbLinkContextBundle = new GBLinkContextBundle.Builder(act, link).setFromSection(true).build();
			boolean isInternalLink = processInternalLink(link, gbLinkContextBundle);

			if (!isInternalLink) {
				boolean canResolveLink = IntentUtils.doActionViewAndGetCanResolveIntent(act, link);
				if (!canResolveLink) {
				    Toast.makeText(act, Languages.getApplicationNotInstalledPopup(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Looks up the navigation link configured for the section and opens it through
	 * GBLinkNavigationController.
	 */
	public void manageClickToCallLink(Context context, String sectionId) {
		GBLinkNavigation navigation = Settings.getGbsettingsSectionNavigationLink(sectionId);
		GBLinkNavigationController.openLinkNavigation(context, navigation, false);
	}


	/**
	 * Uses the vertical animation by default.
	 */
	public void goToCustomOrExternalWeb(Activity act, String link, String sectionId) {
		goToCustomOrExternalWeb(act, link, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	/**
	 * The in-app browser is used only when the section is not set to open externally and the link
	 * lacks gbOpenExternal=1. Otherwise the parameter is removed and the link opens in the
	 * external browser.
	 */
	public void goToCustomOrExternalWeb(Activity act, String link, String sectionId, NavigationAnimationUtils.NavigationAnimationType animType) {
		if (!Settings.getGbsettingsSectionsOpenexternal(sectionId) && !isGBOpenExternal(link)) {
			IntentUtils.startInternalBrowser(act, link, sectionId, animType);
		}
		else {
			// Open the link in the external browser, without the gbOpenExternal param
			link = removeOpenExternalParamFromUrl(link);
			startExternalBrowser(act, link);
		}
	}


	/**
	 * find() succeeds when "?gbOpenExternal=1" or "&gbOpenExternal=1" appears anywhere in the url.
	 * The pattern is compiled on every call.
	 */
	private boolean isGBOpenExternal(String url) {
		if(Utils.isStringValid(url)) {
			Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
			Matcher matcher = pattern.matcher(url);
			return matcher.find();
		}
		return false;
	}

	/**
	 * The greedy ".*" makes group 1 the last occurrence of the parameter together with its leading
	 * "?" or "&". String.replace then removes every occurrence of that text, so
	 * "page?a=2&gbOpenExternal=1" becomes "page?a=2". Urls without the parameter, and null, come
	 * back unchanged.
	 */
	private String removeOpenExternalParamFromUrl(String url) {
		if(Utils.isStringValid(url)) {
			Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
			Matcher matcher = pattern.matcher(url);
			if(matcher.find()) {
				url = url.replace(matcher.group(1), "");
			}
		}
		return url;
	}

	public static String buildAbsoluteUrl(String urlToBuild, String baseUrl) {
		if (Utils.isStringValid(urlToBuild)) {
			if (urlToBuild.startsWith("/")) {
				urlToBuild = baseUrl + urlToBuild;
			}
		}
		return isResourceUrlValid(urlToBuild) ? urlToBuild : null;
	}

	private static boolean isResourceUrlValid(String url) {
		return (Utils.isStringValid(url)
				&& (url.startsWith("http://") || url.startsWith("https://")));
	}

	/**
	 *
	 * @return the url of the app's cdn.
	 */
	public static String getResourceBaseURLFromSettings(JsonNode jsonNode) {
		// Follows the same fallback order as getAppBaseURL, but reads the keys from the given
		// node: whiteLabelCDN, then mobileUrl, then baseUrl, then the bundled base_url resource. A
		// missing or invalid key falls through to the next one.
		String url = Settings.getString(jsonNode,"whiteLabelCDN", null);
		if (!Utils.isStringValid(url)) {
			url = Settings.getString(jsonNode, "mobileUrl", null);
		}
		if (!Utils.isStringValid(url)) {
			url = Settings.getString(jsonNode, "baseUrl", null);
		}
		if (!Utils.isStringValid(url)) {
			url = GBApplication.getAppResources().getString(R.string.base_url);
		}
		return url;
	}

	/**
	 * If there is a white label, use it, else the mobile url,
	 * else the base url, else the default base url of the resources.
	 * @return the app's CDN url
	 */
	public static String getAppBaseURL() {
		String url = Settings.getWhiteLabelCDN();
		if (!Utils.isStringValid(url)) {
			url = Settings.getMobileUrl();
		}
		if (!Utils.isStringValid(url)) {
			url = Settings.getBaseUrl();
		}
		if (!Utils.isStringValid(url)) {
			url = GBApplication.getAppResources().getString(R.string.base_url);
		}
		return url;
	}

	/**
	 * The preferred sectionId wins when its own base url prefixes url. Otherwise the first section
	 * whose base url prefixes url is returned. HashMap iteration order is unspecified, so when
	 * several base urls match, which one is returned is not fixed. Returns null when none match.
	 * url must not be null.
	 */
	public String getSectionIdCorresponding(String url, String sectionId) {
		if (Utils.isStringValid(sectionId)) {
			String baseUrl = sectionIdToBaseurl.get(sectionId);
			if (Utils.isStringValid(baseUrl) && url.startsWith(baseUrl)) {
				return sectionId;
			}
		}

		for (Map.Entry<String, String> baseUrl : sectionIdToBaseurl.entrySet()) {
			if (Utils.isStringValid(baseUrl.getValue()) && url.startsWith(baseUrl.getValue())) {
				return baseUrl.getKey();
			}
		}
		return null;
	}

	/**
	 * Exact-key lookup that returns null for a url not registered as a rewritten url.
	 */
	public String getSectionIdCorrespondingToRewritedUrl(String targetUrl) {
		return rewritedUrlToSectionId.get(targetUrl);
	}


	private boolean isGBSchemeValid(GBLinkScheme gbLinkScheme) {
		if (gbLinkScheme == null) return false;

		String scheme = gbLinkScheme.getScheme();
		return (Utils.isStringValid(scheme)
				&& (scheme.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || scheme.startsWith("obvizo://"))
				&& gbLinkScheme.getType() != GBLinkScheme.GBLinkType.UNKNOWN);
	}

    /**
     * Dispatches on the scheme type stored in the bundle; without a scheme, an error is logged and
     * nothing happens. Section-like types navigate directly, item types start asynchronous
     * lookups, screen types open their activity, and several types are accepted but do nothing.
     * Only types not listed in the switch reach the not-found page.
     */
    public void interpretInternalLink(GBLinkContextBundle gbLinkContextBundle) {

        if (gbLinkContextBundle.getGbLinkScheme() == null) {
            GBLog.e(TAG, "LINK is NOT VALID");
            return;
        }

        //depending on the gbLinkScheme.getType()
        //the different method will be called
        switch (gbLinkContextBundle.getGbLinkScheme().getType()) {

            case SECTION:
            case PLUGIN_DEEP_VIEW:
                // The cover animation is used when the section's detail-opening setting is COVER.
                // The category index string is passed as the subsection.
                boolean isCoverAnim = Settings.getGbsettingsSectionsDetailOpeningAnimation(gbLinkContextBundle.getGbLinkScheme().getSectionId()) == SettingsConstants.DetailOpeningAnimationType.COVER;
                navigateToSection(gbLinkContextBundle, gbLinkContextBundle.getGbLinkScheme().getSectionId(), gbLinkContextBundle.getGbLinkScheme().getCategoryIndexString(), isCoverAnim);
                break;
            case ITEM_BY_ID:
                processItemByIdLink(gbLinkContextBundle);
                break;
            case ITEM_BY_URL:
                processItemByUrlLink(gbLinkContextBundle);
                break;
            case CUSTOM_TYPELINK:
                processSectionByTypeLink(gbLinkContextBundle);
                break;
            case COMMERCE_PRODUCT_DETAIL:
				if(GBCommerceModuleManager.getInstance().isModuleActivated()) {
					// The last path parameter may carry a variation after "#": "123#45" gives
					// product "123" and variation "45", while "123" alone leaves the variation
					// null. Nothing happens when the commerce module is off.
					String productId = gbLinkContextBundle.getGbLinkScheme().getLastPathParam();
					String variationId = null;
					String[] splittedValues = productId.split("#");
					if (splittedValues.length > 1) {
						productId = splittedValues[0];
						variationId = splittedValues[1];
					}
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().
							processProductDetails(productId, variationId, gbLinkContextBundle);
				}
                break;

            case EXTERN_BROWSER:
                startExternalBrowser(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getUrl());
                break;
            case HOME:
                navigateToHome(gbLinkContextBundle.getContext());
				break;
            case PROFILE:
            case ACTION_LOGIN:
                // Profile and login links need a configured profile section. A valid user goes to
                // that section, and the inner break leaves the switch. Otherwise the login screen
                // opens with the scheme, the bundle's section id and its detail flag.
                if (Utils.isStringValid(Settings.getProfileSectionId())) {
                    if (GBAppUser.instance().isValid()) {
                        navigateToSection(gbLinkContextBundle, Settings.getProfileSectionId(), null);
                    	break;
					}
					GBLoginActivity.startActivity(gbLinkContextBundle.getContext(),
							1000,
							false,
							gbLinkContextBundle.getGbLinkScheme(),
							gbLinkContextBundle.getSectionId(),
							gbLinkContextBundle.isFromDetail());
                }
                break;
            case SCREEN_PUSH_HISTORY:
				// Classic V3 apps open push history through the module's navigation controller.
				// Other apps use ProfilePushsListActivity with false; the push settings case below
				// passes true to the same activity.
				if (GBApiUserHelper.INSTANCE.isClassicV3()) {
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getNavigationController()
							.openPushHistoryActivity(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId());
				}
                else {
					ProfilePushsListActivity.startActivity(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId(), false);
				}
                break;
            case SCREEN_PUSH_SETTINGS:
				if (GBApiUserHelper.INSTANCE.isClassicV3()) {
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getNavigationController()
							.openPushSettingsActivity(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId());
				}
                else {
					ProfilePushsListActivity.startActivity(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId(), true);
				}
                break;
            case SCREEN_SAVED_COUPONS:
               CouponingFavoritesSavedActivity.startActivity(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId());
                break;
            case SCREEN_COUPON_HISTORY:
                CouponingHistoricalActivity.startActivity(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId());
                break;
            case SCREEN_MYGIFTS:
                LoyaltyGiftListActivity.startActivity(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId());
                break;
            case SCREEN_CLUBCARD:
                // Opens the loyalty section with the club card tab preselected through an extra.
                // Nothing happens when no section intent is created.
                Intent intent = NavigationAndDetailsFactory.createSectionIntent(gbLinkContextBundle.getContext(), gbLinkContextBundle.getGbLinkScheme().getSectionId());
                if (intent != null) {
                    intent.putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
                    gbLinkContextBundle.getContext().startActivity(intent);
                    NavigationAnimationUtils.overrideForwardAnimation((Activity) gbLinkContextBundle.getContext(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                }
                break;
            case ACTION_LOGOUT:
                // The logout dialog is shown only when a user is logged in, and logout runs only
                // after the user answers yes.
                if (GBApiUserManager.instance().isLoggedIn()) {
                    //ask user for confirmation to logout
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(gbLinkContextBundle.getContext());
                    alertDialogBuilder.setMessage(Languages.getLogout());

					alertDialogBuilder.setPositiveButton(Languages.getYes(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (GBApiUserHelper.INSTANCE.isClassicV3()) {
										GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().doLogout();
									} else {
										// The login state of a RootActivity context is refreshed
										// whether the logout request succeeds or fails.
										GBApiUserManager.instance().doLogout(gbLinkContextBundle.getContext(), new GBApiUserManager.GBApiUserListener() {
											@Override
											public void onRequestSuccess() {
												if (gbLinkContextBundle.getContext() instanceof RootActivity) {
													((RootActivity) gbLinkContextBundle.getContext()).refreshLoginState();
												}
											}

											@Override
											public void onRequestFailed(String string) {
												if (gbLinkContextBundle.getContext() instanceof RootActivity) {
													((RootActivity) gbLinkContextBundle.getContext()).refreshLoginState();
												}
											}
										});
									}
									// The dialog is dismissed right after logout is started,
									// without waiting for the listener.
									arg0.dismiss();
								}
							});

					alertDialogBuilder.setNegativeButton(Languages.getNo(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							});
					alertDialogBuilder.show();
                }
                break;
            // STORE and the chat, share, mail, call and sms types below have empty cases, so such
            // links are consumed without any navigation.
            case STORE:
                break;
            case ACTION_SUBSCRIBE:
            	// Subscription and restore actions only act in Classic V3 apps; elsewhere they do
            	// nothing.
            	if(GBApiUserHelper.INSTANCE.isClassicV3()){
            		GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().initSubscriptionNavigation(gbLinkContextBundle.getContext(), true);
				}
                break;
            case ACTION_RESTORE:
				if(GBApiUserHelper.INSTANCE.isClassicV3()){
					GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().initRestorePurchase(gbLinkContextBundle.getContext());
				}
                break;
            case INTERN_BROWSER:
                // The in-app browser gets the bundle's section id, not the scheme's.
                openInternalBrowser(gbLinkContextBundle, gbLinkContextBundle.getSectionId(), gbLinkContextBundle.getGbLinkScheme().getUrl());
                break;
            case SCREEN_CHAT_MESSAGE:
                break;
            case SCREEN_CHAT_NEW_MESSAGE:
                break;
            case UNKNOWN:
                break;
            case ACTION_SHARE:
                break;
            case ACTION_MAILTO:
                break;
            case ACTION_CALL:
                break;
            case ACTION_SMS:
                break;
			case ACTION_SMSTO:
				break;
            default:
                startNotFoundPage(gbLinkContextBundle);
                break;
        }

    }

    /**
     * The section type is read from settings for the scheme's section id. The whole bundle is
     * forwarded to the commerce links manager.
     */
    private void processSectionByTypeLink(GBLinkContextBundle gbLinkContextBundle) {

        switch (Settings.getGbsettingsSectionsType(gbLinkContextBundle.getGbLinkScheme().getSectionId())) {

            case PROFILE_COMMERCE:
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().
                            processSectionByTypeLink(gbLinkContextBundle);
                }
                break;
            // Only the commerce profile sections handle a section by type link
            default:
                break;
        }

    }

    /**
     * Chooses the lookup by the section's type. Commerce sections forward to the commerce module
     * when it is active. User lists fetch the user, and other types fetch the item by id; both
     * report back through itemRetrieved or itemNotRetrieved on this object. Coupon sections query
     * the couponing API and open the coupon screen on success.
     */
    private void processItemByIdLink(GBLinkContextBundle gbLinkContextBundle) {
        switch (Settings.getGbsettingsSectionsType(gbLinkContextBundle.getGbLinkScheme().getSectionId())) {
            case COMMERCE:
            case PROFILE_COMMERCE:
				if(GBCommerceModuleManager.getInstance().isModuleActivated()){
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceLinksManager().
                            processItemByIdLink(gbLinkContextBundle);
                }
                break;
            case USERLIST:
                DataManager.instance().getUser(gbLinkContextBundle.getGbLinkScheme().getItemId(), this, gbLinkContextBundle);
                break;
            case COUPONING:
                // A failed coupon request is only logged, so no not-found page is shown for coupon
                // links.
                GBCouponingApiManager.getInstance(gbLinkContextBundle.getContext()).getCouponDetails(gbLinkContextBundle.getSectionId(), gbLinkContextBundle.getGbLinkScheme().getItemId(), false,
                        new GBCouponingApiManager.OnCouponingApiResponseListener() {

                            @Override
                            public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean cached) {
                                CouponingDetailsActivity.startActivityFromLink(gbLinkContextBundle.getContext(),
                                        gbLinkContextBundle.getGbLinkScheme().getSectionId(),
                                        (GBCoupon) response.getResponseObject());
                            }

                            @Override
                            public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
                                Log.d(TAG, "The coupon was not found");
                            }
                        });
                break;
            default:
                //directly try to get the item
                DataManager.instance().getItemById(this, gbLinkContextBundle.getGbLinkScheme().getSectionId(), gbLinkContextBundle.getGbLinkScheme().getItemId(), gbLinkContextBundle);
                break;
        }
    }

    private void processItemByUrlLink(GBLinkContextBundle gbLinkContextBundle) {
        // The request url is built from the app base url, "/apiv3/getItemByUrl/", the section id,
        // "/" and the full link kept in the scheme. For section "s1" and link L, it is the base
        // followed by "/apiv3/getItemByUrl/s1/L".
        String getItemRequestUrl = getAppBaseURL() + "/apiv3/getItemByUrl/" + gbLinkContextBundle.getGbLinkScheme().getSectionId() + "/" + gbLinkContextBundle.getGbLinkScheme().getUrl();
        DataManager.instance().getItemByUrl(this, getItemRequestUrl, gbLinkContextBundle);
    }

    /**
     * Runs the fallbacks after a failed or mismatched item lookup, and only for an Activity
     * context. A by-url link whose original link is an http(s) url opens that page in the in-app
     * browser. A by-id link with both ids set is looked up in the DataManager cache, and is shown
     * if it is cached there. Otherwise, links from another app go to the root screen and in-app
     * links go to the not-found page.
     */
    public void processItemNotFound(GBLinkContextBundle gbLinkContextBundle) {
        if (gbLinkContextBundle != null && gbLinkContextBundle.getContext() != null && gbLinkContextBundle.getContext() instanceof Activity) {
            if ((Utils.isStringValid(gbLinkContextBundle.getOriginalLink()) && isResourceUrlValid(gbLinkContextBundle.getOriginalLink()))
                    && gbLinkContextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_URL) {
				IntentUtils.startInternalBrowser((Activity) gbLinkContextBundle.getContext(), gbLinkContextBundle.getOriginalLink(), gbLinkContextBundle.getGbLinkScheme().getUrl(), NavigationAnimationUtils.getAnimationType(gbLinkContextBundle));
			}
            else if (gbLinkContextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_ID && Utils.areStringValid(gbLinkContextBundle.getGbLinkScheme().getItemId(), gbLinkContextBundle.getGbLinkScheme().getSectionId())) {
                // The cache key is the section's item type string followed by the item id, so type
                // prefix "T" and id "42" give "T42".
                GBItem item = DataManager.instance().getItemByIdInCache(DataManager.getTypeStringOfItemFromCache(gbLinkContextBundle.getGbLinkScheme().getSectionId()) + gbLinkContextBundle.getGbLinkScheme().getItemId());
                if (item != null) {
                    navigateToItem(gbLinkContextBundle, gbLinkContextBundle.getGbLinkScheme().getSectionId(), item);
                }
				else if(gbLinkContextBundle.isFromOtherApp()){
					navigateToRoot(gbLinkContextBundle.getContext());
				}
                else {
                    startNotFoundPage(gbLinkContextBundle);
                }

            } else if(gbLinkContextBundle.isFromOtherApp()){
				navigateToRoot(gbLinkContextBundle.getContext());
			}
			else {
                startNotFoundPage(gbLinkContextBundle);
            }
        }
    }

    /**
     * start an activity using given intent and using the context provide by the gbLinkContextBundle.
     * this method will also play the animation of navigation.
     */
    private void startActivityWithAnimation(Intent intent, GBLinkContextBundle gbLinkContextBundle) {
    	// This overload always uses the normal forward animation.
    	startActivityWithAnimation(intent, gbLinkContextBundle, false);
    }

	/**
	 * start an activity using given intent and using the context provide by the gbLinkContextBundle.
	 * this method will also play the animation of navigation.
	 */
    private void startActivityWithAnimation(Intent intent, GBLinkContextBundle gbLinkContextBundle, boolean isCoverAnim) {
        // Does nothing for a non-Activity context. The animation type is passed in the intent
        // under "navigationAnimation". With cover, stay_animation is used for both enter and exit
        // instead of the forward animation computed from the bundle.
        if (gbLinkContextBundle.getContext() != null && gbLinkContextBundle.getContext() instanceof Activity) {
            Activity activity = (Activity) gbLinkContextBundle.getContext();
            NavigationAnimation anim = NavigationAnimationUtils.getForwardAnimationFromContext(gbLinkContextBundle);
            intent.putExtra("navigationAnimation", NavigationAnimationUtils.getAnimationType(gbLinkContextBundle));
            activity.startActivity(intent);
			if (isCoverAnim) {
				activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}
			else {
				activity.overridePendingTransition(anim.getEnterAnimation(), anim.getExitAnimation());
			}
        }
    }

    /**
     * The not-found screen receives the bundle's section id and whether the link came from another
     * app. The start goes through startActivityWithAnimation, so a context that is not an Activity
     * starts nothing.
     */
    private void startNotFoundPage(GBLinkContextBundle gbLinkContextBundle) {
        if (gbLinkContextBundle.getContext() != null) {
            // we direct the user to the not found page
            Intent intent = new Intent(gbLinkContextBundle.getContext(), NotFoundActivity.class);
            intent.putExtra("sectionId", gbLinkContextBundle.getSectionId());
			intent.putExtra("isExternalDeepLink", gbLinkContextBundle.isFromOtherApp());
            startActivityWithAnimation(intent, gbLinkContextBundle);
        }
    }

	/**
	 * A link is hidden only when it is a restore-purchase action and the store selector reports
	 * in-app purchases disabled. A null link is displayed.
	 */
	public static boolean shouldDisplayLink(GBLinkNavigation link) {
		return (link == null ||
				link.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_RESTORE_PURCHASE
				|| ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore().getIAPEnabled());
	}
}
