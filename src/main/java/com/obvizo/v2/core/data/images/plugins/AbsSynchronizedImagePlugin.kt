package com.obvizo.v2.core.data.images.plugins

/**
 * The plugin is synchronized with its imageLoader. <br></br>
 * If a plugin needs to save the data and perform an action when the image is displayed
 * properly without interfering with the behaviour of the image loader, you can use this class.
 *
 *
 * In the overriden [.runPluginAfterDisplay] method, you can
 * get the GBImageData computed from the GBImageLoader with "mImageLoader.mImageData".
 */
abstract class AbsSynchronizedImagePlugin : AbsBaseImagePlugin() {

    /**
     * Hands control to the loader's next plugin; with no loader set this does nothing, so the
     * chain is not advanced.
     */
    protected fun finishExecution() {
        if (mImageLoader != null) {
            mImageLoader!!.executeNextImagePlugin()
        }
    }

    /**
     * Finishes at once, so a subclass that overrides this must call finishExecution itself or the
     * loader's chain stalls.
     */
    override fun runPluginBeforeDisplay(): Boolean {
        finishExecution()
        return true
    }

    override fun runPluginAfterDisplay() {
        finishExecution()
    }
}
