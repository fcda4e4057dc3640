/*
 * Holds one segment of a DateTimeMask: kind and length come from the constructor, position starts
 * at 0 and changes only through setPosition, and the mask and startIndex arguments are not stored.
 */
package fr.pcsoft.wdjava.ui.filter;

class MaskSegment
{
	public int getKind()
	{
		return kind;
	}

	public void setPosition( int position )
	{
		this.position = position;
	}

	public MaskSegment( DateTimeMask _this, String mask, int startIndex, int segmentType, int length )
	{
		this.dateTimeMask = _this;
		this.position = 0;
		this.kind = 0x0f;
		this.length = 0;
		this.kind = segmentType;
		this.length = length;
	}

	private int	position;

	private int	kind;

	private int	length;

	final DateTimeMask	dateTimeMask;

	public int getLength()
	{
		return length;
	}

	public int getPosition()
	{
		return position;
	}
}
