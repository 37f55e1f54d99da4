/*
 * Inflates one layout into this frame in either constructor and fills it in initUI, which reads
 * every value from Settings at call time: the box corners and colour, the title and subtitle fonts
 * and texts, and the two buttons. A text that is not a valid string hides its view. Each button
 * gets its settings title, a level-1 style and a click listener that opens an internal link for
 * the section stored by the latest initUI call. initUI must run after construction, and calling it
 * again restyles and rebinds everything.
 */
package com.obvizo.v2.core.restricted.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Shown at the end of the free part of a premium content: the texts of the settings
 * ("restrictedContent") and the buttons to subscribe and, for a user not logged in, to log in.
 * Both buttons follow the app's own links (subscribe, login).
 */
public class RestrictedContentView extends FrameLayout {

    /**
     * Log tag for button styling failures caught in initButton.
     */
    private static final String TAG = RestrictedContentView.class.getSimpleName();

    /**
     * Set by initUI and read only when a button is clicked, so a click sends the section of the
     * latest initUI call; it is null until initUI runs.
     */
    protected String mSectionId;

    public RestrictedContentView(Context context) {
        super(context);
        // Attaching the layout to this frame makes its children descendants of this view, which
        // the findViewById calls in initUI depend on.
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true);
    }

    public RestrictedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true);
    }

    public void initUI(String sectionId) {
        mSectionId = sectionId;

        View box = findViewById(R.id.restricted_content_box);
        // A SHARP shape forces square corners; otherwise the dp radius is converted to pixels,
        // e.g. 8 dp at a density of 2 gives 16 px, and the int cast below drops any fraction.
        float radius = Settings.getRestrictedContentShape(Settings.getGbsettingsRestrictedContentShape()) == SettingsConstants.RestrictedContentShape.SHARP
                ? 0 : UiUtils.convertDpToPixel(Settings.getGbsettingsRestrictedContentRadius(), getContext());
        box.setBackground(UiUtils.createRectangleBackground(Settings.getGbsettingsRestrictedContentBackgroundColor(), (int) radius));

        GBTextView title = findViewById(R.id.restricted_content_title);
        title.setGBSettingsFont(Settings.getGbsettingsRestrictedContentTitleFont());
        setTextOrHide(title, Settings.getGbsettingsRestrictedContentTitleText());

        GBTextView subtitle = findViewById(R.id.restricted_content_subtitle);
        subtitle.setGBSettingsFont(Settings.getGbsettingsRestrictedContentSubtitleFont());
        setTextOrHide(subtitle, Settings.getGbsettingsRestrictedContentSubtitleText());

        GBButton subscribeButton = findViewById(R.id.restricted_content_subscription_button);
        initButton(subscribeButton, Settings.getGbsettingsRestrictedContentSubscriptionButton(), new GBLinkScheme().generateSubscribeScheme());

        GBButton loginButton = findViewById(R.id.restricted_content_login_button);
        initButton(loginButton, Settings.getGbsettingsRestrictedContentLoginButton(), new GBLinkScheme().generateLoginScheme());
        // A logged user has nothing more to log in to.
        loginButton.setVisibility(GBApiUserHelper.INSTANCE.isLoggedIn() ? GONE : VISIBLE);
    }

    /**
     * The text is set even when it is not valid, but the view is then GONE so it takes no layout
     * space.
     */
    private static void setTextOrHide(GBTextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(Utils.isStringValid(text) ? VISIBLE : GONE);
    }

    private void initButton(GBButton button, GBSettingsButton settingsButton, final GBLinkScheme linkScheme) {
        button.setText(settingsButton.getTitle());
        // A styling failure is only logged: the button still keeps its title and its click
        // listener.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, settingsButton);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time rather than in initUI, so the section id sent is whatever
                // mSectionId holds when the user taps.
                GBLinkContextBundle bundle = GBLinkContextBundle.createSectionContext(v.getContext(), null, mSectionId);
                bundle.setGbLinkScheme(linkScheme);
                GBLinksManager.instance().interpretInternalLink(bundle);
            }
        });
    }
}
