/*
 * Builds two pieces of login-screen UI: a checkbox drawable and the terms text with tappable
 * policy links. createCheckboxDrawable puts a scaled bitmap for the checked state and a white
 * rounded box for every other state inside CheckBoxStateDrawable, which also tints itself when its
 * state changes. getSpannableTerms swaps localized link labels in for placeholders in the terms
 * text and attaches ClickableSpans that open the matching policy page. mustAcceptTerms just reads
 * the login setting.
 */
package com.obvizo.v2.core.users.v1.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.data.Settings;

public class LoginUtils
{
    public static StateListDrawable createCheckboxDrawable(Context context, int selectedColor, int field_border_color, int checkbox_size)
    {
        // selectedColor is only used as the tint that CheckBoxStateDrawable applies; neither child
        // drawable uses it.
        StateListDrawable res = new CheckBoxStateDrawable(selectedColor);
        
        // The checked entry must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and an empty set matches every state; in the other
        // order the off box would always show.
        res.addState(new int[]{android.R.attr.state_checked}, createFieldCheckboxOnStateDrawable(context, checkbox_size));
        res.addState(new int[]{}, createFieldCheckboxOffStateDrawable(context, field_border_color, checkbox_size));
        
        return res;
    }
    
    private static Drawable createFieldCheckboxOnStateDrawable(Context context, int checkbox_size)
    {
        // The cast requires form_checkbox_on to resolve to a bitmap resource; a vector or shape
        // resource would throw ClassCastException here.
        Bitmap bmp_on = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.form_checkbox_on)).getBitmap();
        // Scales the bitmap to exactly checkbox_size pixels per side, the same size the off state
        // gets through setSize, so the box keeps its size when toggled.
        bmp_on = Bitmap.createScaledBitmap(bmp_on, checkbox_size, checkbox_size, true);
        // With no density set, the BitmapDrawable does not rescale the bitmap for the screen
        // density, so it keeps the pixel size chosen above.
        bmp_on.setDensity(Bitmap.DENSITY_NONE);
        
        BitmapDrawable on = new BitmapDrawable(context.getResources(), bmp_on);
                        
        return on;
    }
    
    private static GradientDrawable createFieldCheckboxOffStateDrawable(Context context, int field_border_color, int checkbox_size)
    {
        GradientDrawable off = new GradientDrawable();
        off.setShape(GradientDrawable.RECTANGLE);
        // Corner radius and stroke width are given in dp and converted, so they scale with the
        // screen, while the box size stays in raw pixels.
        off.setCornerRadius(UiUtils.convertDpToPixel(2.0f, context));
        off.setStroke(UiUtils.convertDpToPixel(1f, context), field_border_color);
        off.setColor(Color.WHITE);
        off.setSize(checkbox_size, checkbox_size);

        return off;
    }
    
    /**
     * Adds a colour tint driven by the checked state on top of ordinary state-list behaviour.
     */
    private static class CheckBoxStateDrawable extends StateListDrawable
    {
        private int mOnColor;

        public CheckBoxStateDrawable(int on_color)
        {
            super();
            mOnColor = on_color;
        }

        @Override
        protected boolean onStateChange(int[] stateSet)
        {
            // Each entry of the state set either applies mOnColor with SRC_ATOP, which recolours
            // only non-transparent pixels, or clears the filter. The parent call then still picks
            // the child drawable.
            if(stateSet != null)
            {
                for(int i : stateSet)
                {
                    if(i == android.R.attr.state_checked)
                        super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP);
                    else
                        super.clearColorFilter();
                }
            }
            
            return super.onStateChange(stateSet);
        }

        /**
         * Reporting itself as stateful makes the view push its drawable state into this drawable,
         * and that push is what triggers onStateChange.
         */
        @Override
        public boolean isStateful()
        {
            return true;
        }
    }
    
    public static boolean mustAcceptTerms()
    {
        return Settings.getGbsettingsLoginShouldacceptterms();
    }
    
    public static SpannableStringBuilder getSpannableTerms(final String defaultTerms)
    {
        final String linkTOS = Languages.getLoginV3TOS();
        final String linkPrivacyPolicy = Languages.getLoginV3Privacy();
    
        // The placeholders are checked before replacement, because replace removes them from the
        // text.
        boolean containsTOS = defaultTerms.contains("[TOS]");
        boolean containsPrivacyPolicy = defaultTerms.contains("[PRIVACY]");
    
        //Get the terms, replacing the links if needed
        final String spannabletext = defaultTerms.replace("[TOS]", linkTOS).replace("[PRIVACY]", linkPrivacyPolicy);
    
        SpannableStringBuilder spanTerms = new SpannableStringBuilder(spannabletext);
    
        if(containsTOS)
        {
            //Add a clickable link that opens the TOS
            int linkpos = spannabletext.indexOf(linkTOS);
    
            // A label found at index 0 or 1 gets no span and stays plain text.
            if(linkpos > 1)
            {
                ClickableSpan clickableSpanTOS = new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        // Opens the TOS page of RootPrivacyActivity from the tapped view's
                        // context.
                        RootPrivacyActivity.Companion.startActivity(widget.getContext(), RootPrivacyActivity.PolicyFragmentType.TOS, false, false);
                    }
                };
    
                // The span only reacts to taps if the TextView showing this text has a movement
                // method such as LinkMovementMethod.
                spanTerms.setSpan(clickableSpanTOS, linkpos, linkpos + linkTOS.length(), 0);
            }
        }
    
        if(containsPrivacyPolicy)
        {
            //Add a clickable link that opens Privacy
            int linkpos = spannabletext.indexOf(linkPrivacyPolicy);
    
            if(linkpos > 1)
            {
                ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
                    @Override
                    public void onClick(View widget)
                    {
                        RootPrivacyActivity.Companion.startActivity(widget.getContext(), RootPrivacyActivity.PolicyFragmentType.PRIVACY, false, false);
                    }
                };
    
                spanTerms.setSpan(clickableSpanPrivacy, linkpos, linkpos + linkPrivacyPolicy.length(), 0);
            }
        }
    
        return spanTerms;
    }
}
