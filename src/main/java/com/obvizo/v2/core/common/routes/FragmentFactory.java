/*
 * Turns a section id from the app settings into the screen fragment that displays it.
 * createSimpleNavbarFragment reads the section's module type, template type and service from
 * Settings and checks access through the ClassicV3 module when that module is active. It then
 * dispatches on the module type to a private builder, and most builders switch on the template.
 * When a builder does not recognise the template it logs a warning and falls back to a default
 * fragment for that module, while unsupported module types or inactive modules yield a
 * NotFoundFragment. The login and not-authorized entry points follow the same pattern. Every
 * member is static, and TAG is the only shared state.
 */
package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.contact.fragments.ContactListButtonFragment;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.forms.fragments.FormsListClassicFragment;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.html.fragments.CustomClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomShopUrlClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomUrlFragment;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveVideoClassicFragment;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingleFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsBottomSheetPagerFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsSplitBottomSheetPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListClassicFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListScratchFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshowFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuelsFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPagerFragment;
import com.obvizo.v2.core.qrcode.QRCodeReaderFragment;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.settings.fragments.SettingsListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListPagerFragment;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassicFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPagerFragment;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListMinimalFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.LoginTemplate;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.Properties;

/**
 * This library is the implementation of the FragmentFactory process.
 * It is in charge of creating any sort of fragment from Obvizo fragment library.
 * It supports variations in templates and settings.
 * 
 */
public class FragmentFactory {

	/**
	 * Log tag passed to every GBLog call in this class.
	 */
	private final static String TAG = "FragmentFactory";

	// //////////////////////////////////////////////////
	//
	// MAIN METHODS
	//
	// //////////////////////////////////////////////////

	/**
	 * Create a {@link SimpleNavbarFragment} depending on the section id.
	 * 
	 * @param sectionId
	 *            The sectionId
	 * @param position
	 *            The section position
	 * @param refresh
	 *            Unused
	 * @return The corresponding {@link SimpleNavbarFragment}
	 */
	public static SimpleNavbarFragment createSimpleNavbarFragment(String sectionId, int position, boolean refresh) {

		GBLog.d(TAG, "Section " + sectionId + " subsection " + position);

		// The tabbar "others" overflow menu is resolved before any per-section settings lookup, so
		// it needs no module type or template of its own. The match ignores case, and a null
		// sectionId skips this branch.
		if (sectionId != null && sectionId.equalsIgnoreCase("others") && Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)) {
			return new TabbarRootOtherMenuFragment();
		}

		// The log calls below call toString() on type and templateType, and the switch
		// dereferences type, so Settings must return non-null values for the section by this
		// point.
		final SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
		GBLog.i(TAG, "ModuleType " + type.toString());

		final SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionsTemplate(sectionId);
		GBLog.i(TAG, "TemplateType " + templateType.toString());

		// Only the SOUND and LIVE builders receive the service, and of those only the LIVE path
		// uses it to choose a fragment.
		final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(sectionId);

		// The access gate runs after the settings lookups but before the type dispatch. When the
		// ClassicV3 module is active, every module type, commerce ones included, returns
		// NotFoundFragment for a section the ClassicV3 user manager rejects. A null sectionId
		// bypasses the gate.
		if (sectionId != null) {
			AbsBaseModuleManager manager = GBClassicV3ModuleManager.INSTANCE;
			// The && short-circuits, so the bridge is only fetched and cast to
			// IClassicV3ModuleInterface once the module reports itself activated.
			if (manager.isModuleActivated() && !((IClassicV3ModuleInterface) manager.getBridgeImplementation()).getClassicV3UserManager().isSectionAccessible(sectionId)) {
				return NotFoundFragment.newInstance(sectionId);
			}
		}

