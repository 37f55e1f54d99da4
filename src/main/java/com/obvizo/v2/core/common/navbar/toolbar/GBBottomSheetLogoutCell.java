/*
 * Bottom sheet row for the logout link that hides itself unless the user is logged in.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;

public class GBBottomSheetLogoutCell extends GBBottomSheetCell {
	public GBBottomSheetLogoutCell(Context context)
	{
		super(context);
	}
	
	public GBBottomSheetLogoutCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public GBBottomSheetLogoutCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void iniUI(GBNavbarElement element) {
		// Builds the row first, then follows user events. The context must be a LifecycleOwner or
		// the cast throws. The observer sets the row VISIBLE on LOGGEDIN and GONE for any other
		// event. If the user manager has no event LiveData, the row keeps its default visibility.
		super.iniUI(element);
		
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
