/*
 * Wraps a platform Dialog holding a vertical panel with an indeterminate spinner and a hidden text
 * label, all built in code. The static create call makes the views once. Each setter changes one
 * of them and returns the dialog, so options chain before show; several setters are second names
 * that forward to another. isShowing, show and dismiss pass straight to the wrapped dialog.
 */
package com.velradex.rose.photo.frames.image_down_loading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a label, shown while an image downloads or is processed. Its
 * setters return the dialog, so it is built in one chain.
 */
public class DownloadProgressDialog {
    /**
     * Only one style exists. setStyle makes the spinner indeterminate when given it, and
     * determinate for any other value, including null.
     */
    public enum ProgressStyle {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final LinearLayout panel;
    private final ProgressBar progressBar;
    private final TextView label;

    private DownloadProgressDialog(Context context) {
        dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, which is why it comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        // Converts 16 dp of padding to pixels, e.g. 48 at density 3. setBorderWidth later replaces
        // it with a raw pixel value.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundColor(Color.DKGRAY);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        // The label takes no space until setLabel gives it text.
        label.setVisibility(View.GONE);
        panel.addView(progressBar);
        panel.addView(label);
        dialog.setContentView(panel);
        // A transparent window background leaves only the panel's own colour visible around the
        // spinner.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static DownloadProgressDialog create(Context context) {
        return new DownloadProgressDialog(context);
    }

    public DownloadProgressDialog setStyle(ProgressStyle style) {
        progressBar.setIndeterminate(style == ProgressStyle.SPIN_INDETERMINATE);
        return this;
    }

    public DownloadProgressDialog setProgressStyle(ProgressStyle style) {
        return setStyle(style);
    }

    /** The colour of the panel behind the spinner. */
    public DownloadProgressDialog setWindowColor(int color) {
        panel.setBackgroundColor(color);
        return this;
    }

    public DownloadProgressDialog setBackgroundColor(int color) {
        return setWindowColor(color);
    }

    /** The spinner's colour. */
    public DownloadProgressDialog setColor(int color) {
        // The tint goes to the indeterminate drawable, which is the one the spinner shows while
        // indeterminate.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public DownloadProgressDialog setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public DownloadProgressDialog setCancelable(boolean cancelable) {
        return setCancellable(cancelable);
    }

    public DownloadProgressDialog setLabel(String text) {
        label.setText(text);
        label.setVisibility(View.VISIBLE);
        return this;
    }

    public DownloadProgressDialog setMessage(String text) {
        return setLabel(text);
    }

    /** The width of the panel's edge round the spinner. */
    public DownloadProgressDialog setBorderWidth(int width) {
        // The width is in raw pixels, unlike the constructor's dp padding, and it applies to all
        // four sides.
        panel.setPadding(width, width, width, width);
        return this;
    }

    /** The spinner's size in dp. */
    public DownloadProgressDialog setIndicatorSize(int size) {
        // Converts dp to pixels for a square spinner: 40 dp at density 2.5 gives 100 px.
        int px = (int) (size * panel.getResources().getDisplayMetrics().density);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(px, px));
        return this;
    }

    /** The platform spinner keeps its own speed. */
    public DownloadProgressDialog setAnimationSpeed(int speed) {
        return this;
    }

    public DownloadProgressDialog setMax(int max) {
        // The maximum only has meaning once the bar is determinate.
        progressBar.setMax(max);
        return this;
    }

    public DownloadProgressDialog setMaxProgress(int max) {
        return setMax(max);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public DownloadProgressDialog show() {
        // Returns the dialog so show can end a builder chain and the result can still be kept for
        // dismiss.
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
