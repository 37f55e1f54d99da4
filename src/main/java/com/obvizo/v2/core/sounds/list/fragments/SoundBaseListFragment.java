/*
 * Base for the sound list fragments. It turns automatic load-more off and redraws the whole list
 * when the shared player state changes or when the fragment resumes, so rows can show current
 * playback.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;

public abstract class SoundBaseListFragment extends AbsAutomaticLoadMoreListFragment  {

    public SoundBaseListFragment(){
        setAutomaticLoadMoreEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using this fragment as lifecycle owner ties the subscription to the fragment's
        // lifecycle.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState state) {
               getRecyclerAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // update the UI
        getRecyclerAdapter().notifyDataSetChanged();
    }
}
