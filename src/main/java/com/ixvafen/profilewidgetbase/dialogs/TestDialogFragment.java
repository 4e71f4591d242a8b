/*
 * Shows a frameless dialog that pairs the current profile with a candidate profile to switch to,
 * plus an hours slider and a five-minute slider. Both the candidate and the sliders start from the
 * default alarm that AlarmHelper returns for the current profile. newInstance packs the id, title
 * and profile id into arguments, and onCreateView reads them back. Tapping the profile row moves
 * the candidate through the other profiles, and generateIcon draws each profile as a tinted
 * drawable or as its first letter. Dismissing the dialog also finishes the hosting activity.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.alarms.AlarmBean;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

//Use v4 DialogFragment to ensure backwards Compatibility

public class TestDialogFragment extends DialogFragment {

	/**
	 * Static, so every instance shares it; the slider listeners touch its positive button only
	 * while it is not null.
	 */
	private static AlertDialog mAlertDialog;
	
	/**
	 * Id of the candidate profile; each tap on the profile row advances it and skips mProfileId.
	 */
	private int mProfileToActivate;
	/**
	 * Candidate profile whose icon, name and color fill the new-profile row.
	 */
	private ProfileBean mNewProfile;
	
	private int mId;
	private String mTitle;
	private int mProfileId;
	
	/**
	 * The values go into a Bundle so they outlive re-creation of the fragment; these keys must
	 * match the ones read in onCreateView.
	 */
	public static TestDialogFragment newInstance(int id, String title, int profileId) {

		TestDialogFragment mInstance = new TestDialogFragment();
		
    	Bundle args = new Bundle();
    	args.putInt("id", id);
    	args.putString("title", title);
    	args.putInt("profileId", profileId);
    	mInstance.setArguments(args);
        
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame is drawn in either case; only the theme depends on platform level, with the
        // Holo dialog theme from API 14 and the older dialog theme below it.
        int style = DialogFragment.STYLE_NO_FRAME, theme = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			theme = android.R.style.Theme_Dialog;
		} else {
			theme = android.R.style.Theme_Holo_Dialog;
		}
		setStyle(style, theme);
    }

    @SuppressLint("NewApi") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
    	// Look up layout
    	View view = inflater.inflate(R.layout.schedule_profile_dlg, container, false); 
        // Unit words are padded with spaces so they can be appended straight after a number.
        final String sHour = " " + getResources().getString(R.string.hour) + " ";
        final String sHours = " " + getResources().getString(R.string.hours) + " ";
        final String sMinutes = " " + getResources().getString(R.string.minutes);

    	// Retrieve arguments
        mId = getArguments().getInt("id");
        mTitle = getArguments().getString("title");
        mProfileId = getArguments().getInt("profileId");
             
        // Get the previous and default profiles
		final ProfileBean profile = Utils.getProfile(getActivity(), mProfileId);
		
		AlarmBean alarm = AlarmHelper.getDefaultAlarmForProfile(getActivity(), mProfileId);
		
		// The candidate starts as the profile the default alarm points to, looked up by that
		// alarm's profile id and name.
		mNewProfile = Utils.getProfileFromIdAndName(getActivity(), alarm.getProfileId(), 
				alarm.getProfileName());
		mProfileToActivate = mNewProfile.getId();
		
        final LinearLayout profileLayout = (LinearLayout) view.findViewById(R.id.profileLayout);
        
		final ImageView ivNew = (ImageView) view.findViewById(R.id.ivNewProfileIcon);
		final TextView tvNew = (TextView) view.findViewById(R.id.tvNewProfileName);
		ImageView ivOld = (ImageView) view.findViewById(R.id.ivOldProfileIcon);
		TextView tvOld = (TextView) view.findViewById(R.id.tvOldProfileName);
		
		final TextView tvTimeHours = (TextView) view.findViewById(R.id.tvTimeHours);
		final SeekBar sbTimeHours = (SeekBar) view.findViewById(R.id.sbTimeHours);
		final TextView tvTimeMinutes = (TextView) view.findViewById(R.id.tvTimeMinutes);
		final SeekBar sbTimeMinutes = (SeekBar) view.findViewById(R.id.sbTimeMinutes);
		
		ivNew.setImageBitmap(generateIcon(mNewProfile));
		tvNew.setText(mNewProfile.getName());
		// The lighter variant of the profile's palette color tints the name, the same color
		// generateIcon uses.
		tvNew.setTextColor(Utils.getVersionSpecificUtils().getColorsLighter()[
				Utils.getColorIndex(getActivity(), mNewProfile.getColor())]);

		ivOld.setImageBitmap(generateIcon(profile));
		tvOld.setText(profile.getName());
		tvOld.setTextColor(Utils.getVersionSpecificUtils().getColorsLighter()[
				Utils.getColorIndex(getActivity(), profile.getColor())]);

		// Gives the label a text before the slider is set, in case setting it causes no change
		// callback.
		tvTimeHours.setText("0 " + sHours);
		sbTimeHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mAlertDialog != null) {
					// Enabled only when hours or minutes is non-zero, so 0 h 0 min disables it and
					// 0 h 5 min enables it; both listeners run the same test because either slider
					// can bring the total to zero.
					mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled((sbTimeMinutes.
							getProgress() == 0) && (sbTimeHours.getProgress() == 0) ? false : 
							true);
				}
				// The singular unit is used only for exactly one hour.
				if (progress == 1) {
					tvTimeHours.setText(progress + sHour);
				} else {
					tvTimeHours.setText(progress + sHours);
				}
			}
		});
		// Hours are whole multiples of 3,600,000 ms, so 5,400,000 ms gives 1. The hours slider
		// must be set first because the minutes value below reads its progress.
		sbTimeHours.setProgress((int)(alarm.getTime()/3600000));
		
		
		tvTimeMinutes.setText("0 " + sMinutes);
		sbTimeMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each step is five minutes, so progress 3 reads as 15 minutes.
				tvTimeMinutes.setText((progress*5) + sMinutes);
				if (mAlertDialog != null) {
					mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled((sbTimeMinutes.
							getProgress() == 0) && (sbTimeHours.getProgress() == 0) ? false : 
							true);
				}
			}
		});
		// Minutes come from what is left after whole hours, in steps of 300,000 ms (five minutes):
		// 5,400,000 − 3,600,000 = 1,800,000, which gives progress 6, or 30 minutes.
		sbTimeMinutes.setProgress((int)((alarm.getTime() - 
				(sbTimeHours.getProgress()*3600000))/300000));
				
		// Profile ids are cycled from 0 to count−1 with wrap-around, stepping once more when a
		// step lands on the current profile. With 4 profiles and current id 2, a candidate of 1
		// moves to 3, and a candidate of 3 wraps to 0.
		profileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			               
				//Increase index
				mProfileToActivate = (mProfileToActivate + 1) % Utils.
						getNumProfiles(getActivity());
				
				//If it's the same than the old profile, use the next one
				if (mProfileToActivate == mProfileId) {
					mProfileToActivate = (mProfileToActivate + 1) % Utils.
							getNumProfiles(getActivity());
				}
				
				// The candidate is reloaded by id and its row is redrawn the same way as on
				// creation.
				mNewProfile = Utils.getProfile(getActivity(), mProfileToActivate);
				
				ivNew.setImageBitmap(generateIcon(mNewProfile));
				tvNew.setText(mNewProfile.getName());
				tvNew.setTextColor(Utils.getVersionSpecificUtils().getColorsLighter()[
						Utils.getColorIndex(getActivity(), mNewProfile.getColor())]);

			}
		});

		return view;

    }

    
    @Override
    public void onDismiss (DialogInterface dialog) { 
    	// getActivity() returns null once the fragment is detached, so finish is called only while
    	// a host exists.
    	if (getActivity() != null) {
    		getActivity().finish();
    	}
    }

	/**
	 * Returns a square bitmap at the platform app icon size. icon holds a drawable id, or -1 when
	 * no drawable can be used, and -1 selects the first-letter drawing.
	 */
	private Bitmap generateIcon(ProfileBean profile) {
		Resources resources = getActivity().getResources();
        int iconSize = (int)resources.getDimension(android.R.dimen.app_icon_size);
        
        // Generate the bitmap
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        int icon = -1;

        // See if the icon exists
        try {
            // A named icon is looked up as a drawable in this package; getIdentifier returns 0
            // when it is absent, and that is mapped to -1.
            if (profile.getIconString()!=null && !profile.getIconString().equalsIgnoreCase("") && 
                    profile.getIconString().length()!=0) {
                // Check if the icon is valid
                icon = resources.getIdentifier("drawable/" + profile.getIconString(), 
                        null, getActivity().getPackageName());
                if (icon == 0)
                	icon = -1;
            } else {
                // Throws if the resource does not exist
                resources.getDrawable(profile.getIcon());
                // Assigned only after getDrawable succeeds, so a resource id that does not exist
                // leaves icon at -1 by way of the catch.
                icon = profile.getIcon();
            }
        } catch (Resources.NotFoundException e) {
        	// No icon
        } 
        
        // Prepare temporal canvas and paint
		Canvas canvas = new Canvas(bitmap);
		
		// Get profile colors
		int mColor = Utils.getVersionSpecificUtils().getColorsNormal()[Utils.getColorIndex(getActivity(),
				profile.getColor())];
		// This lighter palette color is the one used for the letter or the tint.
		int mColor2 = Utils.getVersionSpecificUtils().getColorsLighter()[Utils.getColorIndex(getActivity(),
				profile.getColor())];
		
		if (icon == -1) { //Draw the first letter
			// Generate the font
	        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(40);
	        textPaint.setTypeface(Typeface.SERIF);
	        textPaint.setColor(mColor2);
	        textPaint.setShadowLayer(3, 1, 1, Color.BLACK);
	        
			// Calculate height
	        Rect txtRect = new Rect();
	        // Needs a non-empty name, since substring(0, 1) throws on an empty one.
	        textPaint.getTextBounds(profile.getName().substring(0, 1), 0, 1, txtRect);
	        int textHeight = txtRect.height(); 
	        int textWidth = txtRect.width(); 
	        
	        // Centres the glyph using its measured bounds: with a 48 px icon, width 20 and height
	        // 28, x = 24 − 10 = 14 and the baseline y = 24 + 14 = 38.
	        canvas.drawText(profile.getName().substring(0, 1), iconSize / 2 - textWidth / 2,
					iconSize / 2 + textHeight / 2, textPaint);

		} else { //Draw the icon
			
			// This cast succeeds only when the drawable is a BitmapDrawable.
			Bitmap mIcon = ((BitmapDrawable) resources.getDrawable(icon)).getBitmap();
			
			Paint mPaint = new Paint();
			mPaint.setDither(true);
			mPaint.setFilterBitmap(true);
			// SRC_ATOP paints the lighter color only where the icon has pixels and keeps their
			// alpha, so the shape is recolored.
			mPaint.setColorFilter(new PorterDuffColorFilter(mColor2, PorterDuff.Mode.SRC_ATOP));

			Rect src = new Rect(0, 0, mIcon.getWidth(), mIcon.getHeight());
			// Insets the icon by 10% on each side; for a 48 px icon this is the rectangle from 4,4
			// to 43,43 after truncation.
			Rect dst = new Rect((int)(iconSize*0.1), (int)(iconSize*0.1), 
					(int)(iconSize*0.9), (int)(iconSize*0.9));
			
			canvas.drawBitmap(mIcon, src, dst, mPaint);

		}
		
		return bitmap;
	}

}
