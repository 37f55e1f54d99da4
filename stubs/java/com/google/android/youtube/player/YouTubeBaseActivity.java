/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written for
 * this project with only the members its callers use. No YouTube service exists here, so every
 * initialization fails with SERVICE_MISSING.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
