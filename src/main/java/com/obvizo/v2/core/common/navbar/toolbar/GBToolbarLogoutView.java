/*
 * Toolbar logout button shown only while the user is logged in.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;

public class GBToolbarLogoutView extends GBToolbarActionView {
	public GBToolbarLogoutView(Context context)
	{
		super(context);
	}
	
	public GBToolbarLogoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public GBToolbarLogoutView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initElementView(String parentSectionId, GBNavbarElement element) {
		// After the base setup, it observes user events through the context, which must be a
		// LifecycleOwner. LOGGEDIN makes the button VISIBLE and any other event hides it with
		// GONE. With no event LiveData, the visibility stays as inflated.
		super.initElementView(parentSectionId, element);
		
		if (GBApiUserManager.instance().getUserEventLiveData() != null) {
			GBApiUserManager.instance().getUserEventLiveData().observe((LifecycleOwner)getContext(), new Observer<GBApiUserHelper.UserEventType>()
			{
				
				@Override
				public void onChanged(GBApiUserHelper.UserEventType type) {
					setVisibility(type == GBApiUserHelper.UserEventType.LOGGEDIN ? View.VISIBLE : View.GONE);
				}
				
			});
		}

	}

}
