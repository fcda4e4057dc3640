package fr.pcsoft.wdjava.ini;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueHolder;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileEncoding;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class IniFile
{
	/**
	 * Les sections du fichier, indexées par nom normalisé.
	 */
	private LinkedHashMap sections=new LinkedHashMap();
	
	/**
	 * Séparateur ajouté après chaque nom de section dans la liste des sections.
	 */
	private static final String separator=decodeChars(toChars(""));

	public void load(File fichier) throws IOException
	{
		BufferedReader r=null;

		try
		{
			ValueHolder<FileEncoding> codage = new ValueHolder<FileEncoding>();
			InputStream stream=null;
			
			try {
				stream=StreamUtils.openInputStream(fichier, codage);
			} catch (FileException e) {
				throw new IOException(e.getMessage());
			}
			
			FileEncoding encoding = codage.get();
			if(encoding!=null)
			{
				r=new BufferedReader(new InputStreamReader(stream,encoding.getCharsetName()));
			}
			else
			{
				r=new BufferedReader(new InputStreamReader(stream));
			}
				
			IniSection lastSection=null;
			while(r.ready())
			{
				String s=r.readLine().trim();
				if(s.length() > 0 && s.charAt(0) == '[')
				{
					int i = s.indexOf(']');
					if(i >= 0 )
					{
						String sectionName=s.substring(1, i);
						addSection(sectionName);
						lastSection=getSection(sectionName);
					}
				}
				if(lastSection!=null)
					lastSection.readFrom(r);
			}
			r.close();
			r=null;
		}
		finally
		{
			if(r!=null)
				r.close();
		}
	}
	
	public void saveToPath( String cheminDuFichier ) throws IOException
	{
		save( new File(cheminDuFichier) );
	}

	/**
	 * Lit une valeur dans un fichier INI.
	 * @param section
	 *            La section recherchée.
	 *            <p>
	 *            <code>""</code> avec une clé <code>""</code> renvoie la liste des sections.
	 * @param key
	 *            La clé recherchée.
	 *            <p>
	 *            <code>null</code> renvoie la valeur par défaut, <code>""</code> renvoie toutes les clés de la section.
	 * @param defaut
	 *            La valeur par défaut.
	 * @param iniFile
	 *            Le chemin du fichier INI.
	 *            <p>
	 *            <code>null</code> renvoie la valeur par défaut.
	 * @return La valeur du fichier INI.
	 */
	public static String readValue( String section, String key, String defaut, String iniFile )
	{
		if((iniFile!=null) && (key!=null) )
		{
			File f=FileUtils.toFile(iniFile);
			if(f.exists())
			{
				IniFile ini = new IniFile();
				try {
					ini.load(f);
					if ( section.compareTo("") == 0  && key.compareTo("") == 0 )
					{
						return ini.toText();
					}
					
					if ( key.compareTo("") == 0  )
					{
						if(ini.hasSection(section))
						{
							return ini.getSection( section ).toText();
						
						}
						return defaut;
					}
					
					if((ini.hasSection(section)) && ini.hasKey(section, key))
						return ini.getValue(section, key);
					
				}catch(IOException exc)
				{
					// Fichier illisible : on renvoie la valeur par défaut
				}
				finally{
					ini.close();
				}
			}
		}
		return defaut;
	}
	
	/**
	 * Ecrit une valeur dans un fichier INI.
	 * @param section 
	 * 		La section dans laquelle écrire. 
	 * 		<br>Si <code>null</code> ou <code>""</code>, ne fait rien.
	 * @param key 
	 * 		La clé dans laquelle écrire. 
	 * 		<br>si la clé est <code>null</code> ou vide, la section est détruite.
	 * @param value 
	 * 		La valeur à écrire. 
	 * 		<br>si la valeur est <code>null</code> ou vide, la clé est détruite.
	 * @param iniFile 
	 * 		Le chemin du fichier INI. Ce fichier sera créé si besoin.
	 * @return <code>true<code> si la valeur a bien été modifiée.
	 * 		<br><code>false</code> en cas d'impossibilité d'écrire dans le fichier INI.
	 */
	public static boolean writeValue( String section, WDObjet key, WDObjet value, String iniFile )
	{
		File f=FileUtils.toFile(iniFile);
		if( section==null )
			return false;
		if( section.equalsIgnoreCase("") )
			return false;
		IniFile ini=null;
		boolean bResult = false;
		try
		{
			// Création du fichier INI si besoin
			if( f.exists() || f.createNewFile())
			{
				ini=new IniFile();
				ini.load(f);
				String k = key.getString();
				String v = value.getString();
				
				/* Valeur vide : destruction de la clé.
				 * Clé vide : destruction de la section.
				 */
				if((value.isNull() || v.compareTo("")==0) && !(key.isNull() || k.compareTo("")==0) )
				{
					ini.removeKey(section, k);
					bResult=true;
				}
				else if( key.isNull() || k.compareTo("")==0 )
				{
					ini.removeSection(section);
					bResult=true;
				}
				else
				{
					if(ini.hasSection(section) || ini.addSection(section))
						bResult=ini.setValue(section, k, v);
				}
				
				if(bResult)
					ini.save(f);
			}
		}catch(IOException exc)
		{
			bResult=false;
		}
		finally{
			if(ini!=null)
				ini.close();
		}
		
		return bResult;
	}
		
	
	private IniSection getSection(String sectionName) {
		return (IniSection) sections.get( normalizeKey(sectionName) );
	}

	public void writeSections(OutputStreamWriter outputWriter)throws IOException
	{
		PrintWriter pw=null;
		try
		{
			pw=new PrintWriter(outputWriter,true);
			Iterator it=sections.values().iterator();
			while (it.hasNext())
			{
				IniSection s=(IniSection)it.next();
				// Juste l'entête de section
				pw.println(s.formatHeader());
				// Et maintenant les paramètres
				s.writeTo(pw);
			}
		}
		finally
		{
			if(pw!=null)
				pw.close();
			if(outputWriter!=null)
				outputWriter.close();
			
		}
	}
	
	public void save(File f) throws IOException
	{
		OutputStream out = new FileOutputStream(f);
		try
		{
			writeTo(out);
		}
		finally
		{
			out.close();
		}
	}
	
	public void close()
	{
		if( sections != null ) {
			for ( Iterator it = sections.values().iterator(); it.hasNext(); ) {
				IniSection sec = ( IniSection ) it.next();
				if ( sec != null )
					sec.clear();
			}
			sections.clear();
			sections = null;
		}
	}
	
	public boolean addSection(String sectionName)
	{
		String normalizedSectionName=normalizeKey( sectionName );
		if(!hasSection(normalizedSectionName))
		{
			sections.put(normalizedSectionName,new IniSection(sectionName));
			return true;
		}
		return false;
	}

	public boolean hasSection(String sectionName) {
		return sections.containsKey( normalizeKey(sectionName) );
	}
	
	public boolean hasKey( String section, String key ) {
		return hasSection( section ) && getSection( section ).hasEntry( key );
	}

	public boolean setValue( String section, String key, String value) {
		if(hasSection(section))
			return getSection( section ).putEntry( key, value );
		return false;
	}

	public String toText() {
		StringBuffer sb=new StringBuffer("");
		for(Iterator it=sections.values().iterator();it.hasNext();) {
			IniSection s=(IniSection)it.next();
			sb.append(s.getName());
			sb.append(separator);
		}
		return sb.toString();
	}

	public boolean removeSection(String section)
	{
		String normalizedSectionName=normalizeKey(section);
		if(hasSection(normalizedSectionName))
		{
			sections.remove(normalizedSectionName);
			return true;
		}
		return false;
	}

	public boolean removeKey(String sectionName, String key)
	{
		if(hasSection(sectionName))
			return getSection( sectionName ).removeEntry(key);
		return false;
	}

	public String getValue(String sectionName, String key)
	{
		if(hasSection(sectionName))
		{
			IniSection s=getSection(sectionName);
			if(s.hasEntry(key))
				return s.getValue(key);
		}
		return null;
	}

	/**
	 * Normalise un nom (minuscules, sans espaces aux extrémités) pour ignorer la casse.
	 */
	static String normalizeKey( String name )
	{
		return name.toLowerCase().trim();
	}

	public void writeTo(OutputStream outStream) throws IOException {
		writeSections( new OutputStreamWriter( outStream ) );
	}
	
	private static String decodeChars(char[] aCrypter)
	{
		char r='<';
		for(int i=0,count=aCrypter.length;count>i;i++)
		{
			switch(i%5)
			{
				case 0: r='-';break;
				case 1: r='\u0019';break;
				case 2: r='\u0002';break;
				case 3: r='G';break;
				default: r=';';break;
			}
			aCrypter[i]^=r;
		}
	    return new String(aCrypter).intern();
	}

	private static char [] toChars(String s)
	{
		char [] w=s.toCharArray();
		if(w.length<2)
			w[0]^=';';
		return w;
	}	
	
}
