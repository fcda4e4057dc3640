package fr.pcsoft.wdjava.ui.binding.database.paging;

import fr.pcsoft.wdjava.ui.champs.ChampAvecListe;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Contenu d'une liste dont le model est alimenté progressivement par une
 * tâche de chargement périodique.
 */
public class LoadingListModel
		extends AbstractListModel
{
	/**
	 * Tâche responsable du chargement des données du model de la liste.
	 */
	private PeriodicRefreshTask		loader	= null;

	@Override
	protected void createLoader()
	{
		loader = new PeriodicRefreshTask( this );
	}

	@Override
	protected void stopLoading()
	{
		if ( loader != null )
		{
			if ( loader.isRunning() )
			{
				loader.stop();
			}
		}
	}

	@Override
	protected void updateLoader()
	{
		if ( loader == null )
		{
			return;
		}
		// On arrête le loader si besoin est.
		if ( loader.isRunning() )
		{
			loader.stop();
		}
		maxItems = Math.max( 20 , getVisibleItemCount() );
		//  Lancement du loader ...
		loader.start();
	}

	@Override
	public void processPending() {
		if(loader != null) {
			while (loader.isRunning()) {
				try {
					ViewUtils.processEvents();
				} catch (Exception e) {
					return;
				}
			}
		}
	}

	public LoadingListModel( ChampAvecListe pGoModel )
	{
		super( pGoModel );
	}

	@Override
	public void release() {
		super.release();
		stopLoading();
		this.loader = null;
	}

	@Override
	public void removeItems( int nbLignesToRemove )
	{
		super.removeItems(nbLignesToRemove);
		champ.onValueChanged();
	}
}