		// Each case below assigns fragment exactly once, so the single return at the end covers
		// every path.
		SimpleNavbarFragment fragment;
		switch (type) {
			case ABOUT:
				fragment = createAboutFragment(sectionId, templateType);
				break;

			case ARTICLE:
				fragment = createArticleFragment(sectionId, position, templateType);
				break;

			case PHOTO:
				fragment = createPhotoFragment(sectionId, position, templateType);
				break;

			case VIDEO:
				fragment = createVideoFragment(sectionId, position, templateType);
				break;

			case TWITTER:
				fragment = createTwitterFragment(sectionId, position, templateType);
				break;

			case MAP:
				fragment = createMapFragment(sectionId, position, templateType);
				break;

			case MAPS_DISTANT:
				fragment = createMapsDistantFragment(sectionId, position, templateType);
				break;

			case CONTACT:
				fragment = createContactFragment(sectionId, templateType);
				break;

			case SUBMIT:
				fragment = createSubmitFragment(sectionId, templateType);
				break;

			case SETTINGS:
				fragment = createSettingsFragment(sectionId, templateType);
				break;

			case SHOP:
				fragment = createShopFragment(sectionId, position, templateType);
				break;

			case SOUND:
				fragment = createSoundFragment(sectionId, position, templateType, service);
				break;

			case EVENT:
				fragment = createEventFragment(sectionId, position, templateType);
				break;

			case HOME:
				fragment = createHomeFragment(sectionId, templateType);
				break;

			case BOOKMARK:
				fragment = createFavoritesFragment(sectionId, position, templateType);
				break;

			case CUSTOM:
				// CUSTOM and PLUGIN both receive the module type, so the fragment that is finally
				// built knows which of the two kinds of section it came from.
				fragment = createCustomFragment(sectionId, position, templateType, type);
				break;
			case PLUGIN:
				fragment = createPluginFragment(sectionId, position, templateType, type);
				break;

			case PROFILE:
				fragment = createProfileFragment(sectionId, templateType);
				break;

			case LIVE:
				fragment = createLiveFragment(sectionId, templateType, service);
				break;

			case NODE:
				fragment = createNodeFragment(sectionId, templateType);
				break;

			case FORM:
				fragment = createFormFragment(sectionId, templateType);
				break;

			case QRCODE:
				fragment = createQRCodeReaderFragment(sectionId, templateType);
				break;

			case USERLIST:
				fragment = createUserlistFragment(sectionId, position, templateType);
				break;

			case CHAT:
				fragment = createChatlistFragment(sectionId, position, templateType);
				break;

			case SEARCH:
				// Search sections ignore the template and are built here directly from the section
				// id and position.
				fragment = SearchSectionFragment.newInstance(sectionId, position);
				break;

			case COUPONING:
				fragment = createCouponingFragment(sectionId, position, templateType);
				break;

			// Six commerce module types share one branch. The commerce bridge factory receives the
			// exact type and decides which fragment to build, so this class only checks that the
			// commerce module is activated.
			case COMMERCE:
			case PROFILE_COMMERCE:
			case COMMERCE_COLLECTIONS:
			case COMMERCE_TOS:
			case COMMERCE_SEARCH:
			case COMMERCE_BAG:
				if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
					fragment = GBCommerceModuleManager.getInstance().getBridgeImplementation().getFragmentFactory().buildFragment(type, sectionId, templateType, position);
				} else {
					GBLog.w(TAG, "Cannot instantiate list TYPE for section" + sectionId);
					fragment = NotFoundFragment.newInstance(sectionId);
				}
				break;

			case LOYALTY:
				fragment = createLoyaltyFragment(sectionId);
				break;

			case PROFILE_ADVANCED:
			// The braces keep the local manager variable scoped to this case. Without them it
			// would be visible in the case labels that follow.
			case TOS: {
				AbsBaseModuleManager manager = GBClassicV3ModuleManager.INSTANCE;
				if (manager.isModuleActivated()) {
					fragment = ((IClassicV3ModuleInterface) manager.getBridgeImplementation()).getClassicV3FragmentFactory().buildFragment(type, sectionId, templateType);
				} else {
					GBLog.w(TAG, "Cannot instantiate list TYPE for section" + sectionId);
					fragment = NotFoundFragment.newInstance(sectionId);
				}
				break;
			}

