/*
 * Writes a preferences-style XML map to profile_widget.xml in a temporary folder set as external
 * storage. It then asks canRestoreBackup whether the file can be imported. With an int NumProfiles
 * of 1, the file is valid and reports one profile, and two of its four entries count as errors.
 * With no count, or a count stored as a string, the file is invalid, reports -1 and shows the
 * import_error_numprofiles toast. An unknown element type such as date makes it invalid and shows
 * the import_error_file toast.
 */
package com.ixvafen.profilewidgetbase.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ixvafen.profilewidgetbase.R;

import java.io.File;
import java.io.FileWriter;

/** An import is checked first; the count must be there, unknown entries are counted. */
@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/**
	 * Each call overwrites the file with a new map, then runs the check on it.
	 */
	private BackupInformationBean check(String entries) throws Exception {
		FileWriter out = new FileWriter(new File(sdcard.getRoot(), "profile_widget.xml"));
		out.write("<map>" + entries + "</map>");
		out.close();
		return BackupManager.canRestoreBackup(RuntimeEnvironment.getApplication());
	}

	@Test
	public void canRestoreBackupNeedsTheCountAndCountsUnknownEntries() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Storage must be mounted and point at the temporary folder, so the backup is looked for
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
		String name = "<entry><string>Profile_0_Name</string><string>Calm</string></entry>";

		BackupInformationBean info = check(name + "<entry><string>NumProfiles</string><int>1</int></entry>"
				+ "<entry><string>SelProfile</string><int>0</int></entry>"
				+ "<entry><string>Profile_0_Brightness</string><long>9</long></entry>");
		assertTrue(info.isValid());
		assertEquals(1, info.getNumProfiles());
		// The entries counted as errors do not make the file invalid.
		assertEquals(2, info.getNumErrors());

		info = check(name);
		assertFalse(info.isValid());
		assertEquals(-1, info.getNumProfiles());
		assertEquals(app.getString(R.string.import_error_numprofiles), ShadowToast.getTextOfLatestToast());

		// Cleared so that the toast read next can only come from the following check.
		ShadowToast.reset();
		assertFalse(check(name + "<entry><string>NumProfiles</string><string>1</string></entry>").isValid());
		assertEquals(app.getString(R.string.import_error_numprofiles), ShadowToast.getTextOfLatestToast());

		assertFalse(check(name + "<entry><string>NumProfiles</string><int>1</int></entry>"
				+ "<entry><string>When</string><date>2013-01-01 00:00:00.0 UTC</date></entry>").isValid());
		assertEquals(app.getString(R.string.import_error_file), ShadowToast.getTextOfLatestToast());
	}
}
