/*
 * Shows a list of profiles in an AlertDialog and, when a row is tapped, acts on that profile
 * according to dialogId: activate, edit, delete, create a launcher shortcut or copy. The
 * constructor sets the host activity's theme. createDialog builds the adapter, a custom title with
 * an optional icon that opens MainMenuActivity, and the dialog, and it must run before any tap
 * because onClick reads mAdapter. onClick turns the row position into the profile's stored index
 * before acting. generateIcon draws the shortcut icon: a gradient circle with the profile's first
 * letter or its drawable painted white.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.mainmenu.MainMenuActivity;
import com.ixvafen.profilewidgetbase.preferences.TabbedProfilePreferences;
import com.ixvafen.profilewidgetbase.preferences.TabbedProfilePreferencesIcs;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class ProfilePickerDialog implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	/**
	 * Request code for the profile editor started from the edit case.
	 */
	private static final int EDIT_PROF_ACTIVITY = 87;
	private final Activity context;
	private final String title;
	private final int dialogId;
	private AlertDialog dialog;
	private ProfileListAdapter mAdapter;
	private final boolean showConfigIcon;
	private final int profileToExclude;
	private final boolean showTimerIcon;

	public ProfilePickerDialog(Activity context, int dialogId, String title,
			boolean showConfigIcon, int profileToExclude,boolean showTimerIcon) {
		super();
		this.context = context;
		// Sets the theme before any dialog is built: Theme_Dialog below ICS, the DeviceDefault
		// dialog theme without action bar otherwise.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.context.setTheme(android.R.style.Theme_Dialog);
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.context
					.setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		} else {

			this.context
					.setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		}
		this.dialogId = dialogId;
		this.title = title;
		this.showConfigIcon = showConfigIcon;
		this.profileToExclude = profileToExclude;
		this.showTimerIcon = showTimerIcon;
	}

	/**
	 * Stores mAdapter and dialog, which onClick and the config icon's handler use later; passing
	 * this to setAdapter sends row taps to onClick.
	 */
	public Dialog createDialog() {
		mAdapter = new ProfileListAdapter(context, profileToExclude, showTimerIcon);
		mAdapter.notifyDataSetChanged();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(mAdapter, this);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;
		// The white title layout is used when list coloring is on.
		if (Utils.isColorsInList(context))
			layout = inflater.inflate(R.layout.title_layout_white,
					(ViewGroup) context.findViewById(R.id.title_layout_root));
		else
			layout = inflater.inflate(R.layout.title_layout,
					(ViewGroup) context.findViewById(R.id.title_layout_root));
		builder.setCustomTitle(layout);

		TextView tv = (TextView) layout.findViewById(R.id.tvTitle);
		tv.setText(title);
		final ImageView iv = (ImageView) layout
				.findViewById(R.id.ivLaunchConfiguration);
		if (showConfigIcon) {
			iv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					ImageView iv = (ImageView) v;
					iv.setColorFilter(0xFF0099CC,
							PorterDuff.Mode.SRC_ATOP);

					Intent i = new Intent(context, MainMenuActivity.class);
					context.startActivity(i);
					dialog.dismiss();
				}
			});
		} else
			iv.setVisibility(View.INVISIBLE);
		builder.setInverseBackgroundForced(true);
		dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		return dialog;
	}

	
	public void onDismiss(DialogInterface dialog) {
	}

	
	/**
	 * removeDialog drops the managed dialog, so the next show builds it again with a fresh list.
	 */
	public void onCancel(DialogInterface dialog) {
		context.removeDialog(dialogId);
	}

	
	/**
	 * For row taps, which is the row position (0 or more), turned here into the stored index of the
	 * row's profile. BUTTON_POSITIVE is -1, so every row tap passes the checks below.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// The 'which' argument contains the index position
		// of the selected item
		if (which != DialogInterface.BUTTON_POSITIVE)
			which = ((ProfileListAdapter.ListItem) mAdapter.getItem(which)).actionTag;
		// Choose and edit remove their dialog only after a row tap; delete, shortcut and copy
		// remove theirs in every case.
		switch (dialogId) {
		case Constants.DIALOG_CHOOSE_PROFILE:
			if (which != DialogInterface.BUTTON_POSITIVE) {
				context.removeDialog(Constants.DIALOG_CHOOSE_PROFILE);
				ProfileActivationUtils.activateProfile(context, which);
			}
			break;
		case Constants.DIALOG_EDIT_PROFILE:
			if (which != DialogInterface.BUTTON_POSITIVE) {
				context.removeDialog(Constants.DIALOG_EDIT_PROFILE);
				Intent i = null;
				// Honeycomb and later open the ICS preference screen; the index is passed both as
				// the extra and to Utils.setEditingProfile.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					i = new Intent(context, TabbedProfilePreferencesIcs.class);
				}else{
					i = new Intent(context, TabbedProfilePreferences.class);
				}
				i.putExtra("profileId", which);
				Utils.setEditingProfile(context,
						which);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivityForResult(i,
						EDIT_PROF_ACTIVITY);
			}
			break;
		case Constants.DIALOG_DELETE_PROFILE:
			if (which != DialogInterface.BUTTON_POSITIVE)
				Utils.deleteProfile(context, which, true);
			context.removeDialog(Constants.DIALOG_DELETE_PROFILE);
			break;
		case Constants.DIALOG_CREATE_SHORTCUT:
			if (which != DialogInterface.BUTTON_POSITIVE) {
				ProfileBean prof = Utils.getProfile(context, which);

				// The inner intent is what the shortcut fires later: the activate-profile action
				// with the profile's index and name.
				Intent shortcutIntent = new Intent();
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shortcutIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				shortcutIntent.setAction("com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE");
				shortcutIntent.putExtra("PROFILE_ID", which);
				shortcutIntent.putExtra("PROFILE_NAME", prof.getName());

				// The outer broadcast asks the launcher to install the shortcut, with the
				// profile's name and a generated icon.
				Intent putShortCutIntent = new Intent();

				putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
						shortcutIntent);
				putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						prof.getName());
				putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
						generateIcon(prof));
				putShortCutIntent
						.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

				context.sendBroadcast(putShortCutIntent);
			}
			context.removeDialog(Constants.DIALOG_CREATE_SHORTCUT);
			break;
		case Constants.DIALOG_COPY_PROFILE:
			if (which != DialogInterface.BUTTON_POSITIVE) {
				// After copying, the notification reads the profile at the same index for its
				// color and name.
				Utils.copyProfile(context, which);
				ProfileBean prof = Utils.getProfile(context, which);
				Utils.showShortNotification(context, prof.getColor(),
						prof.getName(), Constants.NOTIFICATION_COPY);
			}
			context.removeDialog(Constants.DIALOG_COPY_PROFILE);
			break;
		}

	}

	/**
	 * This method generates a bitmap for a profile based on specifications
	 */
	private Bitmap generateIcon(ProfileBean profile) {
		Resources r = context.getResources();
		// The bitmap is square, one launcher icon size per side.
		int iconSize = (int) r.getDimension(android.R.dimen.app_icon_size);
		Bitmap icon = Bitmap.createBitmap(iconSize, iconSize,
				Bitmap.Config.ARGB_8888);

		/* Determine icon for user; if custom, use it--if not, use defaults */
		int iconResource = -1;
		// For the numeric icon, getDrawable only checks that the resource exists; a
		// NotFoundException leaves iconResource at -1, so the letter is drawn.
		try {
			if (profile.getIconString() != null
					&& !profile.getIconString().equalsIgnoreCase("")
					&& profile.getIconString().length() != 0) {
				iconResource = r.getIdentifier(
						"drawable/" + profile.getIconString(), null,
						context.getPackageName());
				if (iconResource == 0)
					iconResource = -1;

			} else {
				r.getDrawable(profile.getIcon());
				iconResource = profile.getIcon();
			}
		} catch (Resources.NotFoundException nfE) {

		}
		Canvas canvas = new Canvas(icon);
		/* paint circle */
		int gradStart = Utils.getVersionSpecificUtils().getColorsNormal()[Utils.getColorIndex(context,
				profile.getColor())];
		int gradEnd = Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(context,
				profile.getColor())];
		Paint backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);
		backgroundPaint.setFilterBitmap(true);
		// The gradient runs from the bottom-left corner in the normal color to the top-right in
		// the lighter color of the profile's color index.
		backgroundPaint.setShader(new LinearGradient(0, iconSize, iconSize, 0,
				gradStart, gradEnd, Shader.TileMode.REPEAT));
		canvas.drawCircle(iconSize / 2, iconSize / 2, iconSize / 2,
				backgroundPaint);

		/*
		 * if no icon selected, get letters from profile name. else paint custom
		 * icon
		 */
		if (iconResource == -1) {
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			// The text size is a fixed 40 and is not scaled to iconSize.
			textPaint.setTextSize(40);
			textPaint.setTypeface(Typeface.SERIF);
			textPaint.setColor(Color.WHITE);
			textPaint.setShadowLayer(3, 1, 1, Color.BLACK);
			Rect textBounds = new Rect();
			textPaint.getTextBounds(profile.getName().substring(0, 1), 0, 1,
					textBounds);
			int height = textBounds.height();
			int width = textBounds.width();

			// Centers the first letter by its measured bounds: with iconSize 48 and bounds 20 wide
			// and 28 high, x is 24-10 = 14 and the baseline y is 24+14 = 38.
			canvas.drawText(profile.getName().substring(0, 1), iconSize / 2
					- width / 2, iconSize / 2 + height / 2, textPaint);
		} else {
			// The resource must be a BitmapDrawable for this cast to hold.
			Bitmap b = ((BitmapDrawable) r.getDrawable(iconResource))
					.getBitmap();
			Paint whitePaint = new Paint();
			whitePaint.setDither(true);
			whitePaint.setFilterBitmap(true);
			// SRC_ATOP with white keeps the icon's shape and alpha but paints it all white.
			whitePaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE,
					PorterDuff.Mode.SRC_ATOP));
			Rect bitmapRect = new Rect(0, 0, b.getWidth(), b.getHeight());
			// The icon is scaled into the middle 60 percent: with iconSize 48, 9.6 and 38.4
			// truncate to the rectangle from 9,9 to 38,38.
			Rect targetRect = new Rect((int) (iconSize * 0.2),
					(int) (iconSize * 0.2), (int) (iconSize * 0.8),
					(int) (iconSize * 0.8));
			canvas.drawBitmap(b, bitmapRect, targetRect, whitePaint);
		}

		return icon;
	}
}
