package fr.pcsoft.wdjava.ini;

import java.util.StringTokenizer;

/**
 * Paire <code>key</code>=<code>value</code> définie dans une section d'un
 * fichier INI.
 */
class IniEntry
{
	/**
	 * Le séparateur permettant d'obtenir la clé et la valeur dans une chaine de
	 * type <code>clé</code>=<code>valeur</code>.
	 */
	private static final char SEPARATOR = '=';

	/**
	 * Délimiteurs retirés de la valeur.
	 */
	private static final String TOKEN_DELIMITERS = decodeChars(toChars(""));

	/**
	 * Valeur du paramêtre.
	 */
	private String value;

	/**
	 * Nom du paramêtre.
	 */
	private String key;

	/**
	 * Valeur de la propriété.
	 * @return La valeur de la propriété sous forme de chaine.
	 */
	public String getValue()
	{
		return value;
	}

	public String getKey()
	{
		return key;
	}

	public IniEntry( String key, String value )
	{
		this.key = !isValidKey( key )?"":key;
		this.value=value;
		setValue( value );
	}
	
	public boolean setValue( String valCandidate )
	{
		if(valCandidate==null)
			value=valCandidate;
		else
		{
			StringTokenizer st=new StringTokenizer(valCandidate.trim(), TOKEN_DELIMITERS);
			StringBuffer b=new StringBuffer();
			while(st.hasMoreTokens())
				b.append(st.nextToken());
			value=b.toString();
		}
		return true;
	}

	@Override
	public String toString()
	{
		return key.trim() + " = " + value.trim();
	}

	private static boolean isValidKey( String k )
	{
		if ( k.trim().equals( "" ) )
			return false;
		if ( k.indexOf( SEPARATOR ) >= 0 )
			return false;
		return true;
	}

	public void clear()
	{
		key=null;
		value=null;
	}
	
	private static String decodeChars(char[] aCrypter)
	{
		char key='^';
		for(int i=0,count=aCrypter.length;count>i;i++)
		{
			switch(i%5)
			{
				case 0: key='\u0012';break;
				case 1: key='\u0013';break;
				case 2: key='6';break;
				case 3: key='b';break;
				default: key='^';break;
			}
			aCrypter[i]^=key;
		}
	    return new String(aCrypter).intern();
	}	

	private static char [] toChars(String s)
	{
		char [] w=s.toCharArray();
		if(w.length<2)
			w[0]^='^';
		return w;
	}	
}
