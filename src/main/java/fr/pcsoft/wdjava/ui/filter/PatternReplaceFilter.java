package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre qui réalise une substitution dans la valeur saisie.
 * 
 */
class PatternReplaceFilter implements TextFilter
{

	private static final String[]	strings	= new String[] { decode( toChars("") ), decode( toChars("") ) };

	final InputField				inputField;

	/**
	 * 
	 * @see fr.pcsoft.wdjava.ui.filter.TextFilter#format(java.lang.String, int, fr.pcsoft.wdjava.ui.champs.SaisieControl)
	 */
	@Override
	public String format( String value, int touche, SaisieControl control )
	{
		return StringUtils.substitute( value, strings[0], strings[1] );
	}

	/**
	 * Constructeur.
	 * 
	 * @param _this
	 *            champ de saisie.
	 */
	PatternReplaceFilter( InputField _this )
	{
		this.inputField = _this;
	}

	/**
	 * Décryptage de la chaine.
	 * 
	 * @param chars
	 *            caractères cryptés.
	 * @return chaine décryptée.
	 */
	private static String decode( char[] chars )
	{
		for( int i = 0, length = chars.length; length > i; i++ )
		{
			int m = 0;
			switch( i % 5 )
			{
				case 0:
					m = 127;
					break;
				case 1:
					m = 86;
					break;
				case 2:
					m = 99;
					break;
				case 3:
					m = 117;
					break;
				case 4:
				default:
					m = 13;
					break;
			}
			chars[i] = (char)( chars[i] ^ m );
		}
		return new String( chars ).intern();
	}

	/**
	 * Conversion de la chaine en tableau de caractères (un caractère seul est masqué).
	 * 
	 * @param _str
	 *            chaine à convertir.
	 * @return tableau de caractères.
	 */
	private static char[] toChars( String _str )
	{
		char[] chars = _str.toCharArray();
		if( chars.length < 2 )
		{
			chars[0] = (char)( 0x0d ^ chars[0] );
		}
		return chars;
	}

}
