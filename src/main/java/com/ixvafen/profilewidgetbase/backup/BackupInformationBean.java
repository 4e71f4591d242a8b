/*
 * Result of canRestoreBackup: the profile count read from the backup file, how many entries look
 * wrong, and whether a restore can go ahead.
 */
package com.ixvafen.profilewidgetbase.backup;

public class BackupInformationBean {
	
	private int numProfiles;
	
	private int numErrors;
	
	private boolean valid;
	
	/**
	 * numProfiles stays -1 until an Integer "NumProfiles" entry is read, and canRestoreBackup
	 * treats -1 as no usable count.
	 */
	BackupInformationBean(){
		this.numProfiles = -1;
		this.numErrors = 0;
		this.valid = false;
	}

	public int getNumProfiles() {
		return numProfiles;
	}

	public void setNumProfiles(int numProfiles) {
		this.numProfiles = numProfiles;
	}

	public int getNumErrors() {
		return numErrors;
	}

	public void setNumErrors(int numErrors) {
		this.numErrors = numErrors;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
