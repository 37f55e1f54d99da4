package com.obvizo.v2.core.data.images.models

import java.io.Serializable

/**
 * Data class representing image data used for storage on disk.
 * Implements the Serializable interface to enable object serialization.
 */
open class GBImageDiskData : Serializable {
    /** The format of the image file. */
    var mFileFormat: FileFormat = FileFormat.PNG

    /** The base64 representation of the image data. */
    var mBase64Data: String? = null

    /** The absolute path of the bitmap image file. */
    var mBitmapAbsolutePath: String = ""

    /** The path to the bitmap image file. */
    var mBitmapPath: String? = null

    /** The byte array representing the image data. */
    var mImageByteArray: ByteArray? = null

    /** The headers associated with the image data. */
    var mHeaders: HashMap<String, ArrayList<String>>? = null

    /** File format enum representing various image formats. */
    enum class FileFormat {
        PNG,
        JPEG,
        GIF,
        BASE64
    }

    /** Default constructor. */
    constructor()

    /**
     * Constructor that takes another instance of [GBImageDiskData] as a parameter.
     * @param cousin The instance of [GBImageDiskData] to copy from.
     */
    protected constructor(cousin: GBImageDiskData?) {
        // A null source leaves every field at its default, so passing null behaves like the
        // no-argument constructor.
        if (cousin != null) {
            mBase64Data = cousin.mBase64Data
            mFileFormat = cousin.mFileFormat
            // mBitmapAbsolutePath is not copied; the new object keeps its empty-string default.
            mBitmapPath = cousin.mBitmapPath
            // The byte array and header map are shared with the source, not duplicated, so
            // mutating either one affects both objects.
            mImageByteArray = cousin.mImageByteArray
            mHeaders = cousin.mHeaders
        }
    }

    /**
     * The fixed serialVersionUID keeps previously serialized disk data readable only while the
     * field layout stays compatible.
     */
    companion object {
        /** Serial version UID for serialization. */
        private const val serialVersionUID = -2152461237347911562L
    }
}
