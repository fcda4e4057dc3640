package fr.pcsoft.wdjava.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Section d'un fichier INI.
 */
public class IniSection
{
	/** Début d'un entête de section d'un fichier INI. */
	public static final char SECTION_START = '[';

	/** Fin d'un entête de section d'un fichier INI. */
	public static final char SECTION_END = ']';

	/**
	 * Char indiquant que la ligne est un commentaire dès qu'il se trouve en
	 * début de ligne.
	 */
	private static final char COMMENT = ';';

	/**
	 * Char utilisé comme séparateur <code>clé=valeur</code>.
	 */
	private static final char EQUALS = '=';

	/**
	 * Taille du tampon en octets.
	 */
	private static final int BUFFER_SIZE=1024;

	private static final String separator=decodeChars(toChars(""));

	/**
	 * Caractères interdits dans les chaines nom de section / clé.
	 */
	private static final char[] BRACKETS = new char[] { SECTION_START,
																			SECTION_END };

	/**
	 * Nom de la section.
	 */
	private String name;

	/**
	 * Liste des paires clé / valeur {@link IniEntry} pour la section courrante.
	 */
	private Map entries;
	
	
	public IniSection( String name )
	{
		this.name=!isValidName( name )?"":name;
		entries=new HashMap();
	}

	/**
	 * Enregistre la section courante dans le flux spécifié.
	 * 
	 * @param out
	 *            Le flux pour l'écriture de la section.
	 * @throws IOException 
	 */
	public void writeTo( PrintWriter out ) throws IOException
	{
		for(Iterator it=entries.values().iterator();it.hasNext();) {
			out.println(((IniEntry)it.next()).toString());
		}
		if(out.checkError())
			throw new IOException();
	}
	
	public void readFrom( BufferedReader input ) throws IOException
	{
		int equals;
		while(input.ready()) {
			input.mark(BUFFER_SIZE);
			String s=input.readLine();
			if(s==null)
				return;
			s=s.trim();
			IOException f=null;
			try
			{
				if(s.length()>0 &&
					s.charAt(0)==IniSection.SECTION_START)
				{
					input.reset();
					break;
				}
			}
			catch(IOException fe){
				f=fe;
			}
			finally{
				if(f!=null)
					throw f;
			}
			if(s.equals(""))
				continue;
			if(s.charAt(0)==IniSection.COMMENT)
				continue;
			
			equals=-1;
			
			int count = s.length();
			for ( int i = 0; i < count && equals < 0; i++ ) {
				if(s.charAt( i )==EQUALS)
					equals=i;
			}
			
			if(equals==0)
				continue;
			if(equals<0)
			{	
				putEntry(s, "");
			} else {
				String key=s.substring(0, equals);
				s=s.substring(++equals);
				putEntry(key,s);
			}
		}
	}

	/**
	 * Vérifie si le nom de section donnée est valide.
	 * 
	 * @param sectionName
	 *            Le nom de la section.
	 * @return <code>true<code> si le nom de section est valide.
	 *         <code>false</code> sinon.
	 */
	private static boolean isValidName( String sectionName )
	{
		if ( sectionName.trim().equals( "" ) )
			return false;
		for ( int i = 0; i < BRACKETS.length; i++ )
			if ( sectionName.indexOf( BRACKETS[i] ) >= 0 )
				return false;
		return true;
	}

	/**
	 * Fournit la valeur d'une clé.
	 * @param key La clé du paramètre recherché
	 */
	public String getValue( String key ) {
		key=IniFile.normalizeKey(key);
		if ( hasEntry( key ) )
			return getEntry( key ).getValue();
		else
			return null;
	}
	
	/**
	 * Vérifie si la section courante possède une entrée qui correspond à la clé fournie
	 * @param key La clé de la variable (ne peut pas être <code>null</code>)
	 * 
	 * @return <code>true</code> si une entrée a été trouvée à cette clé, sinon <code>false</code>
	 */
	public boolean hasEntry( String key ) {
		return entries.containsKey(IniFile.normalizeKey(key));
	}
	
	/**
	 * Supprime l'entrée de la section
	 * @param keyCandidate Une chaine contenant la clé de l'entrée
	 * @return <code>true</code> si l'enregistrement a été supprimé, sinon <code>false</code>
	 */
	public boolean removeEntry( String keyCandidate ) {
		keyCandidate = IniFile.normalizeKey(keyCandidate);
		if(hasEntry(keyCandidate))
		{
			entries.remove(keyCandidate);
			return true;
		}
		return false;
	}
	
	/**
	 * Ajoute / modifie une entrée dans la section courante
	 * @param keyCandidate Une chaine de caractères contenant la clé de l'entrée
	 * @param valeur Une chaine de caractères contenant la valeur de l'entrée
	 * 
	 * @return true si l'enregistrement a été ajouté
	 */
	public boolean putEntry( String keyCandidate, String valeur ) {
		String normalizedKey = IniFile.normalizeKey(keyCandidate);
		if(hasEntry( normalizedKey ))
			return getEntry(normalizedKey).setValue(valeur);
		else
		{
			IniEntry en=new IniEntry(keyCandidate,valeur);
			entries.put(normalizedKey,en);
		}
		return true;
	}
	
    /**
     * Fournit la paire 
     * @param cle La clé à rechercher
     * @return une instance de {@link IniEntry} <code>cle</code>=<code>valeur</code>.
     */
	private IniEntry getEntry( String cle ) {
		return ( IniEntry ) entries.get(cle);
	}

	
    /**
     * Liste les variables
     * @return une chaine de caractères contenant la liste des clés.
     */
	public String toText() {
		StringBuffer sb=new StringBuffer("");
		for(Iterator it=entries.values().iterator();it.hasNext();) {
			IniEntry s=(IniEntry)it.next();
			sb.append(s.getKey().trim());
			sb.append(separator);
		}
		return sb.toString();
	}

	/**
	 * Fournit une chaine en mode <code>[</code> nom_section <code>]</code>.
	 * 
	 * @return La chaine de la section.
	 */
	String formatHeader()
	{
		return SECTION_START + name.trim() + SECTION_END;
	}

	/**
	 * Le nom de la section courante.
	 * @return le nom de la section
	 */
	public String getName() {
		return name;
	}

	public void clear()
	{
		name=null;
		if(entries!=null)
		{
			for(Iterator it=entries.values().iterator();it.hasNext();) {
				IniEntry s=(IniEntry)it.next();
				if(s!=null)
					s.clear();
			}
			entries.clear();
			entries=null;
		}
	}
	
	private static String decodeChars(char[] aCrypter)
	{
		char key='B';
		for(int i=0,count=aCrypter.length;count>i;i++)
		{
			switch(i%5)
			{
				case 0: key='\u0019';break;
				case 1: key='\\';break;
				case 2: key='\r';break;
				case 3: key='7';break;
				default: key='B';break;
			}
			aCrypter[i]^=key;
		}
	    return new String(aCrypter).intern();
	}	

	private static char [] toChars(String s)
	{
		char [] w=s.toCharArray();
		if(w.length<2)
			w[0]^='B';
		return w;
	}	
}
