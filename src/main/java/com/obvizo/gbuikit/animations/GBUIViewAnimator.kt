/*
 * Builds a chained animation of one view. Setter calls record start and target values for each
 * property. build turns the recorded values into animators with one shared duration and wraps them
 * in an AnimatorSet that runs them together or one after another. play starts that stored set,
 * waiting for the next draw pass if the view is not yet shown, so build must be called before
 * play. Events from the set are forwarded to optional listeners.
 */
package com.obvizo.gbuikit.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.widget.TextView

class GBUIViewAnimator private constructor(private val view: View) {

    private var mTranslateX: GBUIAnimatedValue? = null
    private var mTranslateY: GBUIAnimatedValue? = null
    private var mScaleX: GBUIAnimatedValue? = null
    private var mScaleY: GBUIAnimatedValue? = null

    private var mBounce: GBUIAnimatedValue? = null
    private var mTextSize: GBUIAnimatedValue? = null

    /**
     * Total length in milliseconds. In sequential mode, build splits this length evenly among the
     * animators.
     */
    private var mDurationMs = ANIMATION_DURATION
    private var mAnimatorSet: AnimatorSet? = null

    /*** Callbacks ***/
    private var mOnStartListener: AnimationListener? = null
    private var mOnEndListener: AnimationListener? = null
    private var mOnCancelListener: AnimationListener? = null
    private var mOnRepeatListener: AnimationListener? = null

    /*** Getters for private attributes ***/
    val animatorSet: AnimatorSet?
        get() = mAnimatorSet

    /**
     * Public API
     */

    fun duration(durationMs: Long): GBUIViewAnimator {
        mDurationMs = durationMs
        return this
    }

    /**
     * Each setter replaces any earlier value for its property and returns this for chaining.
     * Bounce animates translationX with a BounceInterpolator, so the view settles on target with
     * several rebounds.
     */
    fun bounce(start: Float, target: Float): GBUIViewAnimator {
        mBounce = GBUIAnimatedValue(view, PropertyType.BOUNCE_X, start, target)
        return this
    }

    fun translateY(start: Float, target: Float): GBUIViewAnimator {
        mTranslateY = GBUIAnimatedValue(view, PropertyType.TRANSLATION_Y, start, target)
        return this
    }

    /**
     * Takes effect only on a TextView. On other views, getAnimator returns null and build skips
     * the value.
     */
    fun textSize(start: Float, target: Float): GBUIViewAnimator {
        mTextSize = GBUIAnimatedValue(view, PropertyType.TEXT_SIZE, start, target)
        return this
    }

    /**
     * Each call rebuilds from scratch and replaces the stored set. Properties that were never set
     * stay null and are skipped.
     */
    @JvmOverloads fun build(sequential: Boolean = false): GBUIViewAnimator {
        val animators = ArrayList<Animator>()

        listOf(mScaleX, mScaleY, mTranslateX, mTranslateY, mTextSize, mBounce).forEach { value ->
            if (value != null) {
                val animator = value.getAnimator()
                if (animator != null) {
                    animators.add(animator)
                }
            }
        }
        // Uses integer division. With 150 ms and three animators, each gets 50 ms; with 100 ms and
        // three, each gets 33 ms, 99 ms in total. In parallel mode every animator gets the full
        // duration. The empty check prevents a division by zero.
        val duration = if (sequential && !animators.isEmpty()) mDurationMs / animators.size else mDurationMs
        animators.forEach { animator ->
            animator.duration = duration
        }

        val animatorSet = AnimatorSet()
        // Each event reaches its listener only when that listener is set.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (mOnStartListener != null) {
                    mOnStartListener!!.proceed()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (mOnEndListener != null) {
                    mOnEndListener!!.proceed()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (mOnCancelListener != null) {
                    mOnCancelListener!!.proceed()
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
                if (mOnRepeatListener != null) {
                    mOnRepeatListener!!.proceed()
                }
            }
        })
        // Sequential mode plays the animators in the list order above: scale, translate, text
        // size, then bounce.
        if (sequential) {
            animatorSet.playSequentially(animators)
        } else {
            animatorSet.playTogether(animators)
        }

