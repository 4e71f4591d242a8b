/*
 * Supplies the rows of a profile picker list, built once in the constructor from the stored
 * profiles. One profile can be left out, and each row can show a schedule button that opens
 * ProfileSchedulerActivity for its profile and finishes the hosting activity. Each row keeps the
 * profile's stored index in actionTag, which callers use in place of the row position. Icons,
 * tinting and the first-letter fallback follow the same rules as the reorderable list.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;

import java.util.ArrayList;

public class ProfileListAdapter extends BaseAdapter {

	private final ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	private final LayoutInflater mInflater;
	private final Context mContext;

	public class ListItem {
		public final CharSequence text;
		public Drawable timeImage;
		public final int color;
		public final int letterColor;
		public Drawable image;
		public final int actionTag;
		public final boolean showTimerIcon;

		/**
		 * imageResourceId -1 means the first letter of the name is shown instead of an icon.
		 * colorIndex indexes the light color table.
		 */
		public ListItem(Resources res, String text, int imageResourceId,
				int colorIndex, int textColor, int actionTag,boolean showTimerIcon) {
			this.showTimerIcon = showTimerIcon;
			this.text = text;
			color = textColor;
			letterColor = Utils.getVersionSpecificUtils().getColorsLight()[colorIndex];
			timeImage = res.getDrawable(R.drawable.l_ic_alarm);
			if (imageResourceId != -1) {

				try {
					image = res.getDrawable(imageResourceId);
					// mutate keeps the tint from spreading to other users of the same drawable.
					image.mutate();
					image.setColorFilter(Utils.getVersionSpecificUtils().getColorsLight()[colorIndex],
							PorterDuff.Mode.SRC_ATOP);
				} catch (Resources.NotFoundException e) {
					image = null;
				}

			} else {
				image = null;
			}
			this.actionTag = actionTag;
		}
	}

	/**
	 * The excluded profile is skipped, but loop indexes keep counting, so positions close up while
	 * actionTag keeps the stored index. Example: excluding 1 from A,B,C gives positions 0 and 1
	 * with actionTags 0 and 2.
	 */
	public ProfileListAdapter(Context c, int profileToExclude, boolean showTimerIcon) {
		mItems.clear();
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources res = mContext.getResources();
		ProfileBean[] tmpList = Utils.getProfilesList(mContext);
		if (tmpList != null) {
			for (int i = 0; i < tmpList.length; i++) {
				int icon;
				// A named drawable is tried first, and getIdentifier's 0 becomes -1 for the letter
				// fallback; otherwise the numeric icon is used.
				if (tmpList[i].getIconString() != null
						&& !tmpList[i].getIconString().equalsIgnoreCase("")
						&& tmpList[i].getIconString().length() != 0) {
					icon = c.getResources()
							.getIdentifier(
									"drawable/" + tmpList[i].getIconString(),
									null, c.getPackageName());
					if (icon == 0)
						icon = -1;
				} else {
					icon = tmpList[i].getIcon();
				}
				int color = Utils.getColorIndex(mContext, tmpList[i].getColor());
				int textColor;
				if (Utils.isColorsInList(mContext))
					textColor = Utils.getVersionSpecificUtils().getColorsLight()[color];
				else {
					// Without list colors, text is black on GINGERBREAD_MR1 and earlier and white
					// on later versions.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
						textColor = Color.BLACK;
					else
						textColor = Color.WHITE;
				}
				
				if(i != profileToExclude)
					mItems.add(new ListItem(res, tmpList[i].getName(), icon, color,
							textColor, i,showTimerIcon));
			}
		}
	}

	/**
	 * Inflates a fresh row on each call; the schedule button and its separator appear only when
	 * showTimerIcon is set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = (ListItem) getItem(position);

		View v = mInflater.inflate(R.layout.add_list_item, parent, false);
		LinearLayout linLayout = (LinearLayout) v;
		TextView mContent = (TextView) linLayout.findViewById(R.id.textito);
		TextView mLetter = (TextView) linLayout.findViewById(R.id.profile_text);
		ImageView mIcon = (ImageView) linLayout
				.findViewById(R.id.profile_image);

		mContent.setTag(item);
		mContent.setText(item.text);
		mContent.setTextColor(item.color);
		View schedule = linLayout.findViewById(R.id.scheduleProfileBtn);
		View separator = linLayout.findViewById(R.id.separator);
		if(item.showTimerIcon){			
			// The row's stored index is passed to the scheduler as profileId. The context must be
			// an Activity, because it is cast and finished after the launch.
			schedule.setTag(item.actionTag);
			schedule.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i = new Intent(v.getContext(),ProfileSchedulerActivity.class);
					i.putExtra("profileId", Integer.parseInt(v.getTag().toString()));
					v.getContext().startActivity(i);
					((Activity)v.getContext()).finish();
				}
			});
		}else{
			schedule.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
		}
		item.timeImage.setBounds(0, 0, 50, 50);
		
		if (item.image == null) {
			// The profile name must have at least one character.
			mLetter.setText(item.text.subSequence(0, 1));
			mLetter.setTextColor(item.letterColor);
			mLetter.setVisibility(View.VISIBLE);
			mIcon.setVisibility(View.GONE);
		} else {
			mIcon.setImageDrawable(item.image);
			mIcon.setVisibility(View.VISIBLE);
			mLetter.setVisibility(View.GONE);
		}
		return v;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * Ids are row positions, not stored indexes; the stored index is in actionTag.
	 */
	public long getItemId(int position) {
		return position;
	}

}
