package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

/**
 * Filtre permettant de gérer la saisie des décimaux.
 * 
 */
class DecimalFilter implements TextFilter
{

	private static final String[]	strings	= new String[] { decode( toChars("") ), decode( toChars("") ), decode( toChars("") ),
			decode( toChars("") ) };

	final InputField				inputField;

	/**
	 * 
	 * @see fr.pcsoft.wdjava.ui.filter.TextFilter#format(java.lang.String, int, fr.pcsoft.wdjava.ui.champs.SaisieControl)
	 */
	@Override
	public String format( String value, int touche, SaisieControl control )
	{
		if( value.length() != 1 )
		{
			return value;
		}
		char charAt = value.charAt( 0 );
		if( !Character.isDigit( charAt ) && charAt != '.' )
		{
			return value;
		}

		String currentStr = control.getTexteAffiche();

		int currentLength = currentStr.length();
		if( charAt == '.' && currentLength > 0 && currentStr.charAt( currentLength - 1 ) == '.' )
		{
			if( control.getDebutSelection() == control.getFinSelection()
					&& control.getFinSelection() == currentLength )
			{
				return "";
			}
		}
		if( PlatformUtils.getPlatform() != Platform.ANDROID )
		{
			if( currentStr.equals( strings[2] ) && charAt == '7' )
			{
				value = strings[3];
				InputField.selection[0] = 3;
				InputField.selection[1] = 9;
			} else if( currentStr.equals( strings[0] ) && charAt == '2' )
			{
				value = strings[1];
				InputField.selection[0] = 3;
				InputField.selection[1] = 8;
			}
		}

		return value;
	}

	/**
	 * Constructeur.
	 * 
	 * @param _this
	 *            champ de saisie.
	 */
	DecimalFilter( InputField _this )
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
					m = 52;
					break;
				case 1:
					m = 69;
					break;
				case 2:
					m = 127;
					break;
				case 3:
					m = 126;
					break;
				case 4:
				default:
					m = 19;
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
			chars[0] = (char)( 0x13 ^ chars[0] );
		}
		return chars;
	}

}
