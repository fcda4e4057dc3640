/*
 * Holds the character data of a text element, which can grow by appending, together with an owner
 * reference.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

final class TextNode extends SvgElement implements OwnedSvgNode
{
	private String text;
	private SvgOwner owner;

	/**
	 * A null current text is replaced by the chunk instead of being concatenated, which avoids a
	 * leading "null"; for example, appending "ab" then "c" gives "abc".
	 */
	public final void appendText( String a_sChars )
	{
		if( text != null )
		{
			text += a_sChars;
		}
		else
		{
			text = a_sChars;
		}
	}

	public TextNode( String a_sText )
	{
		text = a_sText;
	}

	public final String getText()
	{
		return text;
	}
	public final void setText( String a_sText )
	{
		text = a_sText;
	}

	@Override
	public SvgOwner getOwner()
	{
		return owner;
	}
	@Override
	public void setOwner( SvgOwner a_iOwner )
	{
		owner = a_iOwner;
	}
}