			// Reached by any module type without a case above. It returns a NotFoundFragment for
			// the section rather than null.
			default:
				GBLog.w(TAG, "Cannot instantiate list TYPE for section" + sectionId);
				fragment = NotFoundFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	/**
	 * Create a {@link SimpleNavbarFragment} by constructing a base fragment from the type and setting the properties prepared
	 * in the properties list.
	 * 
	 * @param sectionId
	 *            The sectionId
	 * @param sectionType
	 *            The section type
	 * @param defaultTemplate
	 *            Which template to use
	 * @param propertiesList
	 *            The list of properties which can be used to construct a fragment with custom parameters
	 * @return The corresponding {@link SimpleNavbarFragment}
	 */
	public static SimpleNavbarFragment createSimpleNavbarFragmentWithParams(String sectionId, String sectionType, String defaultTemplate, Properties propertiesList) {

		SimpleNavbarFragment fragment;
		// contentEquals is an exact, case-sensitive comparison, so "Live" falls to
		// NotFoundFragment, and sectionType must be non-null. "live" is the only section type this
		// entry point supports.
		if (sectionType.contentEquals("live")) {

			fragment = createLiveFragmentWithParams(sectionId, defaultTemplate, propertiesList);

		} else {

			GBLog.w(TAG, "Cannot instanciate list TYPE for section " + sectionType);
			fragment = NotFoundFragment.newInstance(sectionId);
		}

		return fragment;
	}

	// //////////////////////////////////////////////////
	//
	// CONSTRUCTORS MAPPING
	//
	// //////////////////////////////////////////////////

	private static SimpleNavbarFragment createPluginFragment(String sectionId, int position, SettingsConstants.TemplateType templateType, SettingsConstants.ModuleType type) {
		// Neither templateType nor position decide anything here. Every plugin or custom section
		// receives a fresh PluginParams and two null arguments, which keeps the call the same
		// whatever template was configured.
		return CustomClassicFragment.newInstance(sectionId, position, type, new PluginParams(), null, null);
	}

	private static SimpleNavbarFragment createCustomFragment(String sectionId, int position, SettingsConstants.TemplateType templateType, SettingsConstants.ModuleType type) {
		// The literal is the receiver of equals, so a null default template from Settings does not
		// throw and simply falls through to the plugin fragment.
		if ("GBModuleTypeCustomUrl".equals(Settings.getGbsettingsSectionsDefaulttemplate(sectionId))) {
			return CustomUrlFragment.newInstance(sectionId, position);
		}
		else {
			// A null template is passed because createPluginFragment never reads that argument.
			return createPluginFragment(sectionId, position, null, type);
		}
	}

	private static SimpleNavbarFragment createShopFragment(String sectionId, int position, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Both branches build the same shop fragment. The only effect of an unrecognised template
		// is the warning log.
		switch (templateType) {
			case SHOP_LIST_CLASSIC:
				fragment = CustomShopUrlClassicFragment.newInstance(sectionId, position);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = CustomShopUrlClassicFragment.newInstance(sectionId, position);
				break;
		}

		return fragment;
	}

	private static SimpleNavbarFragment createEventFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Only AGENDA_LIST_MAP_EXPANDABLE selects the map pager. Every other template, known or
		// not, gets the list pager, and templateType is passed through so the pager can adapt its
		// layout.
		switch (templateType) {
			case AGENDA_LIST_MAP_EXPANDABLE:
				fragment = EventListMapPagerFragment.newInstance(sectionId, subsection, templateType);
				break;
			case AGENDA_LIST_EXPANDABLE:
				fragment = EventListPagerFragment.newInstance(sectionId, subsection, templateType);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on list expandable template.");
				fragment = EventListPagerFragment.newInstance(sectionId, subsection, templateType);
		}

