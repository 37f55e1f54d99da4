/*
 * Hosts the users search screen by placing a UsersSearchFragment, built from the intent's
 * "sectionId" extra, into the container view. Going back plays the lateral back animation.
 */
package com.obvizo.v2.core.users.v1.search.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.users.v1.search.fragments.UsersSearchFragment;

public class UsersSearchActivity extends FragmentActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_activity);

		FragmentManager fragManager = getSupportFragmentManager();
		// When the activity is recreated, the fragment manager restores the existing fragment, so
		// a new fragment is added only when the container is empty, which avoids stacking
		// duplicates.
		if (fragManager.findFragmentById(R.id.container) == null)
		{
			Fragment frag = UsersSearchFragment.newInstance(getIntent().getStringExtra("sectionId"));
			fragManager.beginTransaction().add(R.id.container, frag).commit();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// Runs after super.onBackPressed, since the transition override applies to the exit that
		// super starts.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
