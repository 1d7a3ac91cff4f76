package app.photo.core;

/**
 * Called before a BlendMode tint. The platform has BlendMode from Q on, which the caller checks,
 * so there is nothing to prepare.
 */
public abstract class TintHelper {
	public static void prepareBlendMode() {
	}
}
