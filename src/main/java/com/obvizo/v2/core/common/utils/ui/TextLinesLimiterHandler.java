/*
 * Shares one line budget among several TextViews in priority order once their line counts are
 * known. The builder sorts the rules, derives the budget and observed view when they are unset,
 * then calls notifyDataHasChanged. That call hides the views, restores each rule's cap and
 * registers a pre-draw listener on the observed view. On the next pre-draw the listener removes
 * itself, hands out lines, shows or hides each view and cancels the frame. New text needs another
 * notifyDataHasChanged call.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Use for Limiting number of lines to show on any given view or list of views
 * rules with a lower priority value are applied first
 */
public class TextLinesLimiterHandler implements ViewTreeObserver.OnPreDrawListener {

    private List<LimiterRule> listLimitRules;
    /**
     * Set by notifyDataHasChanged and cleared by the first pre-draw pass, so the rules run once
     * per change.
     */
    private boolean hasDataChanged;
    private int maxLines;

    private View mObservedView;

    /**
     * Only the builder creates instances, so the rules are sorted and the observed view is set
     * before the listener is registered.
     */
    private TextLinesLimiterHandler() {
        listLimitRules = new ArrayList<LimiterRule>();
        hasDataChanged = true;
        maxLines = 0;
    }

    protected void addRule(LimiterRule limiterRule) {
        listLimitRules.add(limiterRule);
    }

    public List<LimiterRule> getListLimitRules() {
        return listLimitRules;
    }

    @Override
    public boolean onPreDraw() {
        if (hasDataChanged) {
            hasDataChanged = false;
            // Returning false cancels this frame, so the views are never drawn before their limits
            // apply; the listener is removed here and only re-added by the next
            // notifyDataHasChanged.
            mObservedView.getViewTreeObserver().removeOnPreDrawListener(this);
            runLimiterRules();
            mObservedView.requestLayout();
            return false;
        }

        return true;
    }

    public void notifyDataHasChanged() {
        for (LimiterRule rule : listLimitRules) {
            // Views stay invisible until the next pass so untrimmed text never shows. Each
            // TextView's max lines go back to its rule's value, so getLineCount reflects the
            // rule's own cap rather than the previous pass's share.
            rule.getTextView().setVisibility(View.INVISIBLE);
            rule.resetRule();
        }
        hasDataChanged = true;
        mObservedView.getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setObservedView(View observedView) {
        mObservedView = observedView;
    }

    public View getObservedView() {
        return mObservedView;
    }

    private void runLimiterRules() {
        // With a budget of 5 and views of 2, 4 and 3 lines, the first gets 2, the second is cut to
        // 3 with an end ellipsis, and the third becomes GONE.
        int linesLeftToDraw = maxLines;
        for (int i = 0; i < listLimitRules.size(); i++) {
            LimiterRule rule = listLimitRules.get(i);
            int lines = rule.getTextView().getLineCount();
            if (lines <= linesLeftToDraw) {
                linesLeftToDraw -= lines;
                rule.getTextView().setMaxLines(lines);
                rule.getTextView().setVisibility(View.VISIBLE);
            }
            else if (linesLeftToDraw > 0) {
                rule.getTextView().setMaxLines(linesLeftToDraw);
                rule.getTextView().setVisibility(View.VISIBLE);
                linesLeftToDraw = 0;
            }
            else {
                rule.getTextView().setVisibility(View.GONE);
            }
        }
    }

    private static class LimiterRule {
        public static Comparator<LimiterRule> COMPARATOR_BY_PRIORITY = new Comparator<LimiterRule>() {

            @Override
            public int compare(LimiterRule lhs, LimiterRule rhs) {
                // Lower priority values sort first and so receive lines first.
                return lhs.getPriority() - rhs.getPriority();
            }
        };
        private TextView textView;
        private int priority;
        private int maxLines;

        public LimiterRule(TextView textView, int priority) {
            this.textView = textView;
            this.priority = priority;
            // Records the view's current max lines as the value resetRule restores.
            maxLines = textView.getMaxLines();
            this.textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        private void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            textView.setMaxLines(maxLines);
        }

        public TextView getTextView() {
            return textView;
        }

        public int getPriority() {
            return priority;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public void resetRule() {
            textView.setMaxLines(maxLines);
        }
    }

    public static class TextLinesLimiterBuilder {
        private TextLinesLimiterHandler textLinesLimiterHandler;

        public TextLinesLimiterBuilder() {
            textLinesLimiterHandler = new TextLinesLimiterHandler();
        }

        public TextLinesLimiterBuilder setObservedView(View observedView) {
            textLinesLimiterHandler.setObservedView(observedView);
            return this;
        }


        public TextLinesLimiterBuilder setMaxLines(int maxLines) {
            textLinesLimiterHandler.setMaxLines(maxLines);
            return this;
        }

        public TextLinesLimiterBuilder addRule(LimiterRule rule) {
            textLinesLimiterHandler.addRule(rule);
            return this;
        }

        public TextLinesLimiterBuilder addRule(TextView textView, int priority, int maxLines) {
            LimiterRule rule = new LimiterRule(textView, priority);
            // Overrides both the recorded value and the view's max lines, so this count becomes
            // the rule's cap and its share of a derived budget.
            rule.setMaxLines(maxLines);
            return addRule(rule);
        }

        public TextLinesLimiterHandler build() {
            Collections.sort(textLinesLimiterHandler.getListLimitRules(), LimiterRule.COMPARATOR_BY_PRIORITY);

            // A budget of 0 means none was set, and it becomes the sum of the rules' caps; for
            // example, caps of 2 and 3 give 5.
            if(textLinesLimiterHandler.getMaxLines() == 0){
                int maxLines = 0;
                for(LimiterRule rule : textLinesLimiterHandler.getListLimitRules()){
                    maxLines += rule.getMaxLines();
                }
                textLinesLimiterHandler.setMaxLines(maxLines);
            }

            if(textLinesLimiterHandler.getObservedView() == null){
                // With no observed view and no rules this get throws, so at least one rule is
                // needed.
                textLinesLimiterHandler.setObservedView(textLinesLimiterHandler.getListLimitRules().get(0).getTextView());
            }

            textLinesLimiterHandler.notifyDataHasChanged();
            return textLinesLimiterHandler;
        }
    }
}
