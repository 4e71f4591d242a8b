/*
 * Declares lookups a version-specific implementation supplies: color and icon resource arrays,
 * color strings, and drawables or selectors chosen from a color string.
 */
package com.ixvafen.profilewidgetbase.utils;

import android.content.Context;

public interface VersionSpecificUtilsInterface {

	public int[] getColorsLight();

	public int[] getColorsNormal();
	
	public int[] getColorsLighter();

	public int getDrawableForColor(String color);

	public int[] getColorDrawables();

	public String[] getHtmlColors();

	public int[] getIconsList();

	public int getSelectorForColor(String color);

	public int getInsideColor(Context context, String color);

}
