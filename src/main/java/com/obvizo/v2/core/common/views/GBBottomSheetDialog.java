/*
 * Shows a full-screen dialog with a dimmed black backdrop and stacks the caller's button views in
 * a container that slides up from the bottom when shown. Callers must call initUI before show,
 * because show looks up that container in the content view initUI sets. A tap on the area outside
 * the buttons cancels the dialog only while both cancel flags are true. The optional cancel button
 * dismisses it directly.
 */
package com.obvizo.v2.core.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.util.List;

public class GBBottomSheetDialog extends Dialog {

    /**
     * Mirrors the flag passed to setCancelable so the outside-tap handler built in initUI can
     * check it.
     */
    boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;

    public GBBottomSheetDialog(Context context) {
        super(context);
        // Done in the constructor because window features must be requested before any content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the screen so the touch-outside view can catch taps anywhere, and black
        // at 0.4 opacity dims what lies behind the sheet.
        getWindow().setBackgroundDrawable(new ColorDrawable(UiUtils.addOpacity(Color.BLACK, 0.4f)));

        // remove default animation on the window
        getWindow().setWindowAnimations(0);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (mCancelable != flag) {
            mCancelable = flag;
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside-touch cancel on also makes the dialog cancelable, as Dialog itself does,
        // so the outside-tap check sees both flags true.
        if (cancel && !mCancelable) {
            mCancelable = true;
        }
        mCanceledOnTouchOutside = cancel;
    }

    public void initUI(List<View> buttonViewList, final View cancelButtonView) {
        FrameLayout rootView = (FrameLayout) View.inflate(getContext(), R.layout.bottom_sheet_layout, null);

        LinearLayout containerView = rootView.findViewById(R.id.bottom_sheet_buttons_container);
        // Buttons are added in list order, each at full width and its own height. An empty list
        // leaves only the cancel button, if one is given.
        for (View view : buttonViewList) {
            containerView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        View touchOutsideView = rootView.findViewById(R.id.touch_outside_view);
        touchOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a tap that arrives after the dialog has closed from
                // cancelling it again.
                if (mCancelable && isShowing() && mCanceledOnTouchOutside) {
                    cancel();
                }
            }
        });

        if (cancelButtonView != null) {
            cancelButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss rather than cancel, so an OnCancelListener is not notified when
                    // this button is pressed.
                    dismiss();
                }
            });

            containerView.addView(cancelButtonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(rootView);
    }

    @Override
    public void show() {
        // super.show runs first so the content view is attached before the container is found and
        // animated.
        super.show();

        // animate the container
        View containerView = findViewById(R.id.bottom_sheet_buttons_container);
        Animation swipeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_bottom_to_top);
        swipeAnim.setInterpolator(new DecelerateInterpolator());
        containerView.startAnimation(swipeAnim);
    }
}
