package com.lorsatix;

import android.content.Context;
import android.view.View;

/**
 * The view the splash keeps as its content view field.
 */
public class ScreenOnView extends View {
	public ScreenOnView(Context context) {
		super(context);
	}
}
