/*
 * A list preference whose dialog shows an image beside each entry. The constructor turns a string
 * array of image paths into resource ids, and the dialog builder passes those ids, the entries and
 * the stored value's index to ImageListAdapter.
 */
package com.torlarel.fluffybubble;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference {

	private int[] imageIds = null;
	
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);

		// inflate array of images
		int resId = typedArray.getResourceId(typedArray.getIndexCount() - 1, -1);
		// Images are matched to entries by position in this array.
		String[] entryImages = context.getResources().getStringArray(resId);
		imageIds = new int[entryImages.length];
		for (int i=0; i < entryImages.length; i++) {
			int beginIndex = entryImages[i].indexOf('/') + 1;
			int endIndex = entryImages[i].lastIndexOf('.');
			// Takes the text between the first slash and the last dot, so "drawable/star.png"
			// gives "star".
			String imgId = entryImages[i].substring(beginIndex, endIndex);
			imageIds[i] = context.getResources().getIdentifier(imgId, null, context.getPackageName());
		}
		typedArray.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// With nothing stored, "1" is looked up; an unmatched value gives index -1.
		int selectedIndex = findIndexOfValue(this
				.getSharedPreferences().getString(this.getKey(), "1"));
		ImageListAdapter adapter = new ImageListAdapter(getContext(),
				R.layout.listitem, this.getEntries(), imageIds, selectedIndex);
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}

}
