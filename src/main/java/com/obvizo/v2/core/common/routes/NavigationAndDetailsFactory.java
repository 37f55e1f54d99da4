/*
 * Builds the Android Intents that open the root browsing screen, a section screen or a detail
 * screen for a list of items, picking each target activity from values read from Settings (root
 * browsing mode, section module type, service and detail template). It also keeps a static map
 * from every section id to a slash-separated path of ancestor ids, filled by a depth-first walk of
 * the section tree from each root target. instance() must run first because it creates that map,
 * and getPathToSection only returns paths after createNavigationPathForEachSection has filled it.
 * Every detail intent carries the item ids, the selected index and the section id as extras.
 */
package com.obvizo.v2.core.common.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.ScratchRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpBannerActivity;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.openpublic.routes.OpenPublicNavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationAndDetailsFactory {

	private static final String TAG = "NavigationAndDetailsFactory";

	/**
	 * Shared singleton; the static path map below belongs to the class, not to this instance.
	 */
	private static NavigationAndDetailsFactory mInstance;

	// This map is build when we create the idListForEachSection of the Settings,
	// from the root section to the bottom.
	// We create the path by adding the current Id (if the current to add is 4088, we put id + / + 4088),
	// to a new map, for each section, each sections childrens.
	private static Map<String, String> mPathForSections;

	private NavigationAndDetailsFactory() {

	}

	/**
	 * Both fields are created together, so after the first call the same instance and map keep
	 * being returned; a newly created map stays empty until createNavigationPathForEachSection
	 * fills it.
	 */
	public static NavigationAndDetailsFactory instance() {
		if (mInstance == null || mPathForSections == null) {
			mInstance = new NavigationAndDetailsFactory();
			mPathForSections = new HashMap<String, String>();
		}
		return mInstance;
	}

	/**
	 * This function creates map that links an id of each section to its path.
	 */
	public void createNavigationPathForEachSection() {
		// Old entries must go before a rebuild, otherwise every root id from the previous run
		// would be seen as a duplicate at the check below and the whole map would be cleared.
		if (!mPathForSections.isEmpty()) {
			mPathForSections.clear();
		}

		final String[] sectionsTargetRootIds = Settings.getGbsettingsRootTargets();
		for (String rootId : sectionsTargetRootIds) {

			// A root id listed twice aborts the build with an empty map, so getPathToSection then
			// returns null for every section; for roots {"12", "12"} the second "12" triggers
			// this.
			if (mPathForSections.get(rootId) != null) {
				// This root list contains the same id twice
				mPathForSections.clear();
				return;
			}
			// A root's path is only its own id, e.g. "4088" maps to "4088".
			mPathForSections.put(rootId, rootId);

			// No need to call of section childs
			if (Settings.getGbsettingsSectionsTargets(rootId).length <= 0) {
				continue;
			}

			// Only roots with child sections are walked; if the walk finds an id already placed
			// anywhere in the tree, the partly built map is dropped.
			if (!continueNavigationCreation(rootId, rootId)) {
				// Tree path cant be created
				mPathForSections.clear();
				return;
			}
		}
	}

	/**
	 * Continue the creation of the path in a recursive way
	 * @param sectionId id of the current section
	 * @param currentPathBuilt current path at this moment of the recursive creation
	 * @return false if a section id is found twice in the tree
	 */
	private boolean continueNavigationCreation(String sectionId, String currentPathBuilt) {
		// Children come from Settings for this section, and their order decides which branch
		// claims an id first.
		final String[] dataStringList = Settings.getGbsettingsSectionsTargets(sectionId);

		for (String currentId : dataStringList) {

			// The id may already be a root, a node from another branch or an ancestor on the
			// current path; since ancestors are stored before their children are visited, a
			// section that lists itself or an ancestor as a child ends the walk here instead of
			// recursing forever.
			if (mPathForSections.get(currentId) != null) {
				// This list contains an id that is already in the tree
				return false;
			}
			// Each child extends its parent's path, e.g. root "1" with child "4088" gives
			// "1/4088", and a child "7" of "4088" gives "1/4088/7".
			String pathToAdd = currentPathBuilt + "/" + currentId;
			mPathForSections.put(currentId, pathToAdd);

			// No need to call of section childs
			if (Settings.getGbsettingsSectionsTargets(currentId).length <= 0) {
				continue;
			}

			// Depth-first: a child's whole subtree is stored before its next sibling, and a false
			// from any depth is passed straight up to createNavigationPathForEachSection.
			if (!continueNavigationCreation(currentId, pathToAdd)) {
				// Tree path cant be created
				return false;
			}
		}
		return true;
	}

	/**
	 * Return the path to go to the section ID in param.
	 * Returns null if the section is not a known section or if there is no path to join
	 * @param sectionId id of the section to reach
	 * @return the path of section ids separated by "/"
	 */
	public String getPathToSection(String sectionId) {
		// Null for ids not in the tree and for every id after a failed build; instance() must have
		// been called, since the map is created there.
		return mPathForSections.get(sectionId);
	}

	//
	// PUBLIC API
	//

	public static Intent getNavigationIntent(Context context, String sectionId) {
		// An intent from the open public navigation factory wins and is returned as-is, without
		// the sectionId extra added below.
		Intent intent = OpenPublicNavigationFactory.getNavigationIntent(sectionId);
		
		if (intent != null) {
			return intent;
		}
		
		// The app-wide root browsing mode, not the section, decides which root activity opens.
		BrowsingSettings.GBBrowsingModeType type = Settings.getGbsettingsRootType();
		switch (type) {

			case BROWSING_MODE_SWIPE:
				intent = new Intent(context, SwipeRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_TABBAR:
				intent = new Intent(context, TabBarRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_SLATE:
				intent = new Intent(context, SlateRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_OLDGRID:
				intent = new Intent(context, OldGridRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_SCRATCH:
				intent = new Intent(context, ScratchRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_LITTLE_SWIPE:
				intent = new Intent(context, LittleSwipeRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_GHOST:
				intent = new Intent(context, GhostRootBrowsingActivity.class);
				break;
			case BROWSING_MODE_FLOATINGTABBAR:
				intent = new Intent(context, FloatingTabBarRootBrowsingActivity.class);
				break;
			// Any mode without its own case falls back to the ghost root activity and logs a
			// warning.
			default:
				intent = new Intent(context, GhostRootBrowsingActivity.class);
				GBLog.w(TAG, "No activity for root type " + type);
				break;
		}

		// A null section id yields an intent with no sectionId extra at all.
		if (sectionId != null) {
			intent.putExtra("sectionId", sectionId);
		}

		return intent;
	}

	/**
	 * Passes -1 as the subsection index when the caller has none.
	 */
	public static Intent createDetailActivityIntentToDisplayItem(Context context, String sectionId, ArrayList<GBItem> listOfItems, int indexToDisplay) {
		return createDetailActivityIntentToDisplayItem(context, sectionId, listOfItems, indexToDisplay, -1);
	}

	public static Intent createDetailActivityIntentToDisplayItem(Context context, String sectionId, ArrayList<GBItem> listOfItems, int indexToDisplay, int subsectionIndex) {
		GBLog.d(TAG, "creating detail activity intent");
		
		// The module type chooses the detail screen; the service is read here but only the SOUND
		// branch uses it.
		SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
		SettingsConstants.Service service = Settings.getGbsettingsSectionsService(sectionId);
		Intent intent;
		
		switch (type) {
			case ARTICLE:
				intent = createArticleDetailIntent(sectionId, listOfItems, indexToDisplay, context, subsectionIndex);
				break;

			case PHOTO:
				intent = createPhotoDetailIntent(sectionId, listOfItems, indexToDisplay, context);
				break;

			case VIDEO:
				intent = createVideoDetailIntent(sectionId, listOfItems, indexToDisplay, context);
				break;

			case TWITTER:
				intent = createTweetDetailIntent(sectionId, listOfItems, indexToDisplay, context);
				break;

			case SOUND:
				intent = createSoundDetailIntent(sectionId, listOfItems, indexToDisplay, context, service, subsectionIndex);
				break;

			case EVENT:
				intent = createEventDetailIntent(sectionId, listOfItems, indexToDisplay, context);
				break;

			case MAPS_DISTANT:
				intent = createMapDetailIntent(sectionId, listOfItems, indexToDisplay, context);
				break;

			case USERLIST:
				intent = createUserDetailIntent(sectionId, listOfItems, indexToDisplay, context);
				break;

			// Unknown sections lead to the splash screen rather than to a detail screen.
			case UNKNOWN:
				GBLog.w(TAG, "Cannot instanciate list TYPE for section" + sectionId);
				intent = new Intent(context, SplashscreenActivity.class);
				break;

			// Module types without a case give null, so callers must check the result before
			// starting it.
			default:
				intent = null;
				break;
		}
		
		return intent;
	}

	public static Intent createArticleDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context) {
		return createArticleDetailIntent(sectionId, listOfItems, indexToDisplay, context, -1);
	}

	public static Intent createArticleDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context, int subSectionIndex) {
		Intent intent;
		final SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		// Comparing enums with == also covers a null template, which falls through to the classic
		// activity like any template other than the three listed.
		if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
			intent = new Intent(context, ArticleDetailToolbarUpActivity.class);
		}else if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
			intent = new Intent(context, ArticleDetailToolbarSwipeActivity.class);
		}else if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
			intent = new Intent(context, ArticleDetailToolbarAndroidActivity.class);
		}else {
			intent = new Intent(context, ArticleDetailClassicActivity.class);
		}
		// Ids keep the list's order, so selectedItem is an index into items_ids; article and
		// non-SoundCloud sound intents are the only ones that also carry subsectionIndex.
		intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
		intent.putExtra("subsectionIndex", subSectionIndex);
		intent.putExtra("selectedItem", indexToDisplay);
		// Despite its key, "sectionIndex" holds the section id string.
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	private static ArrayList<String> getListOfIds(List<? extends GBItem> listOfItems) {
		// The result is pre-sized to the item count; an empty list gives an empty id list, while a
		// null list fails on size().
		final int size = listOfItems.size();
		final ArrayList<String> listOfIds = new ArrayList<>(size);
		for (GBItem item : listOfItems) {
			listOfIds.add(item.getId());
		}
		return listOfIds;
	}

	public static Intent createPhotoDetailIntent(String sectionId, List<? extends GBItem> listOfItems, int indexToDisplay, Context context) {
		Intent intent = new Intent(context, PhotoDetailActivity.class);
		intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
		intent.putExtra("selectedItem", indexToDisplay);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createVideoDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context) {
		Intent intent;
		final SettingsConstants.TemplateType detailTemplate = Settings.getGbsettingsSectionDetailTemplate(sectionId);
		// Video sections are matched against the ARTICLE_ template constants, mapping each to its
		// video counterpart, with the classic video activity for everything else.
		if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
			intent = new Intent(context, VideoDetailToolbarUpActivity.class);
		}else if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
			intent = new Intent(context, VideoDetailToolbarSwipeActivity.class);
		}else if(detailTemplate == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
			intent = new Intent(context, VideoDetailToolbarAndroidActivity.class);
		}else {
			intent = new Intent(context, VideoDetailClassicActivity.class);
		}
		intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
		intent.putExtra("selectedItem", indexToDisplay);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createTweetDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context) {
		Intent intent = new Intent(context, TweetDetailActivity.class);
		intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
		intent.putExtra("selectedItem", indexToDisplay);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createSoundDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context, SettingsConstants.Service service, int subSectionIndex) {
		Intent intent;
		// SoundCloud sections ignore the detail template and get no subsectionIndex extra.
		if (service == SettingsConstants.Service.SOUNDCLOUD) {
			intent = new Intent(context, SoundCloudDetailActivity.class);
			intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
			intent.putExtra("selectedItem", indexToDisplay);
			intent.putExtra("sectionIndex", sectionId);
		} else {
			final SettingsConstants.TemplateType soundPodcastType = Settings.getGbsettingsSectionDetailTemplate(sectionId);
			// Switching on the enum needs a non-null template here, unlike the == comparisons used
			// for articles and videos.
			switch (soundPodcastType) {
				// A swipe template for either sounds or articles opens the swipe podcast activity.
				case SOUND_DETAIL_TOOLBAR_SWIPE:
				case ARTICLE_DETAIL_TOOLBAR_SWIPE:
					intent = new Intent(context, SoundPodcastDetailToolbarSwipeActivity.class);
					break;

				// The sound slide template and the article Android-toolbar template both open the
				// Android-toolbar podcast activity.
				case SOUND_DETAIL_TOOLBAR_SLIDE:
				case ARTICLE_DETAIL_TOOLBAR_ANDROID:
					intent = new Intent(context, SoundPodcastDetailToolbarAndroidActivity.class);
					break;

                case SOUND_DETAIL_TOOLBARUP_BANNER:
                    intent = new Intent(context, SoundPodcastDetailToolbarUpBannerActivity.class);
                    break;

				// Any other template opens the toolbar-up podcast activity.
				default:
					intent = new Intent(context, SoundPodcastDetailToolbarUpActivity.class);
					break;
			}
			intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
			intent.putExtra("selectedItem", indexToDisplay);
			intent.putExtra("subsectionIndex", subSectionIndex);
			intent.putExtra("sectionIndex", sectionId);
		}
		return intent;
	}

	public static Intent createEventDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context) {
		Intent intent = new Intent(context, EventDetailActivity.class);
		intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
		intent.putExtra("selectedItem", indexToDisplay);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createMapDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context) {
		Intent intent = new Intent(context, MapsDetailClassicActivity.class);
		final int size = listOfItems.size();
		final ArrayList<String> listOfIds = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			listOfIds.add(listOfItems.get(i).getId());
		}
		intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
		intent.putExtra("selectedItem", indexToDisplay);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createUserDetailIntent(String sectionId, ArrayList<? extends GBItem> listOfItems, int indexToDisplay, Context context) {
		Intent intent = new Intent(context, ProfilPublicDetailActivity.class);
		intent.putStringArrayListExtra("items_ids", getListOfIds(listOfItems));
		intent.putExtra("selectedItem", indexToDisplay);
		intent.putExtra("sectionIndex", sectionId);
		return intent;
	}

	public static Intent createSectionIntent(Context context, String sectionId) {
		Intent intent;
		// Only an Activity context can produce an intent; other contexts get null.
		if (context instanceof Activity) {
			final Activity act = (Activity) context;
			// Click-to sections are handled at once by the links manager from the activity, and
			// the method then returns null because there is no screen to open.
			if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
				GBLinksManager.instance().manageClickToCallLink(act, sectionId);
			} else {
				// Every other section type opens the home root activity, which receives the target
				// section through the sectionId extra.
				intent = new Intent(act, HomeRootActivity.class);
				intent.putExtra("sectionId", sectionId);
				return intent;
			}
		}
		return null;
	}
}
