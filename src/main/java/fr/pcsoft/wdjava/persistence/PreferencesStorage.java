/*
 * Keeps field values in the Android SharedPreferences file named after the project's APK, as flat
 * string keys made of a node name, the separator and a value name. saveFieldValue stores a value
 * together with the field's QUID and checksum, and loadFieldValue returns it only while both still
 * match the field. buildNodeName derives the node name and caches it on the element. splitKey
 * turns a full key into a node part and a value name for getValue, putValue and remove. Each write
 * is committed at once, while the layout and flag methods do nothing.
 */
package fr.pcsoft.wdjava.persistence;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.UiField;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.UiElement;

import java.util.StringTokenizer;

public class PreferencesStorage extends PersistenceStorage
{
	/**
	 * Read by index: entry 0 is the value name used by loadValue and saveValue, 1 is the checksum
	 * key, 2 is the QUID key, and 3 is a pattern that splitKey strips.
	 */
	private static final String[] keyNames = new String[]{unmask(toMaskedChars("")),unmask(toMaskedChars("")),unmask(toMaskedChars("")),unmask(toMaskedChars(""))};
	
	/**
	 * Clears every entry of the preferences file, not only keys written here, and returns true
	 * whenever the preferences were available.
	 */
	@Override
	public boolean clearAll()
	{
		boolean b = false;
		SharedPreferences p = getPreferences();
		if(p!=null)
		{
			Editor e = p.edit();
			e.clear();
			e.commit();
			b = true;
		}
		return b;
	}
	@Override
	public int getStorageType()
	{
		return 0;
	}
	@Override
	public String getSeparator()
	{
		return "";
	}
	/**
	 * Returns true only when the combined key existed, and commits only in that case, so removing
	 * an absent key writes nothing.
	 */
	@Override
	public boolean remove(String iNomNoeud)
	{
		String[] noeud_nom = splitKey(iNomNoeud);
		
		boolean b = false;
		SharedPreferences p = getPreferences();
		if(p!=null)
		{
			Editor e = p.edit();
			
			String nom_clef = noeud_nom[0] + getSeparator() + noeud_nom[1];
			if(p.contains(nom_clef))
			{
				e.remove(nom_clef);
				b = true;
			}
			if(b)
				e.commit();
		}
		return b;
	}
	private final SharedPreferences getPreferences()
	{
		return AppContext.getInstance().getSharedPreferences(AppContext.getInstance().getProject().getNomAPK());
	}
	@Override
	public void saveFlags(String iArrTxtSelection, String iNomDerniereFenetreOuverte, boolean iAutoSaveLayout, boolean iAutoSaveForm, boolean iAutoSaveState, boolean iGenerateForm)
	{
		// Nothing
	}
	/**
	 * The node name cached on the field is rebuilt when it is empty or was built for another
	 * storage type. A null value is stored as an empty string. The value, QUID and checksum share
	 * one commit, so loadFieldValue sees them together.
	 */
	@Override
	public void saveFieldValue(UiField iChamp, String iNomColonne, String iValeur)
	{
		String nomNoeud = iChamp.getNomNoeudPersistance();
		if(nomNoeud.equals("") || iChamp.getTypeSupportPersistance() != getStorageType())
		{
			nomNoeud = buildNodeName((UiElement)iChamp);
			iChamp.setNomNoeudPersistance(nomNoeud, getStorageType());
		}
		if(iValeur==null)
			iValeur = "";
		
		SharedPreferences p = getPreferences();
		if(p!=null)
		{
			Editor e = p.edit();
			e.putString(nomNoeud + getSeparator() + iNomColonne, iValeur);
			e.putLong(nomNoeud + getSeparator() + keyNames[2], iChamp.getQUID());
			e.putString(nomNoeud + getSeparator() + keyNames[1], iChamp.getChecksum());
			e.commit();
		}
	}
	@Override
	public String getValue(String iNomNoeud)
	{
		String[] noeud_nom = splitKey(iNomNoeud);
		String valeur = null;
		SharedPreferences p = getPreferences();
		if(p!=null)
		{
			valeur = p.getString(noeud_nom[0] + getSeparator() + noeud_nom[1], null);
		}
		return valeur;
	}
	@Override
	public void saveLayout(String iArrInfosPositionTaille, String iEcartInterLigne, String iEcartInterColonne, String iLargeurPositionPartieFixe, String iDerniereDimension)
	{
		// Nothing
	}
	@Override
	public WDEntier4[] getLayout()
	{
		// Nothing
		return null;
	}
	@Override
	public void saveControlLayout(String iCleNoeud, String iValIdentifiant, String iValContenu, String iValCouleurFond, String iValPolice, String iValImage, String iValFonction, String iValCellule, boolean iSaveInfoAncrage)
	{
		// Nothing
	}
	@Override
	public WDEntier4[] getControlLayout(UiElement iChamp)
	{
		// Nothing
		return null;
	}
	@Override
	public WDEntier4[] getWindowLayout(WDFenetre iFenetre)
	{
		// Nothing
		return null;
	}
	@Override
	public WDEntier4 getFieldId(UiField iChamp)
	{
		// Nothing
		return null;
	}

