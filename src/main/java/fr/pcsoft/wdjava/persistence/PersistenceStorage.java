/*
 * Base for storing persisted field values and window layouts, with the concrete kind chosen by a
 * number in create. Subclasses define separators, keys, and how values and layouts are read and
 * written. This class supplies flush, which calls writeDocument, a no-op by default. It also
 * builds node names from a control's container chain, using the subclass separator.
 */
package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.champs.UiField;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Stockage des valeurs persistantes des champs et des agencements des fenêtres : préférences Android ou document XML.
 */
public abstract class PersistenceStorage implements PersistenceHandle
{
	/**
	 * Crée le stockage du type demandé : 1 préférences (nom du projet), 2 et 3 fichier XML (chemin), 4 XML en mémoire
	 * dans une variable (WDObjet) ; null pour un autre type.
	 */
	public static PersistenceHandle create(int type, Object parametre)
	{
		// Types 2 and 3 share file mode. Any other number yields null, so callers have to check
		// the result.
		switch (type) {
			case 1:
				// String.valueOf turns a null parameter into the text "null".
				return new PreferencesStorage(String.valueOf(parametre));
			case 2:
			case 3:
				return new XmlStorage(parametre, XmlStorage.MODE_FILE);
			case 4:
				return new XmlStorage(parametre, XmlStorage.MODE_OBJECT);
			default:
				return null;
		}
	}

	@Override
	public void flush()
	{
		// Delegating here means any storage that overrides writeDocument is also written by flush.
		writeDocument();
	}

	// Écrit le document du stockage ; les préférences sont écrites à chaque modification
	public void writeDocument()
	{
	}

	// Nom du noeud d'une colonne : celui de sa table, puis son nom
	public String getControlLayoutName(UiElement colonne)
	{
		// The parent must be a UiElement or the cast throws. E.g. if buildNodeName gives "T" for
		// the table and the separator is "/", column "C" gives "T/C".
		return buildNodeName((UiElement) colonne.getPere()) + getSeparator() + colonne.getName();
	}

	// Chemin des conteneurs d'un champ, de la fenêtre (exclue) jusqu'à son conteneur direct
	public String buildContainerPath(String prefixe, UiField champ, String suffixe)
	{
		StringBuilder chemin = new StringBuilder();
		Object pere = champ.getPere();
		// Walks upward, prepending each container name, and stops at the first window or at a
		// parent that is not a UiElement. E.g. a field in group G inside tab O inside a window
		// gives prefixe + sep + "O" + sep + "G" + suffixe.
		while (pere instanceof UiElement && !((UiElement) pere).isFenetre()) {
			chemin.insert(0, getSeparator() + ((UiElement) pere).getName());
			pere = ((UiElement) pere).getPere();
		}
		return prefixe + chemin + suffixe;
	}

	public abstract boolean clearAll();

	public abstract boolean remove(String nomNoeud);

	public abstract String getValue(String nomNoeud);

	public abstract void putValue(String nomNoeud, String valeur);

	public abstract String loadValue(UiField champ);

	public abstract void saveValue(UiField champ, String valeur);

	public abstract void saveFieldValue(UiField champ, String nomColonne, String valeur);

	public abstract String loadFieldValue(UiField champ, String nomColonne);

	public abstract int getStorageType();

	public abstract String getSeparator();

	public abstract String[] splitKey(String nomNoeud);

	public abstract String buildNodeName(UiElement element);

	public abstract void saveFlags(String selection, String derniereFenetre, boolean agencementAuto, boolean saisieAuto, boolean etatAuto, boolean genererFormulaire);

	public abstract void saveLayout(String positionTaille, String ecartLigne, String ecartColonne, String largeurPartieFixe, String derniereDimension);

	public abstract WDEntier4[] getLayout();

	public abstract void saveControlLayout(String cleNoeud, String identifiant, String contenu, String couleurFond, String police, String image, String fonction, String cellule, boolean infoAncrage);

	public abstract WDEntier4[] getControlLayout(UiElement champ);

	public abstract WDEntier4[] getWindowLayout(WDFenetre fenetre);

	public abstract WDEntier4 getFieldId(UiField champ);
}
