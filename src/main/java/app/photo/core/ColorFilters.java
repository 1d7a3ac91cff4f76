package app.photo.core;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public abstract class ColorFilters
{
	/**
	 * Get a <kbd>ColorFilter</kbd> with the specified blend mode.
	 * <p>
	 * <strong>Precondition:</strong> Device is Q+.
	 *
	 * @param color The color (and alpha) to be blended with
	 * constituent <kbd>Drawable</kbd>'s pixels.
	 * @param blendMode The alpha and color blending formula to use to
	 * blend {@code color} with the <kbd>Drawable</kbd>'s pixels.
	 */
	public static BlendModeColorFilter
	createBlendModeFilter(
		final int color,
		final BlendMode blendMode
	) {
		// BlendModeColorFilter exists only from API 29, so callers must check the version first,
		// as DrawableTints does.
		return new BlendModeColorFilter(
			color, blendMode);
	}
}
