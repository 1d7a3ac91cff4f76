/*
 * A preference row that saves nothing and draws an image and title set by its callers. Callers
 * assign imageResId and title before the row is bound, and onBindView copies them into the row's
 * image and title views and applies the preference text color.
 */
package com.velradex.rose.photo.frames;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.photo.core.Colors;
import app.photo.core.Ids;

public class MyImagePreference extends Preference {
    public int imageResId;
    public String title;

    public MyImagePreference(Context context) {
        super(context);
    }

    public MyImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImagePreference(Context context,
                             AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The row layout must contain both ids, since neither lookup is null-checked.
        ImageView imageView = view.findViewById(Ids.preferenceImage);
        TextView titleView  = view.findViewById(Ids.preferenceTitle);
        imageView.setImageResource(imageResId);
        titleView.setText(title);
        titleView.setTextColor(Colors.preferenceText);
    }

}
