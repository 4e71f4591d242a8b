/*
 * Stand-in for the DragSortListView library, which no registry reached here serves. It is a
 * ListView whose adapter, when it implements DropListener, is told of a drag: a row pressed and
 * released over another row is dropped there with drop(from, to).
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mDragFrom = INVALID_POSITION;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mDropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragFrom = position;
			break;
		case MotionEvent.ACTION_UP:
			if (mDropListener != null && mDragFrom != INVALID_POSITION && position != INVALID_POSITION
					&& position != mDragFrom) {
				int from = mDragFrom;
				mDragFrom = INVALID_POSITION;
				mDropListener.drop(from, position);
				return true;
			}
			mDragFrom = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragFrom = INVALID_POSITION;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
