/*
 * Keeps persistence data in an in-memory DOM document, loaded from a file or from the Base64 text
 * held by a WDObjet. Node names are split on the separator into element paths. findElementByPath
 * and findOrCreateElement locate elements, and getElementText and setElementText read and write
 * the text of named children. Field values sit beside the field's checksum and QUID and are
 * returned only while both match, while layouts and flags are read back as WDEntier4 arrays.
 * Changes stay in memory until writeDocument serialises the document to the file or into the
 * WDObjet, and the constructor registers a StorageListener with AppContext.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.champs.UiField;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.UiElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.Base64Codec;

public class XmlStorage extends PersistenceStorage
{
	/**
	 * mode selects the backing: MODE_FILE uses the file at filePath, MODE_OBJECT uses wdObjet.
	 */
	static final int MODE_OBJECT = 1;
	static final int MODE_FILE = 0;
	
	private static final String rootName;
	private static final String rootTag;
	private static final String[] tagNames;
	
	private String filePath = "";
	private int mode = MODE_FILE;
	private WDObjet wdObjet = null;
	/**
	 * Every read and write works on this tree. When it is null, lookups return null and
	 * writeDocument does nothing.
	 */
	private Document document = null;
	
	/**
	 * Built once at class load and addressed by index, for example 1 for checksum, 2 for QUID and
	 * 11 for the default value name.
	 */
	static
	{
		rootName = unmask(toMaskedChars(""));
		rootTag = unmask(toMaskedChars(""));
		
		tagNames = new String[]{
						unmask(toMaskedChars("")),
						unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						,unmask(toMaskedChars(""))
						};
	}
	
	private Document createDocument()
	{
		Document d = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			d = builder.newDocument();
			d.createElement(rootTag);
		}
		catch(ParserConfigurationException e)
		{
			d = null;
		}
		return d;
	}
	/**
	 * Writes under the element at path tagNames[6], creating it if needed. Selection, last window
	 * and the layout flag are written only when iGenerateForm is set, while the form, state and
	 * tagNames[4] entries are always written. getLayout reads these tags back.
	 */
	@Override
	public void saveFlags(String iArrTxtSelection, String iNomDerniereFenetreOuverte, boolean iAutoSaveLayout, boolean iAutoSaveForm, boolean iAutoSaveState, boolean iGenerateForm)
	{
		Element racine = findElementByPath(tagNames[6],true);
		if(racine!=null)
		{
			String val = "";
			if(iGenerateForm)
			{
				setElementText(racine, tagNames[5], iArrTxtSelection);
				setElementText(racine, tagNames[10], iNomDerniereFenetreOuverte);
				setElementText(racine, tagNames[8], iAutoSaveLayout?"":"");
			}
			setElementText(racine, tagNames[7], iAutoSaveForm?"":"");
			setElementText(racine, tagNames[9], iAutoSaveState?"":"");
			setElementText(racine, tagNames[4], !iGenerateForm?"":val);
		}
	}
	@Override
	public void saveLayout(String iArrInfosPositionTaille, String iEcartInterLigne, String iEcartInterColonne, String iLargeurPositionPartieFixe, String iDerniereDimension)
	{
		Element racine = findElementByPath(iArrInfosPositionTaille,true);
		if(racine!=null)
		{
			setElementText(racine, tagNames[5], iEcartInterLigne);
			setElementText(racine, tagNames[10], iEcartInterColonne);
			setElementText(racine, tagNames[8], iLargeurPositionPartieFixe);
			setElementText(racine, tagNames[1], iDerniereDimension);
		}
	}
	/**
	 * Returns eight slots, each null when its entry is missing. Slots 0-1 and 2-3 come from the
	 * pairs under tags 5 and 10, used only when the split gives at least two parts. Slots 4 to 7
	 * come from tags 8, 7, 9 and 4.
	 */
	@Override
	public WDEntier4[] getLayout()
	{
		WDEntier4[] infos = new WDEntier4[8];
		Element racine = findElementByPath(tagNames[6],false);
		if(racine!=null)
		{
			String valeur = getElementText(racine, tagNames[5]);
			if(valeur!=null)
			{
				String[] coord = valeur.split("");
				if(coord.length>=2)
				{
					infos[0] = new WDEntier4(coord[0]);
					infos[1] = new WDEntier4(coord[1]);
				}
			}
			valeur = getElementText(racine, tagNames[10]);
			if(valeur!=null)
			{
				String[] coord = valeur.split("");
				if(coord.length>=2)
				{
					infos[2] = new WDEntier4(coord[0]);
					infos[3] = new WDEntier4(coord[1]);
				}
			}
			valeur = getElementText(racine, tagNames[8]);
			if(valeur!=null)
				infos[4] = new WDEntier4(valeur);
			
			valeur = getElementText(racine, tagNames[7]);
			if(valeur!=null)
				infos[5] = new WDEntier4(valeur);
			
			valeur = getElementText(racine, tagNames[9]);
			if(valeur!=null)
				infos[6] = new WDEntier4(valeur);

			valeur = getElementText(racine, tagNames[4]);
			if(valeur!=null)
				infos[7] = new WDEntier4(valeur);
		}
		return infos;
	}
	/**
	 * Without iSaveInfoAncrage, writes the identifier (tag 12, read by getFieldId) and the cell
	 * value. With it, writes the five values that getControlLayout returns in the order content,
	 * background colour, font, image, function.
	 */
	@Override
	public void saveControlLayout(String iCleNoeud, String iValIdentifiant, String iValContenu, String iValCouleurFond, String iValPolice, String iValImage, String iValFonction, String iValCellule, boolean iSaveInfoAncrage)
	{
		Element controlElementNode = findElementByPath(iCleNoeud,true);
		if(controlElementNode!=null)
		{
			if(!iSaveInfoAncrage)
			{
				setElementText(controlElementNode, tagNames[12], iValIdentifiant);
				setElementText(controlElementNode, tagNames[1], iValCellule);
			}
			else
			{
				setElementText(controlElementNode, tagNames[14], iValContenu);
				setElementText(controlElementNode, tagNames[16], iValCouleurFond);
				setElementText(controlElementNode, tagNames[17], iValPolice);
				setElementText(controlElementNode, tagNames[13], iValImage);
				setElementText(controlElementNode, tagNames[15], iValFonction);
			}
		}
	}

	/**
	 * Slots 0 to 4 come from tags 14, 16, 17, 13 and 15, and a missing element gives five nulls.
	 */
	@Override
	public WDEntier4[] getControlLayout(UiElement iChamp)
	{
		String nomNoeud = buildNodeName(iChamp);
		WDEntier4[] wdInfos = new WDEntier4[5];
		Element controlElementNode = findElementByPath(nomNoeud,false);
		if(controlElementNode!=null)
		{
			String valeur = getElementText(controlElementNode, tagNames[14]);
			if(valeur!=null)
				wdInfos[0] = new WDEntier4(valeur);
			valeur = getElementText(controlElementNode, tagNames[16]);
			if(valeur!=null)
				wdInfos[1] = new WDEntier4(valeur);
			valeur = getElementText(controlElementNode, tagNames[17]);
			if(valeur!=null)
				wdInfos[2] = new WDEntier4(valeur);
			
			valeur = getElementText(controlElementNode, tagNames[13]);
			if(valeur!=null)
				wdInfos[3] = new WDEntier4(valeur);
			valeur = getElementText(controlElementNode, tagNames[15]);
			if(valeur!=null)
				wdInfos[4] = new WDEntier4(valeur);
		}
		return wdInfos;
	}

	/**
	 * Returns null when the element exists but its tag 1 text is absent or differs from the window
	 * checksum, and five nulls when there is no element. Otherwise slots 0-1 and 2-3 are the pairs
	 * under tags 5 and 10, and slot 4 is tag 8.
	 */
	@Override
	public WDEntier4[] getWindowLayout(WDFenetre iFenetre)
	{
		String iCleNoeud = buildNodeName((UiElement)iFenetre);
		WDEntier4[] layoutInfos = new WDEntier4[5];
		Element noeudFenetre = findElementByPath(iCleNoeud,false);
		if(noeudFenetre!=null)
		{
			String valeur = getElementText(noeudFenetre, tagNames[1]);
			if(!iFenetre.getChecksum().equals(valeur))
				layoutInfos = null;
			else
			{
				valeur = getElementText(noeudFenetre, tagNames[5]);
				if(valeur!=null)
				{
					String[] coord = valeur.split("");
					if(coord.length>=2)
					{
						layoutInfos[0] = new WDEntier4(coord[0]);
						layoutInfos[1] = new WDEntier4(coord[1]);
					}
				}
				valeur = getElementText(noeudFenetre, tagNames[10]);
				if(valeur!=null)
				{
					String[] coord = valeur.split("");
					if(coord.length>=2)
					{
						layoutInfos[2] = new WDEntier4(coord[0]);
						layoutInfos[3] = new WDEntier4(coord[1]);
					}
				}
				valeur = getElementText(noeudFenetre, tagNames[8]);
				if(valeur!=null)
					layoutInfos[4] = new WDEntier4(valeur);
			}
		}
		return layoutInfos;
	}

	/**
	 * The tag 12 identifier is returned only while the stored checksum equals the field's;
	 * otherwise the result is null.
	 */
	@Override
	public WDEntier4 getFieldId(UiField iChamp)
	{
		String nomNoeud = buildNodeName((UiElement)iChamp);
		WDEntier4 identifiantRetour = null;
		Element fieldIdNode = findElementByPath(nomNoeud, false);
		if(fieldIdNode!=null)
		{
			boolean b = true;
			String checksum = getElementText(fieldIdNode, tagNames[1]);
			if(!iChamp.getChecksum().equals(checksum))
			{
				b = false;
			}
			if(b)
			{
				// Le champ n'a pas été modifié.
				// On peut utiliser les éléments de persistance.
				String id = getElementText(fieldIdNode, tagNames[12]);
				if(id!=null)
					identifiantRetour = new WDEntier4(id);
			}
		}
		return identifiantRetour;
	}
	/**
	 * Paths start at rootTag. A window adds its name, a column appends its name to the parent's
	 * path (the recursion also caches the parent's path), and a field adds window name, container
	 * path and name. Spaces become underscores, so window My Win gives rootTag, separator, My_Win.
	 */
	@Override
	public String buildNodeName(UiElement iChamp)
	{
		StringBuffer sbNomNoeud = new StringBuffer("");
		if(iChamp.isFenetre())
		{
			sbNomNoeud.append(rootTag);
			sbNomNoeud.append(getSeparator());
			sbNomNoeud.append(iChamp.getName());
		}
		else if(iChamp.isColonne())
		{
			sbNomNoeud.append(buildNodeName((UiElement)iChamp.getPere()));
			sbNomNoeud.append(getSeparator());
			sbNomNoeud.append(iChamp.getName());
		}
		else if(iChamp.isChamp())
		{
			sbNomNoeud.append(rootTag);
			sbNomNoeud.append(getSeparator());
			// On retrouve le nom de la fenêtre
			sbNomNoeud.append(iChamp.getFenetreMere().getNomFenetre());
			sbNomNoeud.append(buildContainerPath("",(UiField)iChamp, ""));
			sbNomNoeud.append(getSeparator());
			sbNomNoeud.append(iChamp.getName());
		}
		
		String nomNoeud = sbNomNoeud.toString().replace(' ', '_');
		
		iChamp.setNomNoeudPersistance(nomNoeud, getStorageType());
		return nomNoeud;
	}
	/**
	 * Uses the output properties from tagNames 19 to 21. In MODE_FILE output goes straight to the
	 * file; in MODE_OBJECT the StringWriter text is stored in wdObjet. Failures are logged through
	 * DebugLog and not propagated.
	 */
	@Override
	public void writeDocument()
	{
		if(document!=null)
		{
			try
			{
				DOMSource source = new DOMSource(document);
				
				File f = FileUtils.getFile(filePath);
				StringWriter writer = new StringWriter();
				StreamResult stream = null;
				
				if(mode==MODE_FILE)
				{
					stream = new StreamResult(f);
				}
				else
				{
					stream = new StreamResult(writer);
				}
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				try
				{
					transformer.setOutputProperty(tagNames[19], tagNames[20]);
					transformer.setOutputProperty(tagNames[21], tagNames[18]);
					transformer.transform(source, stream);
					if(mode==MODE_OBJECT)
					{
						wdObjet.setValeur(writer.toString());
					}
				}
				catch(Exception e)
				{
					throw e;
				}
				finally
				{
					writer.close();
				}
			}
			catch(Exception e)
			{
				DebugLog.log("", e);
			}
		}
	}
	/**
	 * Creates the element path if missing and writes the value beside the checksum and QUID, so
	 * loadFieldValue can reject it after either changes. Nothing reaches storage before
	 * writeDocument.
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
		Element fieldIdNode = findElementByPath(nomNoeud,true);
		if(fieldIdNode!=null)
		{
			setElementText(fieldIdNode, iNomColonne, iValeur);
			
			setElementText(fieldIdNode, tagNames[1], iChamp.getChecksum());
			setElementText(fieldIdNode, tagNames[2], iChamp.getQUID() + "");
		}
	}
	/**
	 * Looks only at direct children, never creating one. Returns the first text child that is not
	 * a single newline, or null when the child or such text is missing.
	 */
	private String getElementText(Element iElement, String iNomNoeud)
	{
		String strVal = null;
		if(iElement!=null)
		{
			Element e = findOrCreateElement(iElement, iNomNoeud, false);
			if(e!=null)
			{
				NodeList list = e.getChildNodes();
				for(int i=0,n=list.getLength();n>i;i++)
				{
					Node noeud = list.item(i);
					if(noeud.getNodeType() == Node.TEXT_NODE)
					{
						String s = noeud.getNodeValue();
						if(!s.equals("\n"))
						{
							strVal = s;
							break;
						}
					}
				}
			}
		}
		return strVal;
	}
	/**
	 * The stored QUID text is compared with the field's QUID as a decimal string, and the stored
	 * checksum with the field's. Any mismatch or a missing node gives null.
	 */
	@Override
	public String loadFieldValue(UiField iChamp, String iNomColonne)
	{
		String strVal = null;
		String nomNoeud = buildNodeName((UiElement)iChamp);
		Element fieldIdNode = findElementByPath(nomNoeud,false);
		if(fieldIdNode!=null)
		{
			boolean b = true;
			String dernierCRC = getElementText(fieldIdNode, tagNames[2]);
			String crc = getElementText(fieldIdNode, tagNames[1]);
			String quId = "" + iChamp.getQUID();
			if(!quId.equals(dernierCRC) || !iChamp.getChecksum().equals(crc))
			{
				b = false;
			}
			if(b)
			{
				strVal = getElementText(fieldIdNode, iNomColonne);
			}
		}
		return strVal;
	}
	/**
	 * Replaces the value of an existing first text node, otherwise appends one, so repeated writes
	 * do not pile up text.
	 */
	private void setElementText(Element iElement, String iNomNoeud, String iValeur)
	{
		if(iElement!=null)
		{
			Element eNoeud = findOrCreateElement(iElement, iNomNoeud, true);
			Node n = eNoeud.getFirstChild();
			if(n==null || n.getNodeType()!= Node.TEXT_NODE)
				// On crée juste une valeur
				eNoeud.appendChild(document.createTextNode(iValeur));
			else
			{
				n.setNodeValue(iValeur);		
			}
		}
	}
	@Override
	public void putValue(String iNomNoeud, String iValeur)
	{
		String[] noeud_nom = splitKey(iNomNoeud);
		Element fieldIdNode = findElementByPath(noeud_nom[0].toString(),true);
		if(fieldIdNode!=null)
		{
			setElementText(fieldIdNode, noeud_nom[1], iValeur);
		}		
	}
	/**
	 * In MODE_FILE, returns the delete result, or false when there is no file. In MODE_OBJECT,
	 * empties wdObjet and returns true unless wdObjet is null.
	 */
	@Override
	public boolean clearAll()
	{
		boolean b = false;
		if(this.mode==MODE_FILE)
		{
			File f = FileUtils.getFile(filePath);
			if(f.exists())
			{
				b = f.delete();
			}
		}
		else
		{
			if(wdObjet!=null)
			{
				wdObjet.setValeur("");
				b = true;
			}
		}
		return b;
	}
	/**
	 * Returns false when the key element or its direct value child is missing.
	 */
	@Override
	public boolean remove(String iNomNoeud)
	{
		String[] noeud_nom = splitKey(iNomNoeud);
		Element fieldIdNode = findElementByPath(noeud_nom[0].toString(),false);	
		if(fieldIdNode!=null)
		{
			return removeElement(fieldIdNode, noeud_nom[1]);
		}
		return false;
	}
	@Override
	public String getValue(String iNomNoeud)
	{
		String[] noeud_nom = splitKey(iNomNoeud);
		String val = null;
		Element fieldIdNode = findElementByPath(noeud_nom[0].toString(),false);	
		if(fieldIdNode!=null)
		{
			val = getElementText(fieldIdNode, noeud_nom[1]);
		}
		return val;
	}
	/**
	 * Strips tagNames[0] as a regular expression and turns spaces into underscores. The last token
	 * becomes the value name and the others follow separator and rootTag in the key. For example,
	 * tokens a, b, c give separator, rootTag, separator, a, separator, b and value name c.
	 */
	@Override
	public String[] splitKey(String iNomNoeud)
	{
		if(iNomNoeud == null)
			iNomNoeud = "";
		
		iNomNoeud = iNomNoeud.replaceAll(tagNames[0], "").replace(' ', '_');
		
		StringTokenizer sTokenizer = new StringTokenizer(iNomNoeud, getSeparator());
		StringBuffer clef = new StringBuffer("");
		StringBuffer valeur = new StringBuffer("");
		clef.append(getSeparator());
		clef.append(rootTag);
		String token = null;
		while(sTokenizer.hasMoreElements())
		{
			token = sTokenizer.nextToken();
			if(sTokenizer.countTokens()==0)
			{
				// C'est le nom de la valeur à stocker
				valeur.append(token);
			}
			else
			{
				clef.append(getSeparator());
				clef.append(token);
			}
		}
		return new String[]{clef.toString(), valeur.toString()};
	}
	/**
	 * The first token is searched anywhere in the document and each later one among the previous
	 * element's direct children, creating any missing ones when asked. Returns null for a null
	 * document, an empty path, or a missing segment when not creating.
	 */
	private Element findElementByPath(String iPath, boolean iCreateIfNotExists)
	{
		Element e = null;
		if(document!=null)
		{
			Element parent = null;
			StringTokenizer tokenizer = new StringTokenizer(iPath, getSeparator());
			while(tokenizer.hasMoreElements())
			{
				String tagName = tokenizer.nextToken();
				parent = findOrCreateElement(parent, tagName, iCreateIfNotExists);
				if(parent==null)
				{
					break;
				}
			}
			e = parent;
		}
		return e;
	}
	/**
	 * With no parent, takes the first match anywhere in the document, or appends a new element to
	 * the document itself. With a parent, getElementsByTagName returns descendants at any depth,
	 * so the loop keeps only a direct child.
	 */
	private Element findOrCreateElement(Element parent, String iNomNoeud, boolean iCreateIfNotExists)
	{
		Element e = null;
		if(parent==null)
		{
			// On prend la racine
			NodeList bases = document.getElementsByTagName(iNomNoeud);
			if(bases==null || bases.getLength()<1)
			{
				if(iCreateIfNotExists)
				{
					Element idFichier = document.createElement(iNomNoeud);
					document.appendChild(idFichier);
					e = idFichier;
				}
			}
			else e = (Element)bases.item(0);
		}
		else
		{
			// On prend le premier fils direct du noeud père qui porte ce nom
			NodeList bases = parent.getElementsByTagName(iNomNoeud);
			for(int i = 0; bases!=null && i<bases.getLength() && e==null; i++)
			{
				if(bases.item(i).getParentNode()==parent) e = (Element)bases.item(i);
			}
			if(e==null && iCreateIfNotExists)
			{
				Element idFichier = document.createElement(iNomNoeud);
				parent.appendChild(idFichier);
				e = idFichier;
			}
		}
		return e;
	}
	private boolean removeElement(Element parent, String iNomNoeud)
	{
		boolean retVal = false;
		if(parent!=null)
		{
			Element e = findOrCreateElement(parent, iNomNoeud, false);
			if(e!=null)
				retVal = parent.removeChild(e)!=null;
		}
		return retVal;
	}
	@Override
	public int getStorageType()
	{
		return 1;
	}
	@Override
	public String getSeparator()
	{
		return "";
	}
	
	@Override
	public void saveValue(UiField iChamp, String iValeur)
	{
		saveFieldValue(iChamp, tagNames[11], iValeur);
	}
	@Override
	public String loadValue(UiField iChamp)
	{
		return loadFieldValue(iChamp, tagNames[11]);
	}
	/**
	 * Parsers that reject these features are used as is, and entity references are left
	 * unexpanded.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory)
	{
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(ParserConfigurationException e)
		{
			// Fonctionnalités non supportées par l'analyseur
		}
		factory.setExpandEntityReferences(false);
	}
	/**
	 * In MODE_FILE, a missing file gives a fresh document, while an unreadable one is logged and
	 * leaves document null. In MODE_OBJECT, a null or non-WDObjet argument becomes an empty
	 * WDChaine. An empty value gives a fresh document; otherwise the value is Base64-decoded as
	 * UTF-8 and parsed, falling back to a fresh document on failure.
	 */
	public XmlStorage(Object iNomFichier, int typeAcces)
	{
		mode = typeAcces;
		try
		{
			if(mode==MODE_FILE)
			{
				File f = FileUtils.getFile(iNomFichier.toString());
				filePath = f.getPath();
				
				if(!f.exists())
				{
					document = createDocument();
				}
				else
				{
					try
					{
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						disableExternalEntities(factory);
						DocumentBuilder builder = factory.newDocumentBuilder();
						document = builder.parse(f);
					}
					catch(Exception e)
					{
						// Fichier corrompu
						DebugLog.log(tagNames[3], e);
					}
				}
			}
			else
			{
				if(iNomFichier==null || !(iNomFichier instanceof WDObjet))
					iNomFichier = new WDChaine("");
				
				wdObjet = (WDObjet)iNomFichier;
				
				if(wdObjet.getString().equals(""))
				{
					// Création d'un nouveau stockage
					try
					{
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();
						document = builder.newDocument();
					}
					catch(Exception e)
					{
						// Le document reste null
					}
				}
				else
				{
					ByteArrayInputStream input = new ByteArrayInputStream(Base64Codec.toBytes(wdObjet.getString(), "UTF-8"));
				
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					disableExternalEntities(factory);
					try
					{
						DocumentBuilder builder = factory.newDocumentBuilder();
						document = builder.parse(input);
					}
					catch(Exception e)
					{
						// Fichier corrompu ou vierge, on recréé un document
						try
						{
							DocumentBuilder builder = factory.newDocumentBuilder();
							document = builder.newDocument();
						}
						catch(ParserConfigurationException pe)
						{
							// Le document reste null
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		AppContext
					.getInstance()
					.addListener(new StorageListener(this));
	}
	/**
	 * XORs each character in place with a key cycling through five constants by index modulo 5,
	 * then interns the result.
	 */
	private static String unmask(char[] s)
	{
		for(int i=0,n=s.length;n>i;i++)
		{
			s[i] = (char)(s[i] ^ ((i%5)==0?0x1C:((i%5)==1?0x55:((i%5)==2?0x45:((i%5)==3?0x48:0x2B)))));
		}
		return new String(s).intern();
	}
	private static char[] toMaskedChars(String s)
	{
		char[] c = s.toCharArray();
		if(c.length<2)
			c[0] ^= 0x2B;
		return c;
	}
}
