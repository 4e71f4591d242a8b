/*
 * Shows a dialog that schedules a switch from the current profile to another one, either after a
 * length (hours plus five-minute steps) or at a fixed clock time. When the dialog is built, it
 * reads its arguments and loads the stored default alarm for the current profile to prefill the
 * target profile, the length and the end time. The listeners share mAlertDialog and keep the OK
 * button enabled only when a fixed end time is chosen or the length is above zero. Tapping the
 * profile row cycles the target and never picks the current profile. OK stores the choice as the
 * new default, activates the current profile with a formatted end-time text and sets the alarm for
 * the target. Any dismissal finishes the host activity.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.alarms.AlarmBean;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.utils.ProfileActivationUtils;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.Locale;

/**
 * Must be created through newInstance, since onCreateDialog reads all of its input from the
 * arguments bundle.
 */
public class ProfileSchedulerDialogFragment extends DialogFragment {

    /**
     * Lets the seek bar and end time listeners reach the OK button. It stays null until create()
     * at the end of onCreateDialog, and the listeners skip the button update while it is null.
     */
    private AlertDialog mAlertDialog = null;

    private int mId;
    /**
     * Passed to the builder first, but the fixed title resource set afterwards replaces it.
     */
    private String mTitle;
    /**
     * The profile the dialog was opened for; it is activated right away and is skipped when
     * cycling targets.
     */
    private int mProfileId;
    /**
     * Id of the profile the alarm will switch to; row taps change it, and setAlarm gets it on OK.
     */
    private int mProfileToActivate;
    /**
     * Profile shown in the new row and written into the saved default alarm; it is reloaded
     * whenever mProfileToActivate changes so the two stay in step.
     */
    private ProfileBean mNewProfile;

    /**
     * The keys here must match the ones read in onCreateDialog; keeping the values in arguments
     * lets them survive recreation of the fragment.
     */
    public static ProfileSchedulerDialogFragment newInstance(int id, String title, int profileId) {
        ProfileSchedulerDialogFragment f = new ProfileSchedulerDialogFragment();

        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putInt("profileId", profileId);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches use STYLE_NO_FRAME, so only the theme depends on the API level: Holo from
        // Ice Cream Sandwich on, the plain dialog theme before it.
        final int style;
        final int theme;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            style = DialogFragment.STYLE_NO_FRAME;
            theme = android.R.style.Theme_Dialog;
        } else {
            style = DialogFragment.STYLE_NO_FRAME;
            theme = android.R.style.Theme_Holo_Dialog;
        }
        setStyle(style, theme);
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Padded with spaces so a count reads as a phrase, e.g. progress 2 gives "2" + sHours.
        final String sHour = " " + getResources().getString(R.string.hour) + " ";
        final String sHours = " " + getResources().getString(R.string.hours) + " ";
        final String sMinutes = " " + getResources().getString(R.string.minutes);

        // Read from the arguments on every creation, so a recreated dialog gets the same id,
        // title and profile.
        mId = getArguments().getInt("id");
        mTitle = getArguments().getString("title");
        mProfileId = getArguments().getInt("profileId");
        // The current profile, shown in the old row.
        ProfileBean profile = Utils.getProfile(getActivity(), mProfileId);

        // The default alarm stored for the current profile supplies the initial target, length,
        // end time and checkbox state.
        AlarmBean defaultAlarm = AlarmHelper.getDefaultAlarmForProfile(getActivity(), mProfileId);
        mNewProfile = Utils.getProfileFromIdAndName(getActivity(), defaultAlarm.getProfileId(),
                defaultAlarm.getProfileName());
        // The target starts as the profile resolved from the stored id and name.
        mProfileToActivate = mNewProfile.getId();

