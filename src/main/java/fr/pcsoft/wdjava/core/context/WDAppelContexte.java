package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.ui.ContextHolder;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.activite.WDActivity;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import android.app.Activity;

import java.util.HashMap;

/**
 * Contexte d'appel du code : un par thread. Donne le projet, la fenêtre en cours (celle de l'activité courante), le
 * traitement en cours, la dernière erreur non fatale et les contextes de l'application par type (WDContexteMath...),
 * partagés entre les threads.
 */
public class WDAppelContexte
{
	private static final ThreadLocal<WDAppelContexte> contextes = new ThreadLocal<WDAppelContexte>()
	{
		@Override
		protected WDAppelContexte initialValue()
		{
			return new WDAppelContexte();
		}
	};

	private static final HashMap<Class<?>, Object> contextesParType = new HashMap<Class<?>, Object>();

	private final ContexteTraitement contexteTraitement = new ContexteTraitement();
	private WDErreurNonFatale erreurNonFatale = null;

	public static WDAppelContexte getContexte()
	{
		return contextes.get();
	}

	// Le contexte de ce type, créé au premier appel
	public static <T> T getContexte(Class<T> type)
	{
		synchronized (contextesParType) {
			Object contexte = contextesParType.get(type);
			if (contexte == null) {
				try {
					contexte = type.getDeclaredConstructor().newInstance();
				}
				catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				contextesParType.put(type, contexte);
			}
			return type.cast(contexte);
		}
	}

	public WDProjet getProjet()
	{
		return AppContext.getInstance().getProject();
	}

	// Fenêtre affichée par l'activité courante, null sans fenêtre
	public WDFenetre getCurrentWindow()
	{
		Activity activity = ActivityContext.getCurrentActivity();
		return activity instanceof WDActivity ? ((WDActivity) activity).getFenetre() : null;
	}

	// Élément dont le code s'exécute : la fenêtre en cours
	public WDFenetre getContainer()
	{
		return getCurrentWindow();
	}

	public WDFenetre getContextHolder()
	{
		return getCurrentWindow();
	}

	// Options linguistiques : celles du projet
	public WDProjet getLanguageOptions()
	{
		return getProjet();
	}

	public WDProjet getLanguageSettings()
	{
		return getProjet();
	}

	public ContexteTraitement getContexteTraitement()
	{
		return contexteTraitement;
	}

	// Vrai si le traitement en cours est celui de ce numéro (pour l'objet donné ; null : quel qu'il soit)
	public boolean isModeActive(int idTraitement, ContextHolder objet)
	{
		return contexteTraitement.getIdTraitement() == idTraitement && (objet == null || objet == contexteTraitement.getObjet());
	}

	public void setNonFatalError(WDErreurNonFatale erreur)
	{
		erreurNonFatale = erreur;
	}

	// Vrai si une erreur non fatale est en attente ; bEffacer l'efface
	public boolean hasNonFatalError(boolean bEffacer)
	{
		boolean bErreur = erreurNonFatale != null;
		if (bEffacer) {
			erreurNonFatale = null;
		}
		return bErreur;
	}

	public WDErreurNonFatale getNonFatalError()
	{
		return erreurNonFatale;
	}
}
