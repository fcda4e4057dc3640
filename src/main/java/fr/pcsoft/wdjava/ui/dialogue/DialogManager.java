/*
 * Shows blocking AlertDialogs on the current activity and turns the button the user taps into an
 * integer value. showDialog wraps its arguments in a DialogTask, runs it with executeAndWait and
 * then reads the value the task stored through getResult; showMessage is the one-button case of
 * it. The dialog is built in onExecute, where each button listener and the cancel listener store a
 * value with setResult and call finish. When the task throws or yields no result, the value of the
 * cancel button is returned instead.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.utils.AsyncTask2;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Boîtes de dialogue modales sur l'activité courante : l'appel attend la réponse de l'utilisateur.
 */
public class DialogManager
{
	private static final DialogManager instance = new DialogManager();

	public static DialogManager getInstance()
	{
		return instance;
	}

	// Boîte d'information (bouton OK) ; nId identifie le message
	public void showMessage(int nId, String sMessage, Object icone, int nOptions)
	{
		String ok = ActivityContext.getCurrentContext().getString(android.R.string.ok);
		// A single OK button of value 1 is both the focused and the cancel button, so dismissing
		// the box also returns 1; the empty title shows no title.
		showDialog(sMessage, icone, new String[] { ok }, new int[] { 1 }, 0, 0, 0, "", 0, nOptions);
	}

	/**
	 * Question à l'utilisateur : rend la valeur du bouton choisi. nBoutonDefaut : bouton qui a le focus ;
	 * nBoutonAnnulation : bouton dont la valeur est rendue si l'utilisateur ferme la boîte (retour arrière).
	 * nIcone, nDelai et nOptions : sans usage sur Android.
	 */
	public int showDialog(String sMessage, Object icone, String[] boutons, int[] valeurs, int nBoutonDefaut, int nBoutonAnnulation, int nIcone, String sTitre, int nDelai, int nOptions)
	{
		DialogTask tache = new DialogTask(sMessage, boutons, valeurs, nBoutonDefaut, nBoutonAnnulation, sTitre);
		try {
			tache.executeAndWait(0, "", 0);
		}
		catch (Exception e) {
			// Any failure of the task counts as a cancel.
			return valeurs[nBoutonAnnulation];
		}
		Integer reponse = tache.getResult();
		// A task that ends without a stored result also gives the cancel value.
		return reponse != null ? reponse : valeurs[nBoutonAnnulation];
	}

	private static final class DialogTask extends AsyncTask2<Integer>
	{
		private final String message;
		private final String[] boutons;
		private final int[] valeurs;
		private final int boutonDefaut;
		private final int boutonAnnulation;
		private final String titre;

		DialogTask(String message, String[] boutons, int[] valeurs, int boutonDefaut, int boutonAnnulation, String titre)
		{
			this.message = message;
			this.boutons = boutons;
			this.valeurs = valeurs;
			this.boutonDefaut = boutonDefaut;
			this.boutonAnnulation = boutonAnnulation;
			this.titre = titre;
		}

		@Override
		protected void onExecute()
		{
			Activity activity = ActivityContext.getCurrentActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
			if (titre.length() > 0) {
				builder.setTitle(titre);
			}
			DialogInterface.OnClickListener clic = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Maps the Android button constant back to the index in boutons and valeurs:
					// positive 0, negative 1, neutral 2.
					int bouton = which == DialogInterface.BUTTON_POSITIVE ? 0 : which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2;
					setResult(valeurs[bouton]);
					finish();
				}
			};
			// Trois boutons au plus : positif, négatif, neutre
			builder.setPositiveButton(boutons[0], clic);
			if (boutons.length > 1) {
				builder.setNegativeButton(boutons[1], clic);
			}
			if (boutons.length > 2) {
				builder.setNeutralButton(boutons[2], clic);
			}
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					setResult(valeurs[boutonAnnulation]);
					finish();
				}
			});
			// The buttons exist only once the dialog is shown, so focus is requested after show();
			// an index beyond the buttons given, or beyond three, leaves the default focus.
			AlertDialog dialog = builder.show();
			int[] types = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
			if (boutonDefaut < boutons.length && boutonDefaut < types.length) {
				dialog.getButton(types[boutonDefaut]).requestFocus();
			}
		}
	}
}
