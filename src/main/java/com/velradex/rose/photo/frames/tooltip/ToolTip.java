/*
 * Builds a popup bubble in code from the settings collected in ToolTipBuilder, and places it by an
 * anchor view when shown. The bubble holds an optional arrow glyph, then the title and text when
 * set, then an OK button. The button dismisses the popup and then calls the builder's next
 * listener with the anchor, which lets steps chain. Style and touch settings are read once, when
 * build creates the ToolTip; gravity, anchor and offset are read again on each show.
 */
package com.velradex.rose.photo.frames.tooltip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A step of the editors' first-run tour: a bubble by a view with a title, a text and "Next", which
 * hands on to the next step.
 */
public class ToolTip {
    private final ToolTipBuilder builder;
    private PopupWindow popup;

    private ToolTip(ToolTipBuilder builder) {
        this.builder = builder;
        Activity activity = builder.activity;
        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels. The same value is the corner radius, and half of it is the
        // elevation.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.roundedCorners ? padding : 0);
        bubble.setBackground(background);
        // Only whether the shadow colour is non-zero matters: a non-zero value turns elevation on,
        // and the colour itself is not applied.
        bubble.setElevation(builder.shadowColor != 0 ? padding / 2f : 0);
        if (builder.showArrow) {
            // One arrow glyph is used for TOP gravity and another for any other gravity; either
            // way it is the bubble's first row.
            bubble.addView(text(activity, builder.gravity == Gravity.TOP ? "\u25BC" : "\u25B2"));
        }
        for (String line : new String[]{builder.title, builder.text}) {
            // A null title or text adds no row.
            if (line != null) {
                bubble.addView(text(activity, line));
            }
        }
        // The button's label is the platform's OK string.
        TextView next = text(activity, activity.getString(android.R.string.ok));
        next.setGravity(Gravity.END);
        next.setOnClickListener(v -> {
            // Dismissing before calling on lets the next step open its own popup with this one
            // gone. The popup field is read at click time, after the constructor has set it.
            popup.dismiss();
            if (builder.onNext != null) {
                builder.onNext.onClick(builder.anchor);
            }
        });
        bubble.addView(next);
        popup = new PopupWindow(bubble, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touches reach the interceptor only when this is true, so dismissOnTouch depends
        // on cancelable as well.
        popup.setOutsideTouchable(builder.cancelable);
        popup.setTouchInterceptor((v, event) -> {
            if (builder.dismissOnTouch && event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
                popup.dismiss();
            }
            // Returning false lets the popup go on handling the event as usual.
            return false;
        });
    }

    private TextView text(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(builder.textColor);
        return view;
    }

    public void show() {
        // showAsDropDown places the popup under the anchor; for TOP it is lifted by twice the
        // anchor's height. An anchor 50 px high with offset 10 gives y = -90. The anchor must be
        // set and laid out; before layout its height is 0.
        int above = builder.gravity == Gravity.TOP ? -builder.anchor.getHeight() * 2 : 0;
        popup.showAsDropDown(builder.anchor, 0, above + builder.offset);
    }

    public static class ToolTipBuilder {
        private final Activity activity;
        private View anchor;
        private String title;
        private String text;
        private View.OnClickListener onNext;
        /**
         * Defaults: below the anchor, white text on dark grey, arrow shown, cancelable, with no
         * rounding, shadow or dismissal on touch.
         */
        private int gravity = Gravity.BOTTOM;
        private int offset;
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.DKGRAY;
        private int shadowColor;
        private boolean roundedCorners;
        private boolean showArrow = true;
        private boolean dismissOnTouch;
        private boolean cancelable = true;

        public ToolTipBuilder(Activity activity) {
            this.activity = activity;
        }

        public ToolTipBuilder anchor(View view) {
            anchor = view;
            return this;
        }

        public ToolTipBuilder setAnchor(View view) {
            return anchor(view);
        }

        public ToolTipBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ToolTipBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ToolTipBuilder setOnNextListener(View.OnClickListener onNext) {
            this.onNext = onNext;
            return this;
        }

        public ToolTipBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToolTipBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public ToolTipBuilder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public ToolTipBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public ToolTipBuilder setShadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public ToolTipBuilder setRoundedCorners(boolean rounded) {
            roundedCorners = rounded;
            return this;
        }

        public ToolTipBuilder setShowArrow(boolean show) {
            showArrow = show;
            return this;
        }

        public ToolTipBuilder setArrowVisible(boolean visible) {
            return setShowArrow(visible);
        }

        public ToolTipBuilder setDismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public ToolTipBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each build makes a new bubble and popup from the current settings.
         */
        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
