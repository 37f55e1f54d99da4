/*
 * Holds one navigation cell: texts, a background image, an icon, an optional button and the
 * GBLinkNavigation it leads to. Two constructors read the same keys from an org.json object or a
 * Jackson node. Their defaults differ: a missing title, description or buttonTitle gives "" from
 * JSON but null from Jackson, and a missing buttonEnabled gives true from JSON but false from
 * Jackson.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLinkNavigationElement implements Serializable
{

	private String title;

	private String description;

	private GBSettingsImage cellBackgroundImage;

	private GBIconImage icon;

	private boolean buttonEnabled;

	private String buttonTitle;

	private GBLinkNavigation link;

	/**
	 * A null object leaves every field at its default. Otherwise the image, icon and link objects
	 * are always created, even when their keys are missing.
	 */
	public GBLinkNavigationElement(JSONObject json)
	{
		if (json != null)
		{
			title =  json.optString("title");
			description = json.optString("description");
			cellBackgroundImage = new GBSettingsImage(json.optJSONObject("cellBackgroundImage"));
			icon = new GBIconImage(json.optJSONObject("icon"));
			// Only the integer 1 counts as enabled. A missing key defaults to 1, so it is enabled,
			// while 0 or 2 disable the button.
			buttonEnabled = json.optInt("buttonEnabled", 1) == 1 ? true : false;
			buttonTitle = json.optString("buttonTitle");
			// A missing link key passes null, which yields a link whose type is UNKNOWN rather
			// than a null link.
			link = new GBLinkNavigation(json.optJSONObject("link"));
		}
	}

	/**
	 * Same keys as the JSON constructor, read through the Settings helpers.
	 */
	public GBLinkNavigationElement(JsonNode json)
	{
		if (json != null)
		{
			title =  Settings.getString(json, "title", null);
			description = Settings.getString(json, "description", null);
			cellBackgroundImage = new GBSettingsImage(Settings.getObject(json, "cellBackgroundImage"));
			icon = new GBIconImage(Settings.getObject(json, "icon"));
			buttonEnabled = Settings.getBool(json, "buttonEnabled", false);
			buttonTitle = Settings.getString(json, "buttonTitle", null);
			link = new GBLinkNavigation(Settings.getObject(json, "link"));
		}
	}

	public GBLinkNavigationElement()
	{
		
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public GBSettingsImage getCellBackgroundImage()
	{
		return cellBackgroundImage;
	}

	public void setCellBackgroundImage(GBSettingsImage cellBackgroundImage)
	{
		this.cellBackgroundImage = cellBackgroundImage;
	}

	public GBIconImage getIcon()
	{
		return icon;
	}

	public void setIcon(GBIconImage icon)
	{
		this.icon = icon;
	}

	public boolean isButtonEnabled()
	{
		return buttonEnabled;
	}

	public void setButtonEnabled(boolean buttonEnabled)
	{
		this.buttonEnabled = buttonEnabled;
	}

	public String getButtonTitle()
	{
		return buttonTitle;
	}

	public void setButtonTitle(String buttonTitle)
	{
		this.buttonTitle = buttonTitle;
	}

	public GBLinkNavigation getLink()
	{
		return link;
	}

	public void setLink(GBLinkNavigation link)
	{
		this.link = link;
	}

}
