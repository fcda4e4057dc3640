/*
 * Base class of every WL value. By default it derives numbers, booleans, decimals, bytes and JSON
 * from getString, compares values either as numbers or as text, and routes every typed setValeur
 * and setProp overload through its WDObjet form after wrapping the argument in a WL type.
 * Operations the base type cannot perform are reported through WDErreurManager.raiseError. A
 * subclass needs at least getString and setValeur(WDObjet) to get working conversions and
 * assignments. Release is tracked in one flag, read by both isAllloue and isReleased.
 */
package fr.pcsoft.wdjava.core;

import java.math.BigDecimal;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Classe de base de toutes les valeurs WL : conversions, comparaisons, affectations, propriétés et éléments.
 * Les méthodes par défaut s'appuient sur la représentation textuelle de la valeur ; chaque type les redéfinit selon sa nature.
 * </p>
 */
public abstract class WDObjet implements Cloneable
{
	//////////////////////////////////////////////////////////////////////////
	// Déclaration des membres
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Précise si l'objet a été libéré.
	 */
	private boolean m_bLibere=false;

	//////////////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////////////
	/**
	 * @return le code du type WL de la valeur (0 si inconnu).
	 */
	public int getTypeVar()
	{
		return 0;
	}

	/**
	 * @return le code du type étendu (types objets : noeud XML, attribut...).
	 */
	public int getTypeVarExt()
	{
		return getTypeVar();
	}

	/**
	 * @return le nom du type WL de la valeur.
	 */
	public String getNomType()
	{
		final String lNom=Base64Codec.getTypeName(getTypeVarExt());
		// When no name is known for the type code, the Java class's simple name is used instead.
		return lNom.length()>0?lNom:getClass().getSimpleName();
	}

	/**
	 * Renvoie l'objet s'il est du type demandé (ou sa valeur s'il s'agit d'une référence), sinon null.
	 */
	public <T> T checkType(Class<T> pClasse)
	{
		if(pClasse.isInstance(this))
		{
			return pClasse.cast(this);
		}
		final WDObjet lValeur=getValeur();
		// The object itself is checked first, then the value it carries; that value is skipped
		// when getValeur returns this.
		return (lValeur!=null && lValeur!=this && pClasse.isInstance(lValeur))?pClasse.cast(lValeur):null;
	}

	/**
	 * @return la valeur portée (l'objet lui-même pour une valeur simple).
	 */
	public WDObjet getValeur()
	{
		return this;
	}

