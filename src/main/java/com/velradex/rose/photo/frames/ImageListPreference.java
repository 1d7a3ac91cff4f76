/*
 * A list preference whose dialog rows show an image beside each entry. The constructor turns a
 * string array of image paths, named by a styled attribute, into drawable resource ids. The dialog
 * builder hands those ids, the entries and the stored selection to a checked-list adapter.
 */
package com.velradex.rose.photo.frames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import app.photo.core.AttrIndexTable;
import app.photo.core.CheckedListAdapter;
import app.photo.core.Layouts;

public class ImageListPreference extends ListPreference {

    private int[] imageResIds = null;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styleAttributes = context.obtainStyledAttributes(attrs, AttrIndexTable.imageListPreference);

        // The last attribute index is read as the reference to the string array of image paths,
        // with -1 as the fallback.
        int imageResIdsId = styleAttributes.getResourceId(styleAttributes.getIndexCount() - 1, -1);
        String[] imageResIdStrings = context.getResources().getStringArray(imageResIdsId);
        imageResIds = new int[imageResIdStrings.length];

        for (int i = 0; i < imageResIdStrings.length; i++) {
            String tempImgRes = imageResIdStrings[i];
            // keep the part between the first '/' and the file extension
            tempImgRes = tempImgRes.substring(tempImgRes.indexOf('/') + 1, imageResIdStrings[i].lastIndexOf('.'));

            // Example: "res/drawable/rose.png" becomes "drawable/rose", which getIdentifier
            // resolves in type/name form because the type argument is null; an unmatched name
            // gives 0, and an entry with no '.' after its first '/' makes substring throw.
            imageResIds[i] = context.getResources().getIdentifier(tempImgRes, null, context.getPackageName());
        }

        styleAttributes.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // An unset key reads as "1"; findIndexOfValue gives -1 when the value is not among the
        // entry values, so no row is checked.
        String selectedId = sharedPreferences.getString(getKey(), "1");
        int selectedIdIndex = findIndexOfValue(selectedId);
        ListAdapter listAdapter = new CheckedListAdapter(getContext(),
                Layouts.imageListItem, getEntries(), imageResIds, selectedIdIndex);

        builder.setAdapter(listAdapter, this);
        super.onPrepareDialogBuilder(builder);
    }

}
