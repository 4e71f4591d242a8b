package com.ixvafen.profilewidgetbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import com.ixvafen.profilewidgetbase.utils.DeviceCapabilities;

/** Shared steps of the job tests. */
public class TestSupport {

	/** Robolectric's showDialog(id, args) calls onCreateDialog(id) only; this runs Activity's own managed dialogs. */
	@Implements(Activity.class)
	public static class FrameworkDialogs extends ShadowActivity {
		@RealObject private Activity real;

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return Reflector.reflector(Framework.class, real).showDialog(id, args);
		}

		@Implementation
		protected void removeDialog(int id) {
			Reflector.reflector(Framework.class, real).removeDialog(id);
		}

		@ForType(Activity.class)
		interface Framework {
			@Direct boolean showDialog(int id, Bundle args);
			@Direct void removeDialog(int id);
		}
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts an activity intent as Android does: resolves it through the manifest and creates that activity. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).create().get();
	}

	/**
	 * Profile activation applies its settings on a background thread that ends with an
	 * ACTIVATE_PROFILE broadcast: waits until the app has sent that broadcast count times.
	 */
	public static void awaitActivations(int count) throws InterruptedException {
		for (int i = 0; i < 200 && activations() < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activation thread adds to Robolectric's synchronized list while this counts, so it holds the list's lock. */
	private static long activations() {
		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		synchronized (sent) {
			return sent.stream()
					.filter(b -> "com.ixvafen.profilewidgetbase.intent.action.ACTIVATE_PROFILE".equals(b.getAction())).count();
		}
	}

	/**
	 * The cached capabilities outlive a test's application, which a process would not: drops them,
	 * so the next use probes or reads the stored ones again.
	 */
	public static void forgetDeviceCapabilities() {
		ReflectionHelpers.setStaticField(DeviceCapabilities.class, "instance", null);
	}
}
