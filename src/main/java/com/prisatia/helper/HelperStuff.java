package com.prisatia.helper;

import android.graphics.Color;

/**
 * Small helpers for values the web service sends.
 */
public class HelperStuff {

	/** "#rrggbb" as a colour int. */
	public int hexit(String hexColor) {
		return Color.parseColor(hexColor.trim());
	}
}
