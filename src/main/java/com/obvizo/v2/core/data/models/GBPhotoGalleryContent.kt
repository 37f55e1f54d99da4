/*
 * Carries a gallery image URL and a larger-image URL as a Parcelable, so they can be passed
 * between Android components.
 */
package com.obvizo.v2.core.data.models

import android.os.Parcel
import android.os.Parcelable

class GBPhotoGalleryContent() : Parcelable {

    /**
     * Empty by default only with the no-argument constructor; the other constructors can leave
     * either URL null.
     */
    var imageUrl: String? = ""
        private set
    var largeImageUrl: String? = ""
        private set

    /**
     * Reads in the same order writeToParcel writes, imageUrl then largeImageUrl; changing one
     * order without the other swaps the values.
     */
    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        largeImageUrl = parcel.readString()
    }

    constructor(imageUrl: String?, largeImageUrl: String?) : this() {
        this.imageUrl = imageUrl
        this.largeImageUrl = largeImageUrl
    }

    /**
     * With a null parcel nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(imageUrl)
        parcel?.writeString(largeImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through the static field named CREATOR, which this
     * named companion supplies.
     */
    companion object CREATOR : Parcelable.Creator<GBPhotoGalleryContent> {
        override fun createFromParcel(parcel: Parcel): GBPhotoGalleryContent {
            return GBPhotoGalleryContent(parcel)
        }

        override fun newArray(size: Int): Array<GBPhotoGalleryContent?> {
            return arrayOfNulls(size)
        }
    }
}
