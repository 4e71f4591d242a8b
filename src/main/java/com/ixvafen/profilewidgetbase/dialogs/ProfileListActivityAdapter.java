/*
 * Feeds a drag-to-reorder list of the stored profiles, one row per profile with delete, edit,
 * launch and schedule buttons whose clicks go to the listener. reloadItems reads the profiles
 * through Utils, resolves each icon and text color, and keeps the list index in actionTag. getView
 * builds each row from that data. drop moves the row in memory, renumbers the tags, queues the
 * same move of stored profiles and alarms on one background thread shared by all instances, and
 * then refreshes the list.
 */
package com.ixvafen.profilewidgetbase.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.profilewidgetbase.R;
import com.ixvafen.profilewidgetbase.alarms.AlarmHelper;
import com.ixvafen.profilewidgetbase.utils.ProfileBean;
import com.ixvafen.profilewidgetbase.utils.Utils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProfileListActivityAdapter extends BaseAdapter implements
		DragSortListView.DropListener {

	/** Reorders storage off the UI thread, one drop after the other in the order they were made. */
	private static final ExecutorService STORAGE_REORDER = Executors.newSingleThreadExecutor();
	/**
	 * Rows in display order; after reloadItems or drop, the row at position i carries actionTag i.
	 */
	private final ArrayList<ListItem> mItems = new ArrayList<ListItem>();
	private final LayoutInflater mInflater;
	private ProfileListAdapterOnClickListener mListener;
	private Context mContext;

	/**
	 * One row's display data, built once per profile; actionTag is not final because drop
	 * renumbers it.
	 */
	public class ListItem {
		public final CharSequence text;
		public Drawable timeImage;
		public final int color;
		public final int letterColor;
		public Drawable image;
		public int actionTag;

		/**
		 * colorIndex is an index into the light color table. An imageResourceId of -1
		 * means no icon, and the row then shows the name's first letter.
		 */
		public ListItem(Resources res, String text, int imageResourceId,
				int colorIndex, int textColor, int actionTag) {
			this.text = text;
			color = textColor;
			// The letter color always comes from the light table, even when the row text is white.
			letterColor = Utils.getVersionSpecificUtils().getColorsLight()[colorIndex];
			timeImage = res.getDrawable(R.drawable.l_ic_alarm);
			if (imageResourceId != -1) {

				try {
					image = res.getDrawable(imageResourceId);
					// mutate gives this drawable its own state, so the color filter does not tint
					// other uses of the same resource.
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

	public interface ProfileListAdapterOnClickListener {
		public void onDeleteClick(int deleteTag);

		public void onEditClick(int editTag);

		public void onLaunchClick(int launchTag);

		public void onScheduleClick(int scheduleTag);
	}

	public ProfileListActivityAdapter(Context c,
			ProfileListAdapterOnClickListener listener) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListener = listener;
		reloadItems();
	}

	/**
	 * Rebuilds every row from the stored profiles and gives each row its list index as actionTag;
	 * it does not notify the list itself.
	 */
	public void reloadItems() {
		mItems.clear();
		Resources res = mContext.getResources();
		ProfileBean[] tmpList = Utils.getProfilesList(mContext);
		if (tmpList != null) {
			for (int i = 0; i < tmpList.length; i++) {
				int icon;
				// A named drawable wins over the numeric icon; getIdentifier returns 0 for an
				// unknown name, which becomes -1 so the row shows the letter.
				if (tmpList[i].getIconString() != null
						&& !tmpList[i].getIconString().equalsIgnoreCase("")
						&& tmpList[i].getIconString().length() != 0) {
					icon = mContext
							.getResources()
							.getIdentifier(
									"drawable/" + tmpList[i].getIconString(),
									null, mContext.getPackageName());
					if (icon == 0)
						icon = -1;
				} else {
					icon = tmpList[i].getIcon();
				}
				int color = Utils.getColorIndex(mContext, tmpList[i].getColor());
				// White is used when list coloring is off.
				int textColor = Color.WHITE;
				if (Utils.isColorsInList(mContext))
					textColor = Utils.getVersionSpecificUtils().getColorsLight()[color];
				

				mItems.add(new ListItem(res, tmpList[i].getName(), icon, color,
						textColor, i));
			}
		}
	}

	/**
	 * Inflates a new row on each call; every button carries the row's actionTag as a boxed
	 * Integer, which its handler unboxes and passes to the listener.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = (ListItem) getItem(position);

		View v = mInflater.inflate(R.layout.drag_list_item, parent, false);
		LinearLayout linLayout = (LinearLayout) v;
		TextView mContent = (TextView) linLayout.findViewById(R.id.textito);
		TextView mLetter = (TextView) linLayout.findViewById(R.id.profile_text);
		ImageView mIcon = (ImageView) linLayout
				.findViewById(R.id.profile_image);
		final ImageButton btnDelete = (ImageButton) linLayout
				.findViewById(R.id.row_profile_delete);
		final ImageButton btnEdit = (ImageButton) linLayout
				.findViewById(R.id.row_profile_edit);
		final ImageButton btnLaunch = (ImageButton) linLayout
				.findViewById(R.id.row_profile_launch);
		final ImageButton btnSchedule = (ImageButton) linLayout
				.findViewById(R.id.row_profile_program);
		btnDelete.setTag(item.actionTag);
		btnEdit.setTag(item.actionTag);
		btnLaunch.setTag(item.actionTag);
		btnSchedule.setTag(item.actionTag);

		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onDeleteClick((Integer) v.getTag());
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onEditClick((Integer) v.getTag());
			}
		});

		btnLaunch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onLaunchClick((Integer) v.getTag());
			}
		});

		btnSchedule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onScheduleClick((Integer) v.getTag());
			}
		});

		mContent.setTag(item);
		mContent.setText(item.text);
		mContent.setTextColor(item.color);
		item.timeImage.setBounds(0, 0, 50, 50);
		if (item.image == null) {
			// The name needs at least one character here.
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

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Moves the row in memory first so the list redraws at once, then queues the same move in
	 * storage. Example: moving from 1 to 3 in A,B,C,D rotates the sublist B,C,D left to give
	 * A,C,D,B, and the queued swaps (1,2) then (2,3) turn the stored A,B,C,D into A,C,B,D and then
	 * A,C,D,B.
	 */
	public void drop(int from, int to) {
		System.out.println(from);
		System.out.println(to);
		if (to > from) {
			Collections.rotate(mItems.subList(from, to + 1), -1);
			// Renumbers actionTag to the new order, so button clicks report the profile's new
			// stored index.
			for (int i = 0; i < Utils.getNumProfiles(mContext); i++) {
				ListItem item = mItems.get(i);
				item.actionTag = i;
			}
		} else if (from > to) {
			Collections.rotate(mItems.subList(to, from + 1), 1);
			for (int i = 0; i < Utils.getNumProfiles(mContext); i++) {
				ListItem item = mItems.get(i);
				item.actionTag = i;
			}
		}
		// On the single shared thread the storage steps of consecutive drops never interleave;
		// alarms are swapped along with each profile pair and then adjusted once after the whole
		// move.
		STORAGE_REORDER.execute(new Runnable() {
			public void run() {
				if (to > from) {
					for (int i = from; i < to; ++i) {
						Utils.swapProfiles(mContext, i, i + 1);
						AlarmHelper.swapAlarms(mContext, i, i + 1);
					}
				} else if (from > to) {
					// Moving up walks from 'from' down to 'to', shifting the profile one slot at a
					// time.
					for (int i = from; i > to; --i) {
						Utils.swapProfiles(mContext, i, i - 1);
						AlarmHelper.swapAlarms(mContext, i, i - 1);
					}
				}
				AlarmHelper.fixAlarmsAfterReordering(mContext);
			}
		});
		this.notifyDataSetChanged();

	}

}
