/*
 * A base toolbar container that keeps a list of toolbar items and changes individual items by
 * matching their type. Each public setter walks itemsList and updates only items of one type, so
 * calls made while the list is empty have no effect. The listener given to setListener is kept in
 * mListener, where subclasses can reach it.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractToolbar extends RelativeLayout {

	protected CommonToolbarListener mListener;
	public interface CommonToolbarListener{
		public void notifyToolbarButtonClicked(CommonToolbarItem item);
	}

	public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbstractToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractToolbar(Context context) {
		super(context);
	}

	/**
	 * Starts empty, and nothing in this class adds to it; the setters below only read it.
	 */
	protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();

	public void setListener(CommonToolbarListener listener){
		mListener = listener;
	}

	/**
	 * Breaks at the first FAVORITE match, so only one favorite item is updated even if several are
	 * in the list.
	 */
	public void setFavoriteSelected(boolean favSelected){
		int size = itemsList.size();
		for(int i=0;i<size;i++){
			CommonToolbarItem item = itemsList.get(i);
			ItemType type = item.getType();
			if(type == ItemType.FAVORITE){
				item.setSelected(favSelected);
				break;
			}
		}
	}

	public void setShareEnabled(boolean isActivated){
		int size = itemsList.size();
		for(int i=0;i<size;i++){
			CommonToolbarItem item = itemsList.get(i);
			ItemType type = item.getType();
			if(type == ItemType.SHARE){
				item.setEnabled(isActivated);
				// A disabled share item is dimmed to 0.4 alpha, and an enabled one is fully
				// opaque.
				item.setAlpha((isActivated)?1:(float)0.4);
				break;
			}
		}
	}

	/**
	 * There is no break here, so every COMMENT item is updated. The badge shows the count only
	 * when activated: (true, 7) gives 7, and (false, 7) gives 0.
	 */
	public void showCommentButton(boolean isActivated, int oCommentsCount){
		int size = itemsList.size();
		for(int i=0;i<size;i++){
			CommonToolbarItem item = itemsList.get(i);
			ItemType type = item.getType();
			if(type == ItemType.COMMENT){
				item.setVisibility(View.VISIBLE);
				item.setBadgeNumber((isActivated)? oCommentsCount : 0);
				item.setEnabled(isActivated);
			}
		}
	}

	/**
	 * Unlike showCommentButton, the badge always gets oCommentsCount, even when the item is
	 * disabled, and the item is always made VISIBLE.
	 */
	public void showCommentButtonUsingVisibilityGone(boolean isActivated, int oCommentsCount){
		int size = itemsList.size();
		for(int i=0;i<size;i++){
			CommonToolbarItem item = itemsList.get(i);
			ItemType type = item.getType();
			if(type == ItemType.COMMENT){
				item.setBadgeNumber(oCommentsCount);
				item.setVisibility(View.VISIBLE);
				item.setEnabled(isActivated);
			}
		}
	}

	/**
	 * Every PURCHASE item becomes GONE when show is false, which also frees its layout space, and
	 * VISIBLE when show is true.
	 */
	public void showPurchaseButtonUsingVisibilityGone(boolean show){
		int size = itemsList.size();
		for(int i=0;i<size;i++){
			CommonToolbarItem item = itemsList.get(i);
			ItemType type = item.getType();
			if(type == ItemType.PURCHASE){
				if(!show){
					item.setVisibility(View.GONE);
				}else{
					item.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
