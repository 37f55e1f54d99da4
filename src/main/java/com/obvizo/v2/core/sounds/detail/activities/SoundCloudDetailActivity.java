package com.obvizo.v2.core.sounds.detail.activities;

/**
 * Detail of the tracks of a SoundCloud section. SoundCloud sections have no detail template of
 * their own: their tracks always open in the toolbar-up podcast page (player, description,
 * favourite, share, comments), whatever the section's "detail.template" says.
 */
public class SoundCloudDetailActivity extends SoundPodcastDetailToolbarUpActivity {
}