        mAnimatorSet = animatorSet
        return this
    }

    /**
     * A delay, when given, is written onto the stored set and also applies to later plays. It has
     * no effect if build has not run yet.
     */
    @JvmOverloads fun play(delay: Long?= null) {
        if (delay != null){
            mAnimatorSet?.startDelay = delay
        }

        // A view that is not shown may not be laid out yet, so the start is deferred until just
        // before its next draw.
        if (!view.isShown) {
            val viewTreeObserver = view.viewTreeObserver
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (mAnimatorSet != null) {
                        mAnimatorSet!!.start()
                    }
                    // The observer captured earlier can die when the view's tree changes. In that
                    // case the listener is removed from the view's current observer instead.
                    // Removing it stops the set from restarting on every frame.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    // Returning true lets the current draw go ahead.
                    return true
                }
            })
        } else {
            if (mAnimatorSet != null) {
                mAnimatorSet!!.start()
            }
        }
    }

    /**
     * Each constant holds the property name that ObjectAnimator looks up on the view. BOUNCE_X
     * shares translationX and differs only by the interpolator that getAnimator attaches.
     */
    enum class PropertyType constructor(val type: String) {
        TRANSLATION_X("translationX"),
        TRANSLATION_Y("translationY"),
        ROTATION("rotation"),
        ROTATION_X("rotationX"),
        ROTATION_Y("rotationY"),
        SCALE_X("scaleX"),
        SCALE_Y("scaleY"),
        PIVOT_X("pivotX"),
        PIVOT_Y("pivotY"),
        X("x"),
        Y("y"),
        ALPHA("alpha"),
        BOUNCE_X("translationX"),
        TEXT_SIZE("textSize"),
    }

    private data class GBUIAnimatedValue constructor(
            private val view: View,
            private val propertyType: PropertyType,
            private val start: Float,
            private val target: Float
    ) {
        /**
         * Returns null for TEXT_SIZE on a view that is not a TextView. The duration is left for
         * build to set.
         */
        fun getAnimator(): Animator? {
            var animator: Animator? = null
            when (propertyType) {
                GBUIViewAnimator.PropertyType.TRANSLATION_X,
                GBUIViewAnimator.PropertyType.TRANSLATION_Y,
                GBUIViewAnimator.PropertyType.ROTATION,
                GBUIViewAnimator.PropertyType.ROTATION_X,
                GBUIViewAnimator.PropertyType.ROTATION_Y,
                GBUIViewAnimator.PropertyType.SCALE_X,
                GBUIViewAnimator.PropertyType.SCALE_Y,
                GBUIViewAnimator.PropertyType.PIVOT_X,
                GBUIViewAnimator.PropertyType.PIVOT_Y,
                GBUIViewAnimator.PropertyType.X,
                GBUIViewAnimator.PropertyType.Y,
                GBUIViewAnimator.PropertyType.ALPHA -> animator = ObjectAnimator.ofFloat(view, propertyType.type, start, target)
                GBUIViewAnimator.PropertyType.TEXT_SIZE -> {
                    if (view is TextView) {
                        // ObjectAnimator finds the setter by property name, so each value is
                        // passed to TextView.setTextSize.
                        animator = ObjectAnimator.ofFloat(view, GBUIViewAnimator.PropertyType.TEXT_SIZE.type, start, target)
                    }
                }
                GBUIViewAnimator.PropertyType.BOUNCE_X -> {
                    val bouncer = ObjectAnimator.ofFloat(view, propertyType.type, start, target)
                    bouncer.interpolator = BounceInterpolator()
                    animator = bouncer
                }
                else -> {
                }
            }

            return animator
        }
    }

    /**
     * Single-method callback, so listeners can be written as lambdas.
     */
    fun interface AnimationListener {
        fun proceed()
    }

    companion object {
        private val ANIMATION_DURATION = 150L

        /**
         * The only way to create an instance, because the constructor is private.
         */
        fun init(view: View): GBUIViewAnimator {
            return GBUIViewAnimator(view)
        }
    }
}