		return fragment;
	}

	private static SimpleNavbarFragment createTwitterFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {
		return TwitterListPagerFragment.newInstance(sectionId, subsection, templateType);
	}

	private static SimpleNavbarFragment createVideoFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Video sections also accept the ARTICLE minimal templates. The PHOTOS variants map to
		// MinimalMode.PICTURE and the COLOR variants to MinimalMode.COLOR, while any other
		// template goes to the pager with the template passed along.
		switch (templateType) {
			case VIDEO_LIST_MINIMAL_PHOTOS:
			case ARTICLE_LIST_MINIMAL_PHOTOS:
				fragment = VideosListMinimalFragment.newInstance(sectionId, subsection, CommonConstants.MinimalMode.PICTURE);
				break;
			case VIDEO_LIST_MINIMAL_COLOR:
			case ARTICLE_LIST_MINIMAL_COLOR:
				fragment = VideosListMinimalFragment.newInstance(sectionId, subsection, CommonConstants.MinimalMode.COLOR);
				break;
			default:
				GBLog.w(TAG, "Video Pager Multicat fragment");
				fragment = VideoListPagerFragment.newInstance(sectionId, subsection, templateType);
		}

		return fragment;
	}

	private static SimpleNavbarFragment createPhotoFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {
		return PhotoListPagerFragment.newInstance(sectionId, subsection, templateType);
	}

	private static SimpleNavbarFragment createArticleFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// An article section configured with MAP_LIST_CLASSIC shows a single-map fragment, and
		// that fragment takes only the section id. Unknown templates fall back to the article
		// pager.
		switch (templateType) {
			case ARTICLE_LIST_MINIMAL_PHOTOS:
				fragment = ArticleListMinimalFragment.newInstance(sectionId, subsection, CommonConstants.MinimalMode.PICTURE);
				break;
			case ARTICLE_LIST_MINIMAL_COLOR:
				fragment = ArticleListMinimalFragment.newInstance(sectionId, subsection, CommonConstants.MinimalMode.COLOR);
				break;
			case MAP_LIST_CLASSIC:
				fragment = MapSingleFragment.newInstance(sectionId);
				break;
			default:
				GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
				fragment = ArticleListPagerFragment.newInstance(sectionId, subsection, templateType);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createMapFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Every template yields MapSingleFragment. The switch only decides whether the fallback
		// warning is logged.
		switch (templateType) {
			case MAP_LIST_CLASSIC:
				fragment = MapSingleFragment.newInstance(sectionId);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = MapSingleFragment.newInstance(sectionId);
			break;
		}

		return fragment;
	}

	private static SimpleNavbarFragment createMapsDistantFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Java matches case labels by value, not by their order, so MAP_LIST_VISUAL and
		// MAP_LIST_SPLIT still reach their own cases even though they follow default. The
		// bottom-sheet fragments are created through their Kotlin companion objects.
		switch (templateType) {
			case MAP_LIST_CLASSIC:
			case MAP_LIST_GRID:
				fragment = MapsListPagerFragment.newInstance(sectionId, subsection, templateType);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = MapsListPagerFragment.newInstance(sectionId, subsection, templateType);
				break;
			case MAP_LIST_VISUAL:
				fragment = MapsBottomSheetPagerFragment.Companion.newInstance(sectionId, subsection, templateType);
				break;
			case MAP_LIST_SPLIT:
				fragment = MapsSplitBottomSheetPagerFragment.Companion.newInstance(sectionId, subsection, templateType);
				break;
		}

		return fragment;
	}

	private static SimpleNavbarFragment createAboutFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// The two banner templates share the image-header fragment. Anything else, including
		// ABOUT_LIST_CLASSIC, gets the classic about list.
		switch (templateType) {
			case ABOUT_LIST_CLASSIC:
				fragment = AboutListClassicFragment.newInstance(sectionId);
				break;
			case ABOUT_LIST_BANNER:
			case ABOUT_LIST_BANNER_TITLE:
				fragment = AboutListImageFragment.newInstance(sectionId);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = AboutListClassicFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createSubmitFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Submit sections have a single fragment, and an unrecognised template only adds the
		// warning log.
		switch (templateType) {
			case SUBMIT_LIST_CLASSIC:
				fragment = SubmitListClassicFragment.newInstance(sectionId);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = SubmitListClassicFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createContactFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// CONTACT_LIST_BUTTON is the only template that changes the layout, and all others use the
		// classic contact list.
		switch (templateType) {
			case CONTACT_LIST_CLASSIC:
				fragment = ContactListClassicFragment.newInstance(sectionId);
				break;
			case CONTACT_LIST_BUTTON:
				fragment = ContactListButtonFragment.newInstance(sectionId);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = ContactListClassicFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createSettingsFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Settings sections have a single fragment, and an unrecognised template only adds the
		// warning log.
		switch (templateType) {
			case SETTINGS_LIST_CLASSIC:
				fragment = SettingsListClassicFragment.newInstance(sectionId);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = SettingsListClassicFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createProfileFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// PROFILE_LIST_CLASSIC shares its label with default, so every template gives the classic
		// profile without logging a warning.
		switch (templateType) {
			case PROFILE_LIST_CLASSIC:
			default:
				fragment = ProfileListClassicFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createSoundFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType, final SettingsConstants.Service service) {
		// Neither the service nor the template chooses the fragment here. The template is only
		// forwarded to the sound pager.
		return	 SoundListPagerFragment.newInstance(sectionId, subsection, templateType);
	}

	private static SimpleNavbarFragment createChatlistFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {
		// Chat sections ignore the template, and the chat list takes the section id and position
		// only.
		return	 ChatListClassicFragment.newInstance(sectionId, subsection);
	}

	private static SimpleNavbarFragment createCouponingFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {
		// Both branches return the same couponing pager, and the template passed to it decides
		// between the visual and the classic layout.
		switch (templateType) {
			case COUPONING_LIST_VISUAL:
			case COUPONING_LIST_CLASSIC:
				return CouponingListPagerFragment.newInstance(sectionId, subsection, templateType);
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				return CouponingListPagerFragment.newInstance(sectionId, subsection, templateType);
		}
	}

	private static SimpleNavbarFragment createHomeFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// HOME_LIST_CLASSIC shares its label with default, so every home section gets
		// HomeListFragment and no warning is logged.
		switch (templateType) {
			case HOME_LIST_CLASSIC:
			default:
				fragment = HomeListFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createFavoritesFragment(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {

		SimpleNavbarFragment fragment;
		// Bookmark sections have a single fragment, and an unrecognised template only adds the
		// warning log.
		switch (templateType) {
			case BOOKMARK_LIST_CLASSIC:
				fragment = BookmarkListClassicFragment.newInstance(sectionId, subsection);
				break;
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				fragment = BookmarkListClassicFragment.newInstance(sectionId, subsection);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createLiveFragment(String sectionId, SettingsConstants.TemplateType templateType, final SettingsConstants.Service service) {

		SimpleNavbarFragment fragment;
		// LIVE_LIST_PLUS forces the plus fragment whatever the service. Classic and unrecognised
		// templates let getLiveFragment choose from the service. For example, LIVE_LIST_CLASSIC
		// with service LIVEVIDEO yields LiveVideoClassicFragment. The default branch logs
		// service.toString(), so the service must be non-null on that path.
		switch (templateType) {
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template for " + service.toString() + " service.");
				fragment = getLiveFragment(sectionId, service);
				break;

			case LIVE_LIST_CLASSIC:
				fragment = getLiveFragment(sectionId, service);
				break;

			case LIVE_LIST_PLUS:
				fragment = LivePlusRadioClassicFragment.newInstance(sectionId);
				break;
		}

		return fragment;
	}

	private static SimpleNavbarFragment getLiveFragment(String sectionId, SettingsConstants.Service service) {
		SimpleNavbarFragment fragment;
		// Enum constants are compared by identity. A null service, or any service other than the
		// three checked, falls to the live radio fragment.
		if (service == SettingsConstants.Service.LIVERADIO) {

				fragment = LiveRadioClassicFragment.newInstance(sectionId);

		} else if (service == SettingsConstants.Service.LIVEPLUS) {

				fragment = LivePlusRadioClassicFragment.newInstance(sectionId);

		} else if (service == SettingsConstants.Service.LIVEVIDEO) {

				fragment = LiveVideoClassicFragment.newInstance(sectionId);

		} else {

				fragment = LiveRadioClassicFragment.newInstance(sectionId);
		}

		return fragment;
	}

	private static SimpleNavbarFragment createLiveFragmentWithParams(String sectionId, String defaultTemplate, Properties propertiesList) {

		SimpleNavbarFragment fragment;
		// Only the exact, case-sensitive template "livePlus" is supported. Its Properties are
		// handed to the plus fragment so it can be built with custom parameters instead of
		// per-section settings.
		if (defaultTemplate.contentEquals("livePlus")) {

			fragment = LivePlusRadioClassicFragment.newInstance(sectionId, propertiesList);
		} else {
			GBLog.w(TAG, "Cannot instantiate list template for section" + sectionId);
			fragment = NotFoundFragment.newInstance(sectionId);
		}
		return fragment;
	}

	private static SimpleNavbarFragment createNodeFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		// templateType.toString() requires a non-null template on this path.
		GBLog.i(TAG, "TemplateType " + templateType.toString() + " sectionId " + sectionId);
		SimpleNavbarFragment fragment;
		// Each paired template differs only by its _COLOR suffix, which sets the boolean argument
		// to true. For example, NODE_LIST_GRID_COLOR builds NodeListGridFragment with true, and
		// NODE_LIST_GRID builds it with false.
		switch (templateType) {

			// //// List auto
			case NODE_LIST_VISUELS:
				fragment = NodeListVisuelsFragment.newInstance(sectionId, false);
				break;
			case NODE_LIST_VISUELS_COLOR:
				fragment = NodeListVisuelsFragment.newInstance(sectionId, true);
				break;

			// //// List Grid
			case NODE_LIST_UNE_GRID:
				fragment = NodeListUneGridFragment.newInstance(sectionId, false);
				break;
			case NODE_LIST_UNE_GRID_COLOR:
				fragment = NodeListUneGridFragment.newInstance(sectionId, true);
				break;
			case NODE_LIST_GRID:
				fragment = NodeListGridFragment.newInstance(sectionId, false);
				break;
			case NODE_LIST_GRID_COLOR:
				fragment = NodeListGridFragment.newInstance(sectionId, true);
				break;

			// //// List Classic
			case NODE_LIST_CLASSIC:
				fragment = NodeListClassicFragment.newInstance(sectionId, false);
				break;
			case NODE_LIST_CLASSIC_COLOR:
				fragment = NodeListClassicFragment.newInstance(sectionId, true);
				break;

			// //// List Other
			case NODE_LIST_SLIDESHOW:
				// The slideshow and scratch fragments have no colour variant and take only the
				// section id.
				fragment = NodeListSlideshowFragment.newInstance(sectionId);
				break;

			case NODE_LIST_SCRATCH:
				fragment = NodeListScratchFragment.newInstance(sectionId);
				break;

			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				// Unrecognised node templates fall back to the non-colour classic list.
				fragment = NodeListClassicFragment.newInstance(sectionId, false);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createFormFragment(String sectionId, SettingsConstants.TemplateType templateType) {

		GBLog.i(TAG, "TemplateType " + templateType.toString() + " sectionId " + sectionId);
		SimpleNavbarFragment fragment;
		// Every form template, FORM_RESULT included, currently maps to the classic forms list
		// without a warning.
		switch (templateType) {

			case FORM_LIST_CLASSIC:
			case FORM_RESULT:
			default:
				fragment = FormsListClassicFragment.newInstance(sectionId);
				break;
		}
		return fragment;
	}

	private static SimpleNavbarFragment createQRCodeReaderFragment(String sectionId, SettingsConstants.TemplateType type) {
		// The template argument is not used, so every QR code section gets the same reader
		// fragment.
		return QRCodeReaderFragment.newInstance(sectionId);
	}

	private static SimpleNavbarFragment createUserlistFragment(String sectionId, int position, SettingsConstants.TemplateType templateType) {
		// The template is forwarded so the users pager can choose its layout.
		return UsersListPagerFragment.newInstance(sectionId, position, templateType);
	}

	// //////////////////////////////////////////////////
	//
	// Login fragment (special)
	//
	// //////////////////////////////////////////////////
	public static SimpleNavbarFragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener loginListener, final boolean showAsMenuSection) {
		// The commerce user API takes precedence over the configured login type. When the commerce
		// API is in use but the commerce module is inactive, a NotFoundFragment is returned, and
		// it is built with no section id.
		if (GBApiUserManager.isCommerceAPI()) {
			if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
				return GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUserLoginV2().createLoginFragment(sectionId, loginListener, showAsMenuSection);
			} else {
				return new NotFoundFragment();
			}
		}

		else {
			// Only the ClassicV3 login type is routed to its module bridge, and on that path
			// loginListener is not passed on. Any other login type falls through to the v1
			// templates.
			if (Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3) {
				AbsBaseModuleManager manager = GBClassicV3ModuleManager.INSTANCE;
				if (manager.isModuleActivated()) {
					return ((IClassicV3ModuleInterface) manager.getBridgeImplementation()).getClassicV3UserLogin().createLoginFragment(sectionId, showAsMenuSection, false);
				} else {
					return new NotFoundFragment();
				}
			} else {
				return createLoginV1Fragment(sectionId, loginListener, showAsMenuSection);
			}
		}
	}

	private static SimpleNavbarFragment createLoginV1Fragment(String sectionId, UserLoginFragment.GBUserApiLoginListener loginListener, final boolean showAsMenuSection) {

		// The login template comes from app-wide settings, not from the section, and the log below
		// requires it to be non-null.
		final SettingsConstants.LoginTemplate type = Settings.getGbsettingsLoginTemplate();
		GBLog.i(TAG, "TemplateType " + type.toString() + " sectionId " + sectionId);

		UserLoginFragment fragment;
		// SHORT and SOCIAL have dedicated fragments, and every other template gets the long login
		// form. Each is assignable to UserLoginFragment and is returned as the navbar fragment.
		switch (type) {
			case SHORT:
				fragment = UserLoginShortFragment.newInstance(sectionId, loginListener, showAsMenuSection);
				break;

			case SOCIAL:
				fragment = UserLoginSocialFragment.newInstance(sectionId, loginListener, showAsMenuSection);
				break;

			default:
				fragment = UserLoginLongFragment.newInstance(sectionId, loginListener, showAsMenuSection);
				break;
		}

		return fragment;
	}

	// //////////////////////////////////////////////////
	//
	// NOT AUTHORIZED fragment (special)
	//
	// //////////////////////////////////////////////////

	public static SimpleNavbarFragment createNotAuthorizedFragmentNavbarFragment(String sectionId, boolean showAsMenuSection, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener listener) {

		// No settings are consulted here. The listener is handed straight to the fragment so that
		// it can react when the user logs out from the not-authorized screen.
		return UserNotAuthorizedClassicFragment.newInstance(sectionId, showAsMenuSection, listener);
	}

	private static SimpleNavbarFragment createLoyaltyFragment(String sectionId) {

		// Loyalty sections ignore the template and position, so every loyalty section is built
		// from its section id alone.
		return	LoyaltyListMainFragment.newInstance(sectionId);
	}
}
