/*
 * Builds an alert from values kept in the fragment's arguments; onCreateDialog reads them back and
 * onDismiss closes the host.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixvafen.profilewidgetbase.R;

/**
 * Alert with a title, a message and an OK button. Any dismissal finishes the host activity, like
 * the profile picker.
 */
public class AlertDialogFragment extends DialogFragment {

	/**
	 * Values go in the arguments Bundle rather than fields, because the framework restores
	 * arguments when it recreates the fragment.
	 */
	public static AlertDialogFragment newInstance(int id, String title, String message) {
		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("title", title);
		args.putString("message", message);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener on OK just dismisses the dialog, which then reaches onDismiss.
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(R.string.btn_ok, null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// getActivity returns null once the fragment is detached, so finish is skipped then.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
