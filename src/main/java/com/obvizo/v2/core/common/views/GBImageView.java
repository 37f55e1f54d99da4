/*
 * Shows a thumbnail image described by a settings object and shapes the thumbnail from shape
 * settings. Image loading goes through GBImageLoader. The chosen image name is stored in a view
 * tag so that a repeat call with the same name does not load again. Shape calls turn the cell
 * layout, its margins and its RTL flag into the four boolean flags passed to setShape. A separate
 * overlay bitmap is drawn centred on top of the base drawing on the next draw pass only, because
 * drawing it clears it.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.thumbnail.GBUIThumbnail;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.DisplaySettingsImagePlugin;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants;

public class GBImageView extends GBUIThumbnail {

   private static final String  TAG           = GBImageView.class.getSimpleName();

   private boolean              mIsGif        = false;
   private boolean              mIsAnimating  = true;
   /**
    * Overlay waiting to be drawn; addOverlayBitmap sets it and addOverlayToCanvas clears it right
    * after drawing it.
    */
   private Bitmap                mOverlayBitmap;


   public GBImageView(Context context) {
      super(context);
   }

   public GBImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public GBImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (mOverlayBitmap != null) {
         // A scale factor of 1 centres the overlay in plain view coordinates.
         addOverlayToCanvas(canvas, 1);
      }
   }

   public void addOverlayBitmap(Bitmap overlayBitmap) {
      this.mOverlayBitmap = overlayBitmap;
      invalidate();
   }

   private void addOverlayToCanvas(Canvas canvas, float scaleFactor) {
      if (mOverlayBitmap == null) {
         return;
      }

      try {
         // Centres the overlay: a 200 px wide view with a 50 px overlay gives posX = (200 - 50) /
         // 2 = 75; an overlay larger than the view gets a negative offset and is cut on both
         // sides.
         final float posX = (getWidth() / scaleFactor - mOverlayBitmap.getWidth()) / 2.0f;
         final float posY = (getHeight() / scaleFactor - mOverlayBitmap.getHeight()) / 2.0f;

         canvas.drawBitmap(mOverlayBitmap, posX, posY, null);

         // Clearing here means a later redraw shows no overlay unless addOverlayBitmap is called
         // again.
         mOverlayBitmap = null;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void setGBSettingsShape(final GBSettingsShape currentShape) {
      // Passes all four shape flags as true; the overload below varies them with layout and
      // direction.
      setShape(GBUISettingsHelper.INSTANCE.buildGBUIShape(currentShape), true, true, true, true);
   }

   /**
    * With horizontal margins and a non-transparent cell background, the flags follow where the
    * content sits and are mirrored for RTL. For example, LEFT_OF_IMAGE gives (false, true, true,
    * true) for left-to-right and (true, true, false, true) for RTL. Otherwise it falls back to the
    * all-true overload.
    */
   public void setGBSettingsShape(CommonListCellBaseUIParameters parameters, SettingsConstants.ContentPosition position) {
      if (parameters.hasHorizontalMargins()) {
         if (parameters.mCellBackgroundColor != Color.TRANSPARENT) {
            boolean isRtl = parameters.mIsRtl;
            switch (position) {
               case LEFT_OF_IMAGE:
                  setShape(GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mThumbShape), isRtl, true, !isRtl, true);
                  break;
               case RIGHT_OF_IMAGE:
                  setShape(GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mThumbShape), !isRtl, true, isRtl, true);
                  break;
               case BOTTOM_OF_IMAGE:
                  setShape(GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mThumbShape), true, true, true, false);
                  break;
               case NONE:
                  setGBSettingsShape(parameters.mThumbShape);
                  break;
            }
         } else {
            setGBSettingsShape(parameters.mThumbShape);
         }
      } else {
         // Sets the caller's own mThumbShape object to SHARP, so the parameters keep that type
         // after this call.
         parameters.mThumbShape.setType(GBUIShape.ShapeType.SHARP);
         setGBSettingsShape(parameters.mThumbShape);
      }
   }

   @Deprecated
   public void setGBSettingsImage(GBSettingsImage settingsImage, boolean hideViewIfFails) {
      setGBSettingsImage(settingsImage, hideViewIfFails, false);
   }

   @Deprecated
   public void setGBSettingsImage(GBSettingsImage settingsImage, boolean hideViewIfFails, boolean ignoreFocalPoint) {

      // The loader is built for this view before validation; the invalid branch never uses it.
      final GBImageLoader imageLoader = GBImageLoader.Companion.init().displayInto(this);

      if (hideViewIfFails)
         imageLoader.hideViewIfFails();

      String imageName = null;
      DisplaySettingsImagePlugin imagePlugin = null;

      // A valid image id wins over the URL. The id uses FOCALPOINT with the caller's
      // ignoreFocalPoint; the URL uses DEFAULT and always passes true.
      if (settingsImage != null && settingsImage.isValid()) {
         if (Utils.isStringValid(settingsImage.getImageId())) {
            imageName = settingsImage.getImageId();
            imagePlugin = new DisplaySettingsImagePlugin(imageName, DisplaySettingsImagePlugin.ImageType.FOCALPOINT, ignoreFocalPoint);

         } else if (Utils.isStringValid(settingsImage.getImageUrl())) {
            imageName = settingsImage.getImageUrl();
            imagePlugin = new DisplaySettingsImagePlugin(imageName, DisplaySettingsImagePlugin.ImageType.DEFAULT, true);

         }

         // If the settings are valid but neither id nor URL is, imageName stays null. The tag
         // check then fails, but nothing loads because imagePlugin is null, and the view is not
         // hidden.
         if (!hasTagData(R.id.view_tag_image_name_id, imageName)) {
            GBLog.d(TAG, "Display image: " + imageName);
            if (imagePlugin != null) {
               // The tag is set before loading, so a second call with the same name is skipped
               // even while the first load is still running.
               setTag(R.id.view_tag_image_name_id, imageName);
               imageLoader.addImagePlugin(imagePlugin);
               imageLoader.loadImage();
            }
         } else {
            GBLog.d(TAG, "Image " + imageName + " is already displaying the same ImageData");
         }
      } else {
         // Clearing the tag makes the next valid image load even if its name matches the one shown
         // before.
         setTag(R.id.view_tag_image_name_id, null);
         setImageDrawable(null);
         if (hideViewIfFails) {
            setVisibility(View.GONE);
         }
      }
   }


   private boolean hasTagData(final int tag_id, String value) {
      // True only when the tag is a String equal to value, ignoring case; a null value never
      // matches.
      return (getTag(tag_id) != null && getTag(tag_id) instanceof String && ((String) getTag(tag_id)).equalsIgnoreCase(value)) ? true : false;
   }

}
