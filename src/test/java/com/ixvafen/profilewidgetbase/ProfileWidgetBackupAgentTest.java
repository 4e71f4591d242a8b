package com.ixvafen.profilewidgetbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.backup.BackupAgent;
import android.app.backup.BackupHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.ixvafen.profilewidgetbase.utils.Utils;

/** The manifest's backup agent backs up the preferences file in which the app keeps its profiles. */
@RunWith(RobolectricTestRunner.class)
public class ProfileWidgetBackupAgentTest {

	@SuppressWarnings("unchecked")
	@Test
	public void agentBacksUpTheDefaultPreferencesFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.installIfNeccesary(app);
		String name = PreferenceManager.getDefaultSharedPreferencesName(app);
		assertTrue(new File(app.getDataDir(), "shared_prefs/" + name + ".xml").exists());

		Class<? extends BackupAgent> agentClass = (Class<? extends BackupAgent>) Class.forName(app.getApplicationInfo().backupAgentName);
		BackupAgent agent = Robolectric.buildBackupAgent(agentClass).create().get();
		// Robolectric runs no native file backup, so the helper the agent registered is read back
		Map<String, BackupHelper> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
		assertArrayEquals(new String[] { name }, ReflectionHelpers.getField(helpers.get("profilewidget"), "mPrefGroups"));
	}
}