	/**
	 * Builds the prefix from one of three sources: the window name, getControlLayoutName for a
	 * column, or the window name, container path, separator and name for a field. Any other
	 * element gives an empty prefix. The result is normalized, lowercased and cached with this
	 * storage type.
	 */
	@Override
	public String buildNodeName(UiElement iChamp)
	{
		StringBuffer sbNomNoeud = new StringBuffer("");
		if(iChamp.isFenetre())
		{
			sbNomNoeud.append(iChamp.getName());
		}
		else if(iChamp.isColonne())
		{
			sbNomNoeud.append(getControlLayoutName(iChamp));
		}
		else if(iChamp.isChamp())
		{
			// On retrouve le nom de la fenêtre
			sbNomNoeud.append(iChamp.getFenetreMere().getNomFenetre());
			sbNomNoeud.append(buildContainerPath("",(UiField)iChamp, ""));
			sbNomNoeud.append(getSeparator());
			sbNomNoeud.append(iChamp.getName());
		}
		
		// Normalisation puis passage en minuscules
		String nomNoeud = StringUtils.normalize(sbNomNoeud.toString()).toLowerCase();
		
		iChamp.setNomNoeudPersistance(nomNoeud, getStorageType());
		return nomNoeud;
	}
	/**
	 * The last token becomes the value name and the earlier tokens, rejoined with the separator,
	 * become the node part, both normalized and lowercased. For example, tokens A, B, C give A and
	 * B joined as the node and C as the value name. A single token gives an empty node part.
	 */
	@Override
	public String[] splitKey(String iNomNoeud)
	{
		if(iNomNoeud==null)
			iNomNoeud = "";
		
		iNomNoeud = iNomNoeud.replaceAll(keyNames[3], "");
		
		StringTokenizer sTokenizer = new StringTokenizer(iNomNoeud, getSeparator());
		StringBuffer clef = new StringBuffer("");
		StringBuffer valeur = new StringBuffer("");
		while(sTokenizer.hasMoreElements())
		{
			String token = sTokenizer.nextToken();
			if(sTokenizer.countTokens()==0)
			{
				// C'est le nom de la valeur à stocker
				valeur.append(token);
			}
			else
			{
				if(clef.length()>0)
					clef.append(getSeparator());
				clef.append(token);
			}
		}

		
		return new String[]{ StringUtils.normalize(clef.toString()).toLowerCase(), StringUtils.normalize(valeur.toString()).toLowerCase() };
	}
	/**
	 * Always rebuilds the node name. Missing entries read as 0 and an empty checksum, and any
	 * mismatch with the field's QUID or checksum yields null.
	 */
	@Override
	public String loadFieldValue(UiField iChamp, String iNomColonne)
	{
		String valeur = null;
		String nomNoeud = buildNodeName((UiElement)iChamp);
		
		SharedPreferences p = getPreferences();
		if(p!=null)
		{
			long quid = p.getLong(nomNoeud + getSeparator() + keyNames[2], 0);
			String checksum = p.getString(nomNoeud + getSeparator() + keyNames[1], "");
			boolean b = true;
			if(quid!=iChamp.getQUID() || !checksum.equals(iChamp.getChecksum()))
				b = false;
	
			if(b)
				valeur = p.getString(nomNoeud + getSeparator() + iNomColonne, null);
		}
		return valeur;
	}
	@Override
	public void putValue(String iNomNoeud, String iValeur)
	{
		String[] noeud_nom = splitKey(iNomNoeud);
		
		SharedPreferences p = getPreferences();
		if(p!=null)
		{
			Editor e = p.edit();
			e.putString(noeud_nom[0] + getSeparator() + noeud_nom[1], iValeur);
			e.commit();
		}		
	}
	@Override
	public String loadValue(UiField iChamp)
	{
		return loadFieldValue(iChamp, keyNames[0]);
	}
	@Override
	public void saveValue(UiField iChamp, String iValeur)
	{
		saveFieldValue(iChamp, keyNames[0], iValeur);
	}
	public PreferencesStorage(String iParam)
	{
		// Nothing
	}
	/**
	 * XORs each character in place with a key cycling through five constants by index modulo 5,
	 * then interns the result.
	 */
	private static String unmask(char[] s)
	{
		for(int i=0,n=s.length;n>i;i++)
		{
			s[i] = (char)(s[i] ^ ((i%5)==0?0x32:((i%5)==1?0x28:((i%5)==2?0x65:((i%5)==3?0x5C:0x50)))));
		}
		return new String(s).intern();
	}
	private static char[] toMaskedChars(String s)
	{
		char[] c = s.toCharArray();
		if(c.length<2)
			c[0] ^= 0x50;
		return c;
	}
}
