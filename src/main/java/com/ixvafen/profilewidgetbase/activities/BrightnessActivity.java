package com.ixvafen.profilewidgetbase.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Applies the "BRIGHTNESS" extra (1 to 255, or -1 for automatic) to its own window, so a new
 * brightness setting shows at once, and finishes.
 */
public class BrightnessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int brightness = getIntent().getIntExtra("BRIGHTNESS", -1);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness == -1 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 255f;
		getWindow().setAttributes(lp);

		finish();
	}
}
