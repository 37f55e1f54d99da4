package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * Allows developers to cancel or manipulate a GBImageLoader's behaviour at several steps.
 */
abstract class AbsBaseImagePlugin {

    /**
     * The image loader associated to the plugin.
     */
    open var mImageLoader: GBImageLoader? = null

    /**
     * Initializes the plugin.

     * @param gbimageLoader The associated image loader.
     */
    fun initPlugin(gbimageLoader: GBImageLoader) {
        // Overwrites any loader set earlier, so a plugin instance serves only the last loader it
        // was initialised with.
        this.mImageLoader = gbimageLoader
    }

    /**
     * Called after the display of the image. Plugin cannot cancel the execution.
     */
    open fun runPluginAfterDisplay() {}

    /**
     * Called when the image is about to be displayed in the image view. <br></br>
     * If the plugin needs some time, the image loader will not perform
     * the image setting in the image view immediately and will wait for the plugin
     * to end its job.<br></br>
     * In that case, the function must return true, and the plugin must ensure that the plugin's
     * behaviour will run without any infinite loop. The plugin should call [AbsSynchronizedImagePlugin.finishExecution]
     * after its execution.

     * @return  If this function returns false, the plugin execution will be canceled. <br></br>
     * If this function returns true, the plugin execution can cancel the current execution but may perform some actions.
     */
    open fun runPluginBeforeDisplay(): Boolean {
        // The default lets display go ahead without waiting; subclasses that do work before
        // display override this.
        return true
    }

    /**
     * Called before any http request is started.
     */
    open fun runPluginBeforeHTTPRequest() {}
}
