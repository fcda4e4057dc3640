/*
 * Fills a fixed template from typed input: setMask turns the mask into display text with '_' for
 * each '#' or 'U' slot, and apply writes input into those slots from a mask index onward, updating
 * text and caret position. setMask must run before apply. For mask ##/##, setMask gives __/__ and
 * apply("1234") gives 12/34 with position 4, since the digit 3 is not consumed by the slash.
 */
package fr.pcsoft.wdjava.ui.filter;

import java.util.Arrays;

public class MaskBuffer
{

	/**
	 * Kept sorted, '#' before 'U', because slots are found with Arrays.binarySearch.
	 */
	private final char[]	maskChars;

	private final char		escapeChar;

	private String			mask;

	private String			text;

	private int				position;

	public void apply( int start, int count, String input )
	{
		int i = this.mask.length();
		StringBuffer buffer = new StringBuffer( this.text );
		int j = 0;
		int k = 0;
		for( int m = 0; m < i; m++ )
		{
			char maskChar = this.mask.charAt( m );
			if( Arrays.binarySearch( this.maskChars, maskChar ) > -1 )
			{
				if( m < start ) {
					continue;
				}
				if( j < input.length() )
				{
					char filteredChar = input.charAt( j );
					filteredChar = filterChar( filteredChar, maskChar );
					// A character its slot rejects aborts the whole call, leaving text and
					// position unchanged.
					if( filteredChar == '\004' ) {
						return;
					}
					// k counts escape characters seen so far; each takes a mask index but no text
					// index, so m - k is the text index.
					buffer.setCharAt( m - k, filteredChar );
				}
				else
				{
					// Past the end of the input, slots are reset to '_' until count slots have
					// been handled.
					if( j >= count ) {
						break;
					}
					buffer.setCharAt( m - k, '_' );
				}
				j++;
			}
			else if( maskChar == this.escapeChar )
			{
				k++;
				m++;
			}
			else
			{
				if( m < start ) {
					continue;
				}
				if( j >= input.length() ) {
					continue;
				}
				// Un caractère saisi sur un littéral du masque n'est consommé que s'il n'est pas un chiffre
				char inputChar = input.charAt( j );
				if( !Character.isDigit( inputChar ) )
				{
					// A, M or P stay unconsumed when the mask's first 'U' lies at or after this
					// literal, so a later 'U' slot can take them.
					if( !( ( inputChar == 'A' || inputChar == 'M' || inputChar == 'P' ) && this.mask.indexOf( 85 ) >= m ) ) {
						j++;
					}
				}
			}
		}
		this.position = Math.min( i, start + input.length() );
		this.text = buffer.toString();
	}

	public int getPosition()
	{
		return this.position;
	}

	public void clear()
	{
		this.mask = null;
		this.text = null;
	}

	public void setMask( String newMask )
	{
		this.mask = newMask;
		int i = newMask.length();
		StringBuffer buffer = new StringBuffer( newMask.length() );
		for( int j = 0; j < i; j++ )
		{
			char maskChar = newMask.charAt( j );
			if( Arrays.binarySearch( this.maskChars, maskChar ) > -1 )
			{
				buffer.append( '_' );
			}
			else if( maskChar == this.escapeChar )
			{
				j++;
				if( j < i ) {
					buffer.append( newMask.charAt( j ) );
				}
			}
			else
			{
				buffer.append( maskChar );
			}
		}
		this.text = buffer.toString();
	}

	public String getText()
	{
		return this.text;
	}

	private char filterChar( char c, char maskChar )
	{
		switch( maskChar )
		{
			case 'U':
				if( Character.isLetter( c ) ) {
					return Character.toUpperCase( c );
				}
				break;
			case '#':
				if( Character.isDigit( c ) ) {
					return c;
				}
				break;
		}
		return '\004';
	}

	public void apply( String input )
	{
		apply( 0, this.text.length(), input );
	}

	public MaskBuffer()
	{
		char[] chars = { '#', 'U' };
		this.maskChars = chars;
		this.escapeChar = 39;
		this.mask = "";
		this.text = "";
		this.position = 0;
	}
}
