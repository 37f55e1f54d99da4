package com.obvizo.v2.core.data.models.content;

/**
 * Information about the source of a list page (the account a SoundCloud or Twitter section
 * shows), given with the items of a page.
 */
public abstract class GBPageinfos {
}
