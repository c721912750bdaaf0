/* Stand-in for the segmented control library: its segments are its child views; a tap selects one and tells the listeners. */
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class SegmentedControl extends LinearLayout
{
	private final List<OnSegmentSelectedListener> listeners = new ArrayList<>();
	private int selected = -1;

	public SegmentedControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child)
	{
		super.onViewAdded(child);
		child.setOnClickListener(view -> setSelectedSegment(indexOfChild(view)));
	}

	public void setSelectedSegment(int position)
	{
		boolean reselected = position == selected;
		selected = position;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.TRANSPARENT);
		for (OnSegmentSelectedListener listener : listeners)
			listener.onSegmentSelected(new SegmentViewHolder(position), true, reselected);
	}

	public void addOnSegmentSelectListener(OnSegmentSelectedListener listener)
	{
		listeners.add(listener);
	}

	public int getLastSelectedAbsolutePosition()
	{
		return selected;
	}
}