	/**
	 * @return une copie indépendante de la valeur.
	 */
	public WDObjet getClone()
	{
		try
		{
			// Object.clone copies fields shallowly, so members that refer to other objects stay
			// shared unless a subclass overrides clone.
			return (WDObjet) clone();
		}
		catch(CloneNotSupportedException e)
		{
			// Reached only when a subclass's clone refuses; the original instance is then returned
			// and is not independent.
			return this;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Conversions
	//////////////////////////////////////////////////////////////////////////
	public String getString()
	{
		return "";
	}

	@Override
	public String toString()
	{
		return getString();
	}

	public int getInt()
	{
		// The conversions chain through getLong and getDouble, so a subclass that overrides
		// getDouble gets the others as well. The casts truncate toward zero: 3.9 gives 3 and -2.7
		// gives -2.
		return (int) getLong();
	}

	public long getLong()
	{
		return (long) getDouble();
	}

	public double getDouble()
	{
		return Base64Codec.toDouble(getString());
	}

	public boolean getBoolean()
	{
		// Numeric types are true when nonzero; other types interpret their text.
		return isNumerique()?getDouble()!=0:Base64Codec.parseBoolean(getString());
	}

	public BigDecimal getBigDecimal()
	{
		try
		{
			// Decimal commas are accepted: " 3,14 " becomes 3.14. Text that BigDecimal cannot read
			// falls back to the double value, which may carry binary rounding.
			return new BigDecimal(getString().trim().replace(',', '.'));
		}
		catch(NumberFormatException e)
		{
			return BigDecimal.valueOf(getDouble());
		}
	}

	/**
	 * @return le contenu binaire de la valeur (octets UTF-8 du texte par défaut).
	 */
	public byte[] getDonneeBinaire()
	{
		return Base64Codec.toBytes(getString(), "UTF-8");
	}

	/**
	 * @return la valeur telle qu'elle s'écrit en JSON (String, Number, Boolean).
	 */
	public Object getJSONValue()
	{
		return getString();
	}

	/**
	 * Affecte la valeur lue dans un texte JSON.
	 */
	public void setJSONValue(String pValeur)
	{
		// Goes through setValeur(String), which wraps the text in a WDChaine before assigning it.
		setValeur(pValeur);
	}

	//////////////////////////////////////////////////////////////////////////
	// Etat
	//////////////////////////////////////////////////////////////////////////
	public boolean isNull()
	{
		return false;
	}

	public boolean isValeurNull()
	{
		return isNull();
	}

	public boolean isNumerique()
	{
		return false;
	}

	public boolean isDate()
	{
		return false;
	}

	public boolean isMemoBinaire()
	{
		return false;
	}

	public boolean isUnicode()
	{
		return true;
	}

	/**
	 * @return vrai si l'objet est alloué (toujours le cas pour une valeur simple).
	 */
	public boolean isAllloue()
	{
		return !m_bLibere;
	}

	public boolean isReleased()
	{
		return m_bLibere;
	}

	//////////////////////////////////////////////////////////////////////////
	// Comparaisons
	//////////////////////////////////////////////////////////////////////////
	public boolean opEgal(WDObjet pValeur)
	{
		if(pValeur==null)
		{
			// A null argument is equal only when this object is itself a WL null.
			return isNull();
		}
		if(isNumerique() && pValeur.isNumerique())
		{
			// Two numeric values compare as doubles, so 2 and 2.0 are equal whatever their text
			// forms.
			return getDouble()==pValeur.getDouble();
		}
		// Otherwise the comparison is on the exact, case-sensitive text.
		return getString().equals(pValeur.getString());
	}

	public boolean opEgal(String pValeur)
	{
		return getString().equals(pValeur);
	}

	public boolean opSup(WDObjet pValeur)
	{
		// pValeur must not be null; unlike opEgal, this method has no null check.
		if(isNumerique() && pValeur.isNumerique())
		{
			return getDouble()>pValeur.getDouble();
		}
		// Text is ordered by UTF-16 code units, so "10" is not greater than "9".
		return getString().compareTo(pValeur.getString())>0;
	}

	//////////////////////////////////////////////////////////////////////////
	// Affectations
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Affecte une valeur. Le type de base ne sait rien recevoir : chaque type redéfinit cette méthode.
	 */
	public void setValeur(WDObjet pValeur)
	{
		// Every other setValeur overload ends here, so a subclass can override this one alone to
		// accept all assignments.
		WDErreurManager.raiseError(getNomType()+": affectation impossible");
	}

	public void setValeur(String pValeur)
	{
		setValeur(new WDChaine(pValeur));
	}

	public void setValeur(int pValeur)
	{
		// An int is widened into a WDEntier8, not a WDEntier4.
		setValeur(new WDEntier8(pValeur));
	}

	public void setValeur(long pValeur)
	{
		setValeur(new WDEntier8(pValeur));
	}

	public void setValeur(double pValeur)
	{
		setValeur(new WDReel(pValeur));
	}

	public void setValeur(boolean pValeur)
	{
		setValeur(new WDBooleen(pValeur));
	}

	/**
	 * Remet la variable à sa valeur initiale.
	 */
	public void razVariable()
	{
	}

	//////////////////////////////////////////////////////////////////////////
	// Propriétés et éléments
	//////////////////////////////////////////////////////////////////////////
	public WDObjet getProp(EWDPropriete pPropriete)
	{
		if(pPropriete==EWDPropriete.PROP_VALEUR)
		{
			// PROP_VALEUR is the only property known at this level, and it maps to getValeur.
			return getValeur();
		}
		WDErreurManager.raiseError(getNomType()+": propriete "+pPropriete.getNom()+" inconnue");
		// Reached only if raiseError returns.
		return null;
	}

	public void setProp(EWDPropriete pPropriete, WDObjet pValeur)
	{
		if(pPropriete==EWDPropriete.PROP_VALEUR)
		{
			setValeur(pValeur);
			return;
		}
		WDErreurManager.raiseError(getNomType()+": propriete "+pPropriete.getNom()+" inconnue");
	}

	public void setProp(EWDPropriete pPropriete, String pValeur)
	{
		setProp(pPropriete, new WDChaine(pValeur));
	}

	public void setProp(EWDPropriete pPropriete, int pValeur)
	{
		setProp(pPropriete, new WDEntier8(pValeur));
	}

	public void setProp(EWDPropriete pPropriete, long pValeur)
	{
		setProp(pPropriete, new WDEntier8(pValeur));
	}

	public void setProp(EWDPropriete pPropriete, double pValeur)
	{
		setProp(pPropriete, new WDReel(pValeur));
	}

	public void setProp(EWDPropriete pPropriete, boolean pValeur)
	{
		setProp(pPropriete, new WDBooleen(pValeur));
	}

	/**
	 * @return le membre ou l'élément nommé.
	 */
	public WDObjet getElement(String pNom)
	{
		WDErreurManager.raiseError(getNomType()+": element "+pNom+" inconnu");
		return null;
	}

	/**
	 * @return l'élément d'indice donné (indices WL, à partir de 1).
	 */
	public WDObjet get(int pIndice)
	{
		WDErreurManager.raiseError(getNomType()+": acces indice "+pIndice+" impossible");
		return null;
	}

	//////////////////////////////////////////////////////////////////////////
	// Libération
	//////////////////////////////////////////////////////////////////////////
	public void release()
	{
		// The flag is never reset: once it is set, isAllloue is false and isReleased is true for
		// the rest of the object's life.
		m_bLibere=true;
	}
}
