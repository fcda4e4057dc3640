/*
 * Base for tree elements: it keeps one parent link, set by attach and cleared by release, and
 * finds its document by walking up through parents.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.core.debug.DebugLog;

public abstract class SvgElement implements SvgNode
{
	private SvgParent parent;

	@Override
	public void release()
	{
		parent = null;
	}

	/**
	 * A node is meant to be attached once; a second attach trips the debug assertion on the
	 * non-null parent but still replaces it.
	 */
	@Override
	public void attach( SvgParent a_iParent ) throws SvgException
	{
		DebugLog.assertNull( parent, attachMessage );
		parent = a_iParent;
	}

	@Override
	public final SvgParent getParent()
	{
		return parent;
	}

	/**
	 * Recurses up the parent chain until a node answers for itself, as SvgImage does; an element
	 * with no parent returns null.
	 */
	@Override
	public SvgImage getDocument()
	{
		return parent != null ? parent.getDocument() : null;
	}

	private static final String attachMessage = decode( toChars( "" ) );
	private static String decode(char[] p)
	{
		for( int i = 0, n = p.length; n > i; ++i )
			p[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x68 : 34 : 6 : 34 : 70;
	    return new String( p ).intern();
	}
	private static char[] toChars( String s )
	{
		char[] k = s.toCharArray();
		if( k.length < 2 )
			k[0] ^= 0x68;
		return k;
	}
}
