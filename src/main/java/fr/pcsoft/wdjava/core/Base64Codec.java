package fr.pcsoft.wdjava.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core</code>.
 * </p>
 * <p>
 * Conversions générales : Base64 des chaînes d'octets (un caractère par octet), texte / octets, lecture tolérante des nombres,
 * formes texte WL des dates et heures (AAAAMMJJ, HHMMSSmmm, AAAAMMJJHHMMSSmmm) et formes XML (AAAA-MM-JJ, HH:MM:SS.mmm),
 * indices WL et noms de types.
 * </p>
 */
public final class Base64Codec
{
	/**
	 * Noms des types WL connus, par code de type.
	 */
	private static final int[] CODES_TYPE= {26, 2003, 2005, 2006};
	private static final String[] NOMS_TYPE= {"DateHeure", "xmlNoeud", "xmlAttribut", "xmlNamespace"};

	private Base64Codec()
	{
	}

	//////////////////////////////////////////////////////////////////////////
	// Base64 et octets
	//////////////////////////////////////////////////////////////////////////
	/**
	 * @return le Base64 d'une chaîne d'octets (un caractère par octet).
	 */
	public static String encode(String pOctets)
	{
		return Base64.getEncoder().encodeToString(pOctets.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * @return la chaîne d'octets (un caractère par octet) d'un texte Base64 ; les blancs sont ignorés.
	 */
	public static String decode(String pBase64)
	{
		return new String(Base64.getMimeDecoder().decode(pBase64!=null?pBase64:""), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Encode un texte pour le ranger.
	 * 
	 * @param pTexte texte à encoder.
	 * @param pTypeMime type du contenu, ou null pour un nom (de ressource, de fichier) : le nom est alors mis en minuscules et
	 *            chaque caractère autre qu'une lettre ASCII, un chiffre ou '_' y devient '_'. Un contenu typé (texte JSON...) reste du texte,
	 *            tel que JsonUtils.toJsonText le relit.
	 */
	public static String encode(String pTexte, String pTypeMime)
	{
		if(pTexte==null)
		{
			return "";
		}
		if(pTypeMime!=null)
		{
			return pTexte;
		}
		final StringBuilder lNom=new StringBuilder(pTexte.length());
		for(char c : pTexte.toLowerCase(Locale.ROOT).toCharArray())
		{
			lNom.append((c>='a' && c<='z') || (c>='0' && c<='9') || c=='_'?c:'_');
		}
		return lNom.toString();
	}

	/**
	 * @return le texte des octets dans le jeu de caractères donné (UTF-8 si null ou inconnu).
	 */
	public static String decode(byte[] pOctets, String pCharset)
	{
		return pOctets!=null?new String(pOctets, charset(pCharset)):"";
	}

	/**
	 * @return les octets du texte dans le jeu de caractères donné (UTF-8 si null ou inconnu).
	 */
	public static byte[] toBytes(String pTexte, String pCharset)
	{
		return pTexte!=null?pTexte.getBytes(charset(pCharset)):new byte[0];
	}

	/**
	 * @return les octets UTF-8 du texte.
	 */
	public static byte[] stringToBytes(String pTexte)
	{
		return toBytes(pTexte, null);
	}

	/**
	 * @return le texte UTF-8 porté par les octets.
	 */
	public static String bytesToString(byte[] pOctets)
	{
		return decode(pOctets, null);
	}

	private static Charset charset(String pNom)
	{
		try
		{
			return pNom!=null?Charset.forName(pNom):StandardCharsets.UTF_8;
		}
		catch(RuntimeException e)
		{
			return StandardCharsets.UTF_8;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Indices et types
	//////////////////////////////////////////////////////////////////////////
	/**
	 * @return l'indice WL (à partir de 1) d'un indice Java (à partir de 0).
	 */
	public static int encode(int pIndice)
	{
		return pIndice+1;
	}

	/**
	 * @see #encode(int)
	 */
	public static int convertIndex(int pIndice)
	{
		return encode(pIndice);
	}

	/**
	 * @return le nom du type WL de code donné, "" s'il est inconnu.
	 */
	public static String getTypeName(int pType)
	{
		for(int i=0;i<CODES_TYPE.length;i++)
		{
			if(CODES_TYPE[i]==pType)
			{
				return NOMS_TYPE[i];
			}
		}
		return "";
	}

	/**
	 * @see #getTypeName(int)
	 */
	public static String getText(int pType)
	{
		return getTypeName(pType);
	}

	//////////////////////////////////////////////////////////////////////////
	// Nombres
	//////////////////////////////////////////////////////////////////////////
	/**
	 * Lecture tolérante d'un réel : blancs ignorés, virgule ou point décimal, lecture arrêtée au premier caractère invalide.
	 * 
	 * @return le réel lu, 0 s'il n'y en a pas.
	 */
	public static double toDouble(String pTexte)
	{
		if(pTexte==null)
		{
			return 0;
		}
		final String lTexte=pTexte.trim().replace(',', '.');
		int lFin=0;
		boolean lPoint=false;
		boolean lExposant=false;
		while(lFin<lTexte.length())
		{
			final char c=lTexte.charAt(lFin);
			if(Character.isDigit(c) || ((c=='-' || c=='+') && (lFin==0 || Character.toLowerCase(lTexte.charAt(lFin-1))=='e')))
			{
				lFin++;
			}
			else if(c=='.' && !lPoint && !lExposant)
			{
				lPoint=true;
				lFin++;
			}
			else if((c=='e' || c=='E') && !lExposant && lFin>0)
			{
				lExposant=true;
				lFin++;
			}
			else
			{
				break;
			}
		}
		while(lFin>0)
		{
			try
			{
				return Double.parseDouble(lTexte.substring(0, lFin));
			}
			catch(NumberFormatException e)
			{
				lFin--;
			}
		}
		return 0;
	}

	/**
	 * @return l'entier lu de façon tolérante (partie entière de {@link #toDouble(String)}).
	 */
	public static int toInt(String pTexte)
	{
		return (int) toDouble(pTexte);
	}

	/**
	 * @see #toInt(String)
	 */
	public static int decodeInt(String pTexte)
	{
		return toInt(pTexte);
	}

	/**
	 * @return l'entier écrit dans le texte (valeur XML), 0 s'il n'est pas un entier.
	 */
	public static int parseInt(String pTexte)
	{
		final Integer lValeur=parseInteger(pTexte);
		return lValeur!=null?lValeur:0;
	}

	/**
	 * @return l'entier écrit dans le texte, null s'il n'est pas un entier.
	 */
	public static Integer parseInteger(String pTexte)
	{
		try
		{
			return Integer.valueOf(pTexte.trim());
		}
		catch(RuntimeException e)
		{
			return null;
		}
	}

	public static long parseLong(String pTexte)
	{
		try
		{
			return Long.parseLong(pTexte.trim());
		}
		catch(RuntimeException e)
		{
			return 0;
		}
	}

	public static double parseDouble(String pTexte)
	{
		try
		{
			return Double.parseDouble(pTexte.trim());
		}
		catch(RuntimeException e)
		{
			return toDouble(pTexte);
		}
	}

	/**
	 * @return vrai pour "true", "vrai" ou un nombre non nul.
	 */
	public static boolean parseBoolean(String pTexte)
	{
		if(pTexte==null)
		{
			return false;
		}
		final String lTexte=pTexte.trim();
		return lTexte.equalsIgnoreCase("true") || lTexte.equalsIgnoreCase("vrai") || toDouble(lTexte)!=0;
	}

	/**
	 * @param pNbDecimales nombre maximal de décimales, -1 pour toutes ; les zéros finaux sont retirés.
	 * @return le réel sans notation scientifique.
	 */
	public static String formatDouble(double pValeur, int pNbDecimales)
	{
		if(Double.isNaN(pValeur) || Double.isInfinite(pValeur))
		{
			return String.valueOf(pValeur);
		}
		BigDecimal lValeur=BigDecimal.valueOf(pValeur);
		if(pNbDecimales>=0)
		{
			lValeur=lValeur.setScale(pNbDecimales, java.math.RoundingMode.HALF_UP);
		}
		lValeur=lValeur.stripTrailingZeros();
		return (lValeur.scale()<0?lValeur.setScale(0):lValeur).toPlainString();
	}

	/**
	 * @return l'entier écrit sur au moins pNbChiffres chiffres.
	 */
	public static String formatNumber(int pValeur, int pNbChiffres)
	{
		return CoreUtils.padNumber(pValeur, pNbChiffres);
	}

	//////////////////////////////////////////////////////////////////////////
	// Calendriers
	//////////////////////////////////////////////////////////////////////////
	public static GregorianCalendar creerCalendrier()
	{
		return CoreUtils.newCalendar();
	}

	public static Calendar newCalendar()
	{
		return CoreUtils.newCalendar();
	}

	//////////////////////////////////////////////////////////////////////////
	// Dates et heures : formes WL
	//////////////////////////////////////////////////////////////////////////
	/**
	 * @return la date (fuseau local) sous forme WL AAAAMMJJ.
	 */
	public static String convertDate(Date pDate)
	{
		return fromDate(pDate).substring(0, 8);
	}

	/**
	 * @return l'heure (fuseau local) sous forme WL HHMMSSmmm.
	 */
	public static String convertTime(Date pDate)
	{
		return fromDate(pDate).substring(8);
	}

	/**
	 * @return l'instant (fuseau local) sous forme WL AAAAMMJJHHMMSSmmm.
	 */
	public static String convertDateTime(Date pDate)
	{
		return fromDate(pDate);
	}

	/**
	 * @see #convertDateTime(Date)
	 */
	public static String formatDate(Date pDate)
	{
		return fromDate(pDate);
	}

	/**
	 * @return l'instant (fuseau local) sous forme WL AAAAMMJJHHMMSSmmm.
	 */
	public static String fromDate(Date pDate)
	{
		return fromDate(pDate, TimeZone.getDefault());
	}

	/**
	 * @return l'instant, vu dans le fuseau donné, sous forme WL AAAAMMJJHHMMSSmmm.
	 */
	public static String fromDate(Date pDate, TimeZone pFuseau)
	{
		final GregorianCalendar lCalendrier=new GregorianCalendar(pFuseau!=null?pFuseau:TimeZone.getDefault());
		lCalendrier.setTime(pDate);
		final WDDateHeure lDateHeure=new WDDateHeure("");
		lDateHeure.setFromCalendar(lCalendrier);
		return lDateHeure.getString();
	}

	/**
	 * @see CoreUtils#toDate(WDObjet, boolean, boolean)
	 */
	public static WDDate toDate(WDObjet pValeur, boolean pErreur, boolean pDateHeure)
	{
		return CoreUtils.toDate(pValeur, pErreur, pDateHeure);
	}

	/**
	 * @see CoreUtils#parseDate(WDObjet, boolean, boolean)
	 */
	public static WDDateHeure toDateTime(WDObjet pValeur, boolean pErreur, boolean pDateSeule)
	{
		return CoreUtils.parseDate(pValeur, pErreur, pDateSeule);
	}

	/**
	 * Convertit une valeur en heure (une DateHeure donne sa partie heure, un texte est lu en HHMMSS...).
	 * 
	 * @param pErreur déclenche une erreur WL si la valeur, non vide, ne donne pas une heure valide.
	 */
	public static WDHeure toTime(WDObjet pValeur, boolean pErreur)
	{
		final WDHeure lHeure=new WDHeure("");
		lHeure.setValeur(pValeur);
		if(pErreur && (lHeure.getHour()>23 || lHeure.getMinute()>59 || lHeure.getSecond()>59) && pValeur.getString().length()>0)
		{
			WDErreurManager.raiseError("Heure invalide : "+pValeur.getString());
		}
		return lHeure;
	}

	/**
	 * Convertit une valeur en durée : une durée est copiée, un nombre est un nombre de millisecondes.
	 */
	public static WDDuree toDuration(WDObjet pValeur)
	{
		final WDDuree lDuree=new WDDuree();
		lDuree.setValeur(pValeur);
		return lDuree;
	}

	/**
	 * Convertit une valeur (durée, nombre, ou forme texte d'une durée) en durée.
	 * 
	 * @param pUnite unité d'une valeur numérique : "s", "min", "h", "j"/"d", sinon millisecondes.
	 */
	public static WDDuree toDuree(Object pValeur, String pUnite)
	{
		if(pValeur instanceof WDDuree)
		{
			return (WDDuree) pValeur;
		}
		if(pValeur instanceof WDObjet)
		{
			if(!((WDObjet) pValeur).isNumerique())
			{
				return toDuration((WDObjet) pValeur);
			}
			// Un nombre WL est lu dans l'unité donnée, comme un nombre
			pValeur=((WDObjet) pValeur).getDouble();
		}
		final WDDuree lDuree=new WDDuree();
		if(pValeur instanceof Number)
		{
			final double lValeur=((Number) pValeur).doubleValue();
			final String lUnite=pUnite!=null?pUnite.trim().toLowerCase(Locale.ROOT):"";
			final double lFacteur=lUnite.equals("s")?1000:lUnite.equals("min")?60000:lUnite.equals("h")?3600000:(lUnite.equals("j") || lUnite.equals("d"))?86400000:1;
			lDuree.setValeur((long) (lValeur*lFacteur));
		}
		else if(pValeur!=null)
		{
			lDuree.setValeur(pValeur.toString());
		}
		return lDuree;
	}

	//////////////////////////////////////////////////////////////////////////
	// Dates et heures : formes XML (xsd:date, xsd:time, xsd:dateTime)
	//////////////////////////////////////////////////////////////////////////
	/**
	 * @return la date sous la forme AAAA-MM-JJ.
	 */
	public static String formatDate(WDDate pDate)
	{
		return CoreUtils.padNumber(pDate.getYear(), 4)+"-"+CoreUtils.padNumber(pDate.getMonth(), 2)+"-"+CoreUtils.padNumber(pDate.getDay(), 2);
	}

	/**
	 * @return l'heure sous la forme HH:MM:SS.mmm.
	 */
	public static String formatTime(WDHeure pHeure)
	{
		return CoreUtils.padNumber(pHeure.getHour(), 2)+":"+CoreUtils.padNumber(pHeure.getMinute(), 2)+":"+CoreUtils.padNumber(pHeure.getSecond(), 2)+"."
				+CoreUtils.padNumber(pHeure.getMillisecond(), 3);
	}

	/**
	 * @return la DateHeure sous la forme AAAA-MM-JJTHH:MM:SS.mmm.
	 */
	public static String formatDateTime(WDDateHeure pDateHeure)
	{
		return CoreUtils.padNumber(pDateHeure.getYear(), 4)+"-"+CoreUtils.padNumber(pDateHeure.getMonth(), 2)+"-"+CoreUtils.padNumber(pDateHeure.getDay(), 2)+"T"
				+CoreUtils.padNumber(pDateHeure.getHour(), 2)+":"+CoreUtils.padNumber(pDateHeure.getMinute(), 2)+":"+CoreUtils.padNumber(pDateHeure.getSecond(), 2)+"."
				+CoreUtils.padNumber(pDateHeure.getMilliSeconde(), 3);
	}

	/**
	 * Lit une date AAAA-MM-JJ (un fuseau final est ignoré) dans pDate.
	 * 
	 * @return pDate.
	 */
	public static WDDate parseDate(String pTexte, WDDate pDate)
	{
		final int[] lChamps=splitNumbers(pTexte, 3);
		pDate.setYear(lChamps[0]);
		pDate.setMonth(lChamps[1]);
		pDate.setDay(lChamps[2]);
		return pDate;
	}

	/**
	 * Lit une heure HH:MM:SS[.fraction] (un fuseau final est ignoré) dans pHeure.
	 * 
	 * @return pHeure.
	 */
	public static WDHeure parseTime(String pTexte, WDHeure pHeure)
	{
		final int[] lChamps=parseXmlTime(pTexte!=null?pTexte.trim():"");
		pHeure.setHour(lChamps[0]);
		pHeure.setMinute(lChamps[1]);
		pHeure.setSecond(lChamps[2]);
		pHeure.setMillisecond(lChamps[3]);
		return pHeure;
	}

	/**
	 * Lit une DateHeure AAAA-MM-JJTHH:MM:SS[.fraction][Z|±hh:mm] dans pDateHeure. Un instant suivi d'un fuseau est ramené à l'heure locale.
	 * 
	 * @return pDateHeure.
	 */
	public static WDDateHeure parseDateTime(String pTexte, WDDateHeure pDateHeure)
	{
		final String lTexte=pTexte!=null?pTexte.trim():"";
		final int lT=lTexte.indexOf('T');
		final int[] lDate=splitNumbers(lT>=0?lTexte.substring(0, lT):lTexte, 3);
		final String lPartieHeure=lT>=0?lTexte.substring(lT+1):"";
		final int[] lHeure=parseXmlTime(lPartieHeure);
		final TimeZone lFuseau=parseTimeZone(lPartieHeure);
		final GregorianCalendar lCalendrier=new GregorianCalendar(lFuseau!=null?lFuseau:TimeZone.getDefault());
		lCalendrier.clear();
		lCalendrier.set(lDate[0], lDate[1]-1, lDate[2], lHeure[0], lHeure[1], lHeure[2]);
		lCalendrier.set(Calendar.MILLISECOND, lHeure[3]);
		final GregorianCalendar lLocal=new GregorianCalendar();
		lLocal.setTimeInMillis(lCalendrier.getTimeInMillis());
		pDateHeure.setFromCalendar(lFuseau!=null?lLocal:lCalendrier);
		return pDateHeure;
	}

	private static int[] parseXmlTime(String pTexte)
	{
		final int lFinHeure=endOfTime(pTexte);
		final String lHeure=pTexte.substring(0, lFinHeure);
		final int lPoint=lHeure.indexOf('.');
		final int[] lChamps=splitNumbers(lPoint>=0?lHeure.substring(0, lPoint):lHeure, 3);
		int lMs=0;
		if(lPoint>=0)
		{
			String lFraction=lHeure.substring(lPoint+1);
			lFraction=(lFraction+"000").substring(0, 3);
			lMs=NumberParser.parseInt(lFraction);
		}
		return new int[] {lChamps[0], lChamps[1], lChamps[2], lMs};
	}

	private static int endOfTime(String pTexte)
	{
		for(int i=0;i<pTexte.length();i++)
		{
			final char c=pTexte.charAt(i);
			if(c=='Z' || c=='+' || c=='-')
			{
				return i;
			}
		}
		return pTexte.length();
	}

	private static TimeZone parseTimeZone(String pHeure)
	{
		final int lDebut=endOfTime(pHeure);
		if(lDebut>=pHeure.length())
		{
			return null;
		}
		final String lFuseau=pHeure.substring(lDebut);
		return TimeZone.getTimeZone(lFuseau.equals("Z")?"UTC":"GMT"+lFuseau);
	}

	private static int[] splitNumbers(String pTexte, int pNombre)
	{
		final int[] lRes=new int[pNombre];
		if(pTexte==null)
		{
			return lRes;
		}
		final String[] lParties=pTexte.trim().split("[^0-9]+");
		int j=0;
		for(int i=0;i<lParties.length && j<pNombre;i++)
		{
			if(lParties[i].length()>0)
			{
				lRes[j++]=NumberParser.parseInt(lParties[i]);
			}
		}
		return lRes;
	}
}
