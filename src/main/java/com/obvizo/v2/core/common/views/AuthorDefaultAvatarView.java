/*
 * Shows a circular author avatar that is either a loaded image or up to two initials on a coloured
 * oval. The public setAvatarUI picks a background colour per username from a static map shared by
 * every instance, so the same name gets the same colour for the life of the process. It then
 * builds the initials and shows either the image child or the text child, or hides the whole view.
 * Both children are created once in initUI and start hidden.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.HashMap;

public class AuthorDefaultAvatarView extends SquareFrameLayout {
    /**
     * The only code that touches this map is in this class. It maps each username seen to its
     * colour, and entries are never removed.
     */
    private static HashMap<String, Integer> MAP_BG_USERNAMES = new HashMap<>();

    private RoundedImageView mAuthorAvatar;
    private TextView mAvatarTextView;
    /**
     * Caches the last colour applied so the oval background is only rebuilt when the colour
     * changes.
     */
    private int mBackgroundColor = 0;

    public AuthorDefaultAvatarView(Context context) {
        super(context);
        initUI();
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        setGravity(Gravity.CENTER);

        // Each constructor calls initUI once, while these fields are still null, so the children
        // are created exactly once.
        if(mAuthorAvatar == null) {
            mAuthorAvatar = new RoundedImageView(getContext());
            mAuthorAvatar.setImageRadius(1.0F);
            mAuthorAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mAuthorAvatar);

            ViewGroup.LayoutParams params = mAuthorAvatar.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mAuthorAvatar.setLayoutParams(params);
            mAuthorAvatar.setVisibility(GONE);
        }

        if(mAvatarTextView == null) {
            mAvatarTextView = new TextView(getContext());
            mAvatarTextView.setTextSize(23);
            mAvatarTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mAvatarTextView.setTextColor(Color.WHITE);
            mAvatarTextView.setAllCaps(true);
            mAvatarTextView.setGravity(Gravity.CENTER);
            addView(mAvatarTextView);
            mAvatarTextView.setVisibility(GONE);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp).
     */
    public void setTextSize(int px) {
        mAvatarTextView.setTextSize(px);
    }

    /**
     * The background and initials are set even when a URL is present, so the coloured oval stays
     * behind the image.
     */
    public void setAvatarUI(String avatarURL, String username) {
        setVisibility(VISIBLE);

        // A username seen before reuses its stored colour; a new one gets a random colour that is
        // then kept.
        setAvatarUI(username, getUserNameBg(username));

        // The image takes priority over initials. With neither an image URL nor a username, the
        // view hides itself.
        if(Utils.isStringNonNull(avatarURL)) {
            mAvatarTextView.setVisibility(GONE);
            mAuthorAvatar.setVisibility(VISIBLE);
            DataManager.instance().loadItemImage(avatarURL, mAuthorAvatar, null);
        } else if(Utils.isStringNonNull(username)) {
            mAvatarTextView.setVisibility(VISIBLE);
            mAuthorAvatar.setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Does nothing for a username that Utils.isStringNonNull rejects, leaving the previous text
     * and background in place.
     */
    private void setAvatarUI(String username, int bgColor) {
        if(Utils.isStringNonNull(username)) {
            MAP_BG_USERNAMES.put(username, bgColor);
            if(bgColor != mBackgroundColor) {
                mBackgroundColor = bgColor;
                setBackground(UiUtils.createOvalBackground(bgColor));
            }

            // With spaces, the first letter of each non-empty word is collected until there are
            // two. For example, "john doe smith" gives "jd" and " bob" gives "b", because the
            // leading empty word is skipped.
            if(username.contains(" ")) {
                String[] splitUsername = username.split(" ");
                // split drops trailing empty strings, so "alice " yields one element and falls to
                // the single-letter branch as "a".
                if(splitUsername.length > 1) {
                    String avatarLetters = "";
                    for (int i = 0; i < splitUsername.length; i++) {
                        if(splitUsername[i].length() > 0) {
                            avatarLetters += splitUsername[i].substring(0, 1);
                        }
                        if(avatarLetters.length() >= 2) {
                            break;
                        }
                    }
                    username = avatarLetters;
                } else {
                    // Just one word
                    username = username.substring(0, 1);
                }
                username = username.replace(" ", "");
            } else {
                // A name without spaces shows its first two characters, for example "alice" shows
                // "al"; setAllCaps displays these in upper case.
                if(username.length() > 2) username = username.substring(0, 2);
            }
            mAvatarTextView.setText(username);
        }
    }

    /**
     * HashMap accepts a null key, so a null username also gets a stored colour here.
     */
    private int getUserNameBg(String username) {
        if(!MAP_BG_USERNAMES.containsKey(username)) {
            MAP_BG_USERNAMES.put(username, UiUtils.generateRandomColor());
        }

        return MAP_BG_USERNAMES.get(username);
    }
}
