/* Stand-in for the segmented control library: the segment that a listener is told of. */
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

public class SegmentViewHolder
{
	private final int absolutePosition;

	public SegmentViewHolder(int absolutePosition)
	{
		this.absolutePosition = absolutePosition;
	}

	public int getAbsolutePosition()
	{
		return absolutePosition;
	}
}
