/*
 * Shows the profiles in a list dialog and applies one action to the tapped row, chosen by the
 * dialog id given to newInstance: activate it, open its editor, delete it, broadcast a launcher
 * shortcut, or return it as a plugin result. newInstance stores every setting in the fragment's
 * argument Bundle, and onCreateDialog reads them back, so the fragment should be built through
 * newInstance. Dismissing the dialog finishes the host activity, so the host closes together with
 * the picker. For shortcuts, generateIcon draws a round badge in the profile's colors showing its
 * icon or first letter.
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
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.mainmenu.MainMenuActivity;
import com.ixvafen.profilewidgetbase.plugin.PluginConstants;
import com.ixvafen.profilewidgetbase.preferences.TabbedProfilePreferences;
import com.ixvafen.profilewidgetbase.preferences.TabbedProfilePreferencesIcs;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

public class ProfilePickerDialogFragment extends DialogFragment {

	private ProfileListAdapter mAdapter;
	private int mId;
	private String mTitle;
	private boolean showTimerIcon;
	private boolean mShowConfigIcon;
	/**
	 * Request code passed with the editor launch, so the host activity can recognise that result.
	 */
	private static final int EDIT_PROF_ACTIVITY = 87;

	/**
	 * Values go into the argument Bundle rather than fields, because the framework keeps fragment
	 * arguments when it recreates the fragment.
	 */
	public static ProfilePickerDialogFragment newInstance(int id, String title, boolean showConfigIcon, boolean showTimerIcon) {
		ProfilePickerDialogFragment f = new ProfilePickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("title", title);
		args.putBoolean("showConfigIcon", showConfigIcon);
		args.putBoolean("showTimerIcon", showTimerIcon);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int theme = 0;
		// DeviceDefault themes only exist from Ice Cream Sandwich on, so older releases fall back
		// to the plain dialog theme.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			theme = android.R.style.Theme_Dialog;
		else
			theme = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;

		setStyle(DialogFragment.STYLE_NO_FRAME, theme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		mAdapter = new ProfileListAdapter(getActivity(), -1, getArguments().getBoolean("showTimerIcon"));
		mAdapter.notifyDataSetChanged();

		mId = getArguments().getInt("id");
		mTitle = getArguments().getString("title");
		mShowConfigIcon = getArguments().getBoolean("showConfigIcon");

		AlertDialog.Builder builder;
		// The Builder constructor that takes a theme needs Honeycomb or later.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(mTitle);
		else
			builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleLayout;
		// The title layout variant depends on Utils.isColorsInList, so that the title matches the
		// list styling.
		if (Utils.isColorsInList(getActivity()))
			titleLayout = inflater.inflate(R.layout.title_layout_white, (ViewGroup) getActivity().findViewById(R.id.title_layout_root));
		else
			titleLayout = inflater.inflate(R.layout.title_layout, (ViewGroup) getActivity().findViewById(R.id.title_layout_root));
		builder.setCustomTitle(titleLayout);

		TextView tv = (TextView) titleLayout.findViewById(R.id.tvTitle);
		tv.setText(mTitle);

		ImageView iv = (ImageView) titleLayout.findViewById(R.id.ivLaunchConfiguration);
		if (mShowConfigIcon) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// getActivity() still works after finish(), because finish only schedules
					// teardown. The tint marks the tapped icon. Starting from the application
					// context needs FLAG_ACTIVITY_NEW_TASK.
					getActivity().finish();
					dismiss();

					ImageView iv = (ImageView) v;
					iv.setColorFilter(0xff0099cc, PorterDuff.Mode.SRC_ATOP);

					Intent intent = new Intent(getActivity(), MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().getApplicationContext().startActivity(intent);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the title text stays where it
			// is.
			iv.setVisibility(View.INVISIBLE);
		}

		builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				dismiss();
				// The row position is used directly as the profile id in every branch below, and
				// -1 is skipped.
				if (!(item == -1)) {
					// mId selects what is done with the picked profile
					switch (mId) {
					case Constants.DIALOG_CHOOSE_PROFILE:
						ProfileActivationUtils.activateProfile(getActivity(), item);
						break;
					case Constants.DIALOG_EDIT_PROFILE:
						Intent intent;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							intent = new Intent(getActivity(), TabbedProfilePreferencesIcs.class);
						else
							intent = new Intent(getActivity(), TabbedProfilePreferences.class);

						intent.putExtra("profileId", item);
						// The profile is recorded as the one being edited before the editor is
						// launched; REORDER_TO_FRONT brings an editor that is already running to
						// the front instead of stacking a new one.
						Utils.setEditingProfile(getActivity(), item);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						getActivity().startActivityForResult(intent, EDIT_PROF_ACTIVITY);
						break;
					case Constants.DIALOG_DELETE_PROFILE:
						Utils.deleteProfile(getActivity(), item, true);
						break;
					case Constants.DIALOG_CREATE_SHORTCUT:
						ProfileBean profile = Utils.getProfile(getActivity(), item);

						Intent shortcutIntent = new Intent();
						shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The shortcut carries the profile id and name under the custom activation
						// action, so tapping it activates that profile.
						shortcutIntent.setAction("com.ixvafen.profilewidgetbase.ACTIVATE_PROFILE");
						shortcutIntent.putExtra("PROFILE_ID", item);
						shortcutIntent.putExtra("PROFILE_NAME", profile.getName());

						Intent putShortCutIntent = new Intent();
						putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
						putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, profile.getName());
						putShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, generateIcon(profile));
						// Launchers that listen for INSTALL_SHORTCUT add an icon using the name,
						// bitmap and intent above.
						putShortCutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
						getActivity().sendBroadcast(putShortCutIntent);
						break;
					case Constants.DIALOG_CHOOSE_FOR_PLUGIN:
						ProfileBean pickedProfile = Utils.getProfile(getActivity(), item);

						Intent resultIntent = new Intent();

						Bundle resultBundle = new Bundle();
						resultBundle.putString(PluginConstants.BUNDLE_PROFILE_NAME, pickedProfile.getName());
						resultBundle.putInt(PluginConstants.BUNDLE_PROFILE_ID, item);
						// The blurb is the text the plugin host shows for the setting, and the
						// bundle is what it hands back later to identify the profile.
						resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", getString(R.string.msg_plugin_profile) + " " + pickedProfile.getName());
						resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);
						getActivity().setResult(Activity.RESULT_OK, resultIntent);
						break;
					default:
						break;
					}
				}
			}
		});

		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The fragment may already be detached when the dismiss callback arrives, and then there
		// is no activity to finish.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * The bitmap is square and sized to the platform app icon dimension. A fresh ARGB_8888 bitmap
	 * starts fully transparent, so everything outside the drawn circle stays clear.
	 */
	private Bitmap generateIcon(ProfileBean profile) {
		Resources r = getActivity().getResources();
		int iconSize = (int) r.getDimension(android.R.dimen.app_icon_size);
		Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);

		int iconResource = -1;
		try {
			// A non-empty icon string names a drawable resource; getIdentifier returns 0 when none
			// exists, and that becomes the -1 sentinel meaning "draw a letter".
			if (profile.getIconString() != null && !profile.getIconString().equalsIgnoreCase("") && profile.getIconString().length() != 0) {
				iconResource = r.getIdentifier("drawable/" + profile.getIconString(), null, getActivity().getPackageName());
				if (iconResource == 0) {
					iconResource = -1;
				}
			} else {
				// The drawable is fetched only so that a missing resource id throws
				// NotFoundException here, before the id is accepted.
				r.getDrawable(profile.getIcon());
				iconResource = profile.getIcon();
			}
		} catch (Resources.NotFoundException nfe) {
			iconResource = -1;
		}

		Canvas canvas = new Canvas(icon);

		// Both palettes are indexed by the same color index, which gives a normal and a lighter
		// shade of the profile color for the gradient.
		int color1 = Utils.getVersionSpecificUtils().getColorsNormal()[Utils.getColorIndex(getActivity(), profile.getColor())];
		int color2 = Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(getActivity(), profile.getColor())];

		Paint bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setDither(true);
		bgPaint.setFilterBitmap(true);

		// The gradient runs from the bottom-left corner (color1) to the top-right corner (color2).
		bgPaint.setShader(new LinearGradient(0, iconSize, iconSize, 0, color1, color2, Shader.TileMode.REPEAT));

		canvas.drawCircle(iconSize / 2, iconSize / 2, iconSize / 2, bgPaint);

		if (iconResource == -1) {
			// No usable icon: draw the first letter of the profile name
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(40f);
			textPaint.setTypeface(Typeface.SERIF);
			textPaint.setColor(Color.WHITE);
			textPaint.setShadowLayer(3f, 1, 1, Color.BLACK);

			Rect bounds = new Rect();
			// The glyph is centred on its measured bounds; for example, with iconSize 48, width 20
			// and height 28, it is drawn at x = 24 - 10 = 14 with the baseline at y = 24 + 14 =
			// 38.
			textPaint.getTextBounds(profile.getName().substring(0, 1), 0, 1, bounds);
			int height = bounds.height();
			int width = bounds.width();
			canvas.drawText(profile.getName().substring(0, 1), iconSize / 2 - width / 2, iconSize / 2 + height / 2, textPaint);
		} else {
			Bitmap bitmap = ((BitmapDrawable) r.getDrawable(iconResource)).getBitmap();

			Paint iconPaint = new Paint();
			iconPaint.setDither(true);
			iconPaint.setFilterBitmap(true);
			// SRC_ATOP with white repaints every visible pixel of the icon white and keeps its
			// alpha, so only the icon's shape shows on the badge.
			iconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The icon is scaled into the middle half of the badge; for iconSize 48 that is the
			// square from 12 to 36.
			Rect dst = new Rect((int) (iconSize * 0.25), (int) (iconSize * 0.25), (int) (iconSize * 0.75), (int) (iconSize * 0.75));

			canvas.drawBitmap(bitmap, src, dst, iconPaint);
		}

		return icon;
	}
}
