/*
 * Runs a FOR ALL loop over file records ordered by a key column by moving the cursor of
 * HFDatabase; it sets no loop variables, and the file object itself is the current element.
 * BaseParcours picks the first and later moves, and every move ends in accept, which applies the
 * record limit and the prefix mask.
 */
package fr.pcsoft.wdjava.core.parcours.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.impl.BaseParcours;
import fr.pcsoft.wdjava.database.hf.Column;
import fr.pcsoft.wdjava.database.hf.HFDatabase;

/**
 * <p>
 * Classe du package <code>fr.pcsoft.wdjava.core.parcours.hf</code>.
 * </p>
 * <p>
 * Boucle POUR TOUT sur les enregistrements d'un fichier, dans l'ordre d'une rubrique clé. Avec un masque, seuls les enregistrements
 * dont la rubrique commence par le masque sont parcourus (au plus pLimite) : la lecture s'arrête au premier qui ne correspond plus,
 * ou, filtre activé, elle le saute.
 * </p>
 */
public class WDParcoursFichier extends BaseParcours
{
	private final HFDatabase m_fichier;
	private final Column m_rubrique;
	private final int m_nLimite;
	private boolean m_bFiltre=false;

	private WDParcoursFichier(HFDatabase pFichier, Column pRubrique, WDObjet pMasque, int pLimite, boolean pAvant)
	{
		// The mask becomes the BaseParcours filter and pAvant is inverted into its descending
		// flag, so pAvant true walks forward.
		super(null, null, null, pMasque, !pAvant, false);
		m_fichier=pFichier;
		m_rubrique=pRubrique;
		m_nLimite=pLimite;
	}

	public static WDParcoursFichier pourTout(HFDatabase pFichier, Column pRubrique, boolean pAvant)
	{
		return new WDParcoursFichier(pFichier, pRubrique, null, 0, pAvant);
	}

	public static WDParcoursFichier pourTout(HFDatabase pFichier, Column pRubrique, WDObjet pMasque, int pLimite, boolean pAvant)
	{
		return new WDParcoursFichier(pFichier, pRubrique, pMasque, pLimite, pAvant);
	}

	/**
	 * Le masque filtre les enregistrements au lieu d'arrêter le parcours.
	 */
	public void activateFilter()
	{
		m_bFiltre=true;
	}

	private boolean accept(boolean pLu)
	{
		while(pLu && !m_fichier.isOut())
		{
			// m_nRang counts records already accepted, so with pLimite 3 the fourth candidate ends
			// the loop; 0 means no limit.
			if(m_nLimite>0 && m_nRang>=m_nLimite)
			{
				return false;
			}
			if(m_filtre==null || m_rubrique.getString().startsWith(m_filtre.getString()))
			{
				return true;
			}
			if(!m_bFiltre)
			{
				return false;
			}
			// Filter mode only: steps one record further in the loop's direction and tests again.
			pLu=m_fichier.move(m_rubrique, !m_bDescendant, true, 1, 0);
		}
		return false;
	}

	// Premier enregistrement dans le sens donné ; sans filtre, ceux lus avant le premier qui commence par le masque sont passés
	private boolean readFirst(boolean pSens)
	{
		boolean bLu=m_fichier.readFirst(m_rubrique, pSens, true, 0L);
		// Stop mode only: records before the first match are skipped, so the loop starts at the
		// first matching key instead of ending at once.
		while(m_filtre!=null && !m_bFiltre && bLu && !m_fichier.isOut() && !m_rubrique.getString().startsWith(m_filtre.getString()))
		{
			bLu=m_fichier.move(m_rubrique, pSens, true, 1, 0);
		}
		return accept(bLu);
	}

	@Override
	protected boolean moveFirst()
	{
		return readFirst(true);
	}

	@Override
	protected boolean moveLast()
	{
		return readFirst(false);
	}

	@Override
	protected boolean moveNext()
	{
		return accept(m_fichier.move(m_rubrique, true, true, 1, 0));
	}

	@Override
	protected boolean movePrevious()
	{
		return accept(m_fichier.move(m_rubrique, false, true, 1, 0));
	}

	@Override
	protected void assignVariables()
	{
	}

	@Override
	protected void checkVariableType()
	{
	}

	@Override
	protected void cleanup()
	{
	}

	@Override
	public Object getElementCourant()
	{
		return m_fichier;
	}

	@Override
	public WDObjet getSource()
	{
		return m_fichier;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return null;
	}
}
