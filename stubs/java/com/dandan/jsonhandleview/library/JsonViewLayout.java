/*
 * Stand-in for dandan's JsonHandleView library (com.dandan.jsonhandleview.library), written for
 * this project with only the members its callers use. It parses the JSON it is given with
 * org.json and shows it as an indented tree of TextViews.
 */
package com.dandan.jsonhandleview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each object or array is a line with its opening bracket, an indented block of its children and
 * a line with its closing bracket. A tap on the opening line shows or hides the children, and
 * expandAll / collapseAll do so for every object and array. Colours apply to the next bindJson.
 */
public class JsonViewLayout extends ScrollView {

    private static final int INDENT_DP = 16;
    private static final float TEXT_SIZE_SP = 12f;

    private final LinearLayout mContent;
    private final List<Node> mNodes = new ArrayList<>();

    private int mKeyColor = Color.rgb(0x92, 0x27, 0x8f);
    private int mValueTextColor = Color.rgb(0x3a, 0xb5, 0x4a);
    private int mValueBooleanColor = Color.rgb(0xf9, 0x82, 0x80);
    private int mValueNumberColor = Color.rgb(0x25, 0xaa, 0xe2);

    public JsonViewLayout(Context context) {
        this(context, null);
    }

    public JsonViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setKeyColor(int color) {
        mKeyColor = color;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueBooleanColor(int color) {
        mValueBooleanColor = color;
    }

    public void setValueNumberColor(int color) {
        mValueNumberColor = color;
    }

    /**
     * Shows the given JSON object or array, expanded.
     *
     * @throws IllegalArgumentException when the text is not a JSON object or array
     */
    public void bindJson(String json) {
        Object root;
        try {
            root = new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
        if (!(root instanceof JSONObject) && !(root instanceof JSONArray)) {
            throw new IllegalArgumentException("Not a JSON object or array");
        }
        mContent.removeAllViews();
        mNodes.clear();
        addValue(mContent, null, root, false);
    }

    public void expandAll() {
        for (Node node : mNodes) {
            node.setExpanded(true);
        }
    }

    public void collapseAll() {
        for (Node node : mNodes) {
            node.setExpanded(false);
        }
    }

    /**
     * Adds the lines of one value, with its key when it is a member of an object.
     */
    private void addValue(LinearLayout parent, String key, Object value, boolean comma) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        if (key != null) {
            append(line, JSONObject.quote(key), mKeyColor);
            line.append(": ");
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            boolean isObject = value instanceof JSONObject;
            LinearLayout children = new LinearLayout(getContext());
            children.setOrientation(LinearLayout.VERTICAL);
            children.setPadding(dp(INDENT_DP), 0, 0, 0);
            if (isObject) {
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String childKey = keys.next();
                    addValue(children, childKey, object.opt(childKey), keys.hasNext());
                }
            } else {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    addValue(children, null, array.opt(i), i < array.length() - 1);
                }
            }
            String open = isObject ? "{" : "[";
            String close = (isObject ? "}" : "]") + (comma ? "," : "");
            CharSequence expandedText = new SpannableStringBuilder(line).append(open);
            CharSequence collapsedText = new SpannableStringBuilder(line).append(open).append("...").append(close);
            TextView header = newLine(expandedText);
            TextView footer = newLine(close);
            Node node = new Node(header, children, footer, expandedText, collapsedText);
            header.setOnClickListener(v -> node.setExpanded(!node.mExpanded));
            mNodes.add(node);
            parent.addView(header);
            parent.addView(children);
            parent.addView(footer);
        } else {
            if (value instanceof String) {
                append(line, JSONObject.quote((String) value), mValueTextColor);
            } else if (value instanceof Number) {
                append(line, value.toString(), mValueNumberColor);
            } else if (value instanceof Boolean) {
                append(line, value.toString(), mValueBooleanColor);
            } else {
                append(line, "null", mValueTextColor);
            }
            if (comma) {
                line.append(",");
            }
            parent.addView(newLine(line));
        }
    }

    private void append(SpannableStringBuilder line, String text, int color) {
        int start = line.length();
        line.append(text);
        line.setSpan(new ForegroundColorSpan(color), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private TextView newLine(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setTypeface(Typeface.MONOSPACE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        view.setText(text);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * An object or array: its opening line, its children block and its closing line.
     */
    private static final class Node {
        private final TextView mHeader;
        private final LinearLayout mChildren;
        private final TextView mFooter;
        private final CharSequence mExpandedText;
        private final CharSequence mCollapsedText;
        private boolean mExpanded = true;

        Node(TextView header, LinearLayout children, TextView footer, CharSequence expandedText,
             CharSequence collapsedText) {
            mHeader = header;
            mChildren = children;
            mFooter = footer;
            mExpandedText = expandedText;
            mCollapsedText = collapsedText;
        }

        void setExpanded(boolean expanded) {
            mExpanded = expanded;
            mHeader.setText(expanded ? mExpandedText : mCollapsedText);
            mChildren.setVisibility(expanded ? VISIBLE : GONE);
            mFooter.setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