        AlertDialog.Builder builder;
        // The Builder constructor that takes a theme exists only from Honeycomb, which is why the
        // method carries SuppressLint NewApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK).setTitle(mTitle);
        } else {
            builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle);
        }
        builder.setIcon(R.drawable.ic_schedule_dialog_icon);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.schedule_profile_dlg,
                (ViewGroup) getActivity().findViewById(R.id.schedule_layout_root));
        builder.setView(layout);
        builder.setTitle(getString(R.string.dlg_schedule_title));

        LinearLayout profileLayout = (LinearLayout) layout.findViewById(R.id.profileLayout);
        final ImageView ivNew = (ImageView) layout.findViewById(R.id.ivNewProfileIcon);
        final TextView tvNew = (TextView) layout.findViewById(R.id.tvNewProfileName);
        ImageView ivOld = (ImageView) layout.findViewById(R.id.ivOldProfileIcon);
        TextView tvOld = (TextView) layout.findViewById(R.id.tvOldProfileName);

        final TextView tvTimeHours = (TextView) layout.findViewById(R.id.tvTimeHours);
        final SeekBar sbTimeHours = (SeekBar) layout.findViewById(R.id.sbTimeHours);
        final TextView tvTimeMinutes = (TextView) layout.findViewById(R.id.tvTimeMinutes);
        final SeekBar sbTimeMinutes = (SeekBar) layout.findViewById(R.id.sbTimeMinutes);
        final CheckBox cbFixedEndTime = (CheckBox) layout.findViewById(R.id.cbFixedEndTime);
        final LinearLayout layoutFixedLength = (LinearLayout) layout.findViewById(R.id.layout_fixed_length);
        final LinearLayout layoutFixedEndTime = (LinearLayout) layout.findViewById(R.id.layout_fixed_end_time);
        final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.tpFixedEndTime);
        final TextView tvForUntil = (TextView) layout.findViewById(R.id.tvLabelForUntil);

        // Blocking descendant focus keeps the picker's inner fields from taking focus, so the time
        // is set only through the picker controls.
        timePicker.setIs24HourView(true);
        timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Attached before the checkbox is set from the stored alarm, so setChecked(true) further
        // down already swaps the sections; mAlertDialog is still null then, so the button is left
        // alone.
        cbFixedEndTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layoutFixedLength.setVisibility(View.GONE);
                    layoutFixedEndTime.setVisibility(View.VISIBLE);
                    tvForUntil.setText(R.string.dlg_schedule_time_label_2_until);
                } else {
                    layoutFixedLength.setVisibility(View.VISIBLE);
                    layoutFixedEndTime.setVisibility(View.GONE);
                    tvForUntil.setText(R.string.dlg_schedule_time_label_2_for);
                }
                // A fixed end time needs no length; a length must not be zero.
                if (mAlertDialog != null) {
                    mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                            isChecked || sbTimeMinutes.getProgress() != 0 || sbTimeHours.getProgress() != 0);
                }
            }
        });

        // Both rows are tinted with the lighter color at the profile's color index.
        ivNew.setImageBitmap(generateIcon(mNewProfile));
        tvNew.setText(mNewProfile.getName());
        tvNew.setTextColor(
                Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(getActivity(),
                        mNewProfile.getColor())]);
        ivOld.setImageBitmap(generateIcon(profile));
        tvOld.setText(profile.getName());
        tvOld.setTextColor(
                Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(getActivity(),
                        profile.getColor())]);

        // The stored length is in milliseconds and is split into whole hours plus five-minute
        // steps of the remainder; leftover seconds are dropped. Example: 5,700,000 ms gives 1
        // hour, a remainder of 2,100,000 / 300,000 = 7 steps, shown as 35 minutes.
        sbTimeHours.setProgress((int) (defaultAlarm.getTime() / (3600 * 1000)));
        sbTimeMinutes.setProgress((int) ((defaultAlarm.getTime() - (sbTimeHours.getProgress() * 3600 * 1000))
                / (60 * 5 * 1000)));
        // The singular label is used only for exactly one hour.
        tvTimeHours.setText(sbTimeHours.getProgress() + (sbTimeHours.getProgress() == 1 ? sHour : sHours));
        tvTimeMinutes.setText(sbTimeMinutes.getProgress() * 5 + sMinutes);

        // The end time is expected as "HH:MM". A null value, a missing colon or a non-number
        // throws, is caught here, and leaves the checkbox unchecked whatever the stored flag says.
        boolean validFixedEndTime = false;
        String fixedEndTime;
        try {
            fixedEndTime = defaultAlarm.getFixedEndTime();
            String[] parts = fixedEndTime.split(":");
            timePicker.setCurrentHour(Integer.parseInt(parts[0]));
            timePicker.setCurrentMinute(Integer.parseInt(parts[1]));
            validFixedEndTime = true;

        } catch (Exception e) {
            validFixedEndTime = false;
        }

        if (validFixedEndTime) {
            cbFixedEndTime.setChecked(defaultAlarm.isUseFixedEndTime());
        } else {
            cbFixedEndTime.setChecked(false);
        }

        // This listener and the minutes one below apply the rule that a length of 0 hours and 0
        // steps disables OK.
        sbTimeHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mAlertDialog != null) {
                    mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                            sbTimeMinutes.getProgress() != 0 || sbTimeHours.getProgress() != 0);
                }

                // For example, progress 1 shows "1" + sHour, and progress 0 or 3 uses sHours.
                if (progress == 1) {
                    tvTimeHours.setText(progress + sHour);
                } else {
                    tvTimeHours.setText(progress + sHours);
                }

            }
        });

        sbTimeMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Each step is five minutes, so progress 3 shows 15 minutes.
                tvTimeMinutes.setText(progress * 5 + sMinutes);

                if (mAlertDialog != null) {
                    mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                            sbTimeMinutes.getProgress() != 0 || sbTimeHours.getProgress() != 0);
                }
            }
        });

        // Advances the target modulo the profile count and skips the current profile once.
        // Example: with 4 profiles, current 1 and target 0, a tap gives 1, which equals the
        // current, so the target becomes 2; from target 3 a tap wraps to 0.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProfileToActivate = (mProfileToActivate + 1) % Utils.getNumProfiles(getActivity());
                if (mProfileToActivate == mProfileId) {
                    mProfileToActivate = (mProfileToActivate + 1) % Utils.getNumProfiles(getActivity());
                }
                mNewProfile = Utils.getProfile(getActivity(), mProfileToActivate);
                ivNew.setImageBitmap(generateIcon(mNewProfile));
                tvNew.setText(mNewProfile.getName());
                tvNew.setTextColor(
                        Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(getActivity(),
                                mNewProfile.getColor())]);
            }
        });

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // In fixed mode the picker time is zero-padded, so 7 and 5 become "07:05", the
                // same form parsed when the dialog next opens; the alarm fires at that clock time.
                // Otherwise the length is rebuilt in milliseconds, so 1 hour and 7 steps give
                // 3,600,000 + 2,100,000 = 5,700,000. In both branches the default is saved first,
                // then the current profile is activated with the formatted end time, then the
                // alarm for the target is set.
                if (cbFixedEndTime.isChecked()) {
                    // Get fixed end time from time picker
                    String fixedEndTime = String.format(Locale.getDefault(), "%02d:%02d",
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                    // Save as default alarm for current profile
                    AlarmHelper.saveDefaultAlarmForProfile(getActivity(), mProfileId,
                            new AlarmBean(
                                    mNewProfile.getId(),
                                    mNewProfile.getName(),
                                    fixedEndTime));

                    // Activate current profile
                    ProfileActivationUtils.activateProfile(
                            getActivity(),
                            mProfileId,
                            false,
                            AlarmHelper.formatTime(
                                    getActivity(),
                                    fixedEndTime));

                    // Save alarm for profile activation
                    AlarmHelper.setAlarm(getActivity(), mProfileToActivate,
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                } else {
                    // Get length of new profile from seek bars
                    long time = (sbTimeHours.getProgress() * 3600 * 1000)
                            + (sbTimeMinutes.getProgress() * 5 * 60 * 1000);

                    // Save as default alarm for current profile
                    AlarmHelper.saveDefaultAlarmForProfile(getActivity(), mProfileId,
                            new AlarmBean(
                                    mNewProfile.getId(),
                                    mNewProfile.getName(),
                                    time));

                    // Activate current profile
                    ProfileActivationUtils.activateProfile(
                            getActivity(),
                            mProfileId,
                            false,
                            AlarmHelper.formatTime(
                                    getActivity(),
                                    Long.valueOf(time)));

                    // Save alarm for profile activation
                    AlarmHelper.setAlarm(getActivity(), mProfileToActivate, time);
                }
            }
        });

        // Cancel only closes the dialog; onDismiss still runs and ends the activity.
        builder.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
        );

        // Kept in the field so the seek bar listeners can enable or disable the OK button.
        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    /**
     * Runs on OK, on cancel and on any other dismissal. The null check covers a fragment that is
     * already detached from its activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        if (getActivity() != null) {
            this.getActivity().finish();
        }
    }

    /**
     * Generates the icon of the given profile
     * 
     * @param profile
     *            The profile for which the icon should be generated
     *            
     * @return  The generated icon as bitmap
     */
    private Bitmap generateIcon(ProfileBean profile) {

        // The bitmap is a square the size of a launcher icon. A named icon string is looked up as
        // a drawable of this package; otherwise the numeric icon id is used. A resourceId of -1
        // means no drawable is available.
        final Resources r = getActivity().getResources();
        int pixels = (int) r.getDimension(android.R.dimen.app_icon_size);
        Bitmap icon = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);

        int resourceId = -1;
        try {
            // getIdentifier returns 0 when the name is unknown, and that is mapped to the same -1
            // used for "no drawable".
            if (profile.getIconString() != null && !profile.getIconString().equalsIgnoreCase("")
                    && profile.getIconString().length() != 0) {
                resourceId = r.getIdentifier("drawable/" + profile.getIconString(), null, getActivity()
                        .getPackageName());
                if (resourceId == 0) {
                    resourceId = -1;
                }
            } else {
                // Loading the drawable first checks that the id exists: a missing id throws
                // NotFoundException, and the catch below turns that into -1.
                r.getDrawable(profile.getIcon());
                resourceId = profile.getIcon();
            }
        } catch (Resources.NotFoundException ex) {
            resourceId = -1;
        }

        Canvas canvas = new Canvas(icon);
        final int normalColor = Utils.getVersionSpecificUtils().getColorsNormal()[Utils.getColorIndex(
                getActivity(), profile.getColor())];
        final int lighterColor = Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(getActivity(),
                profile.getColor())];
        // The fallback draws the first letter of the name in 40 px serif, centered from its
        // measured bounds, so the name needs at least one character. Example: on a 48 px icon, a
        // letter 20 wide and 28 high starts at x = 24 - 10 = 14 with its baseline at y = 24 + 14 =
        // 38.
        if (resourceId == -1) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(40);
            paint.setTypeface(Typeface.SERIF);
            paint.setColor(lighterColor);
            paint.setShadowLayer(3 /* radius */, 1 /* dx */, 1 /* dy */, android.graphics.Color.BLACK);
            Rect rect = new Rect();
            paint.getTextBounds(profile.getName().substring(0, 1), 0, 1, rect);
            int height = rect.height();
            int width = rect.width();
            canvas.drawText(profile.getName().substring(0, 1), pixels / 2 - width / 2, pixels / 2 + height / 2, paint);
        } else {

            // Get bitmap for icon
            Bitmap iconDrawableBmp = ((BitmapDrawable) r.getDrawable(resourceId)).getBitmap();

            // Create paint object
            Paint iconPaint = new Paint();
            // Set paint parameters
            iconPaint.setDither(true);
            iconPaint.setFilterBitmap(true);
            // SRC_ATOP paints lighterColor only over the icon's opaque pixels, keeping its shape
            // and alpha.
            iconPaint.setColorFilter(new PorterDuffColorFilter(lighterColor, PorterDuff.Mode.SRC_ATOP));

            // Create some rects defining source and target rectangle
            Rect src = new Rect(0, 0, iconDrawableBmp.getWidth(), iconDrawableBmp.getHeight());
            // The whole source bitmap is scaled into the middle 80 percent of the icon. Example:
            // for 48 px the target runs from 4 to 43, since 0.9 × 48 = 43.2 is truncated. The cast
            // above requires the resource to be a BitmapDrawable.
            Rect dst = new Rect((int) (0.1 * pixels), (int) (0.1 * pixels), (int) (0.9 * pixels),
                    (int) (0.9 * pixels));
            // Now draw the drawable on the canvas
            canvas.drawBitmap(iconDrawableBmp, src, dst, iconPaint);
        }

        // return result
        return icon;
    }
}
