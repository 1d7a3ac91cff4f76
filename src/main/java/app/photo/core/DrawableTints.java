package app.photo.core;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import app.media.AndroidVersions;

public abstract class DrawableTints
{
	/**
	 * Apply a flat color tint to a drawable in a backwards-compatible
	 * way.
	 *
	 * @param drawable The drawable to tint.
	 *
	 * @param color The ARGB-8888 color to tint the drawable with.
	 */
	public static void applyTint(
		final Drawable drawable,
		final int color
	) {
		// Both branches use SRC_ATOP, so the color shows only where the drawable has pixels and
		// keeps their alpha.
		if (AndroidVersions.isQOrLater())
		{
			TintHelper.prepareBlendMode();
			drawable.setColorFilter(ColorFilters.createBlendModeFilter(
				color, BlendMode.SRC_ATOP));
		}
		else
		{
			// This path runs below Q, where BlendModeColorFilter is unavailable.
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
