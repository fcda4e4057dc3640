package fr.pcsoft.wdjava.core.application;

import android.content.Context;

/**
 * Contexte de l'application (singleton) : le projet et le contexte Android. Créé au lancement par WDApplication.
 */
public class AppContext
{
	private static AppContext instance = null;

	private final Context context;
	private final WDProjet projet;

	private AppContext(Context context, WDProjet projet)
	{
		this.context = context;
		this.projet = projet;
	}

	static AppContext create(Context context, WDProjet projet)
	{
		instance = new AppContext(context.getApplicationContext(), projet);
		return instance;
	}

	public static AppContext getInstance()
	{
		return instance;
	}

	public Context getContext()
	{
		return context;
	}

	public WDProjet getProject()
	{
		return projet;
	}
}
