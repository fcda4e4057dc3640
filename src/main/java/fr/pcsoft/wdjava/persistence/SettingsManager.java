package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.file.FileUtils;

public class SettingsManager
{
	/**
	 * Chaînes utilisées pour calculer le nom du fichier de persistance (à partir du nom du projet) et pour le message d'erreur.
	 */
	private final static String [] s=new String[]{
		 	decodeChars(toChars("")),
		 	decodeChars(toChars("")),
		 	decodeChars(toChars(""))
	};
	
	/**
	 * Le mode de persistance courant (de 0 à 3).
	 */
	private static int mode=0;
	
	/**
	 * Le handle de persistance courant.
	 */
	private static PersistenceHandle current=PersistenceStorage.create(1,AppContext.getInstance().getProject().getNomProjet());
	
	/**
	 * Défini le mode de persistance courant (cf {@link #mode})
	 * @param modeValue Le mode de persistance (de 0 à 3), sinon une erreur est déclenchée.
	 * @param fic L'emplacement où enregistrer la persistance pour les modes 1 et 3 (calculé à partir du nom du projet si <code>null</code>),
	 * l'objet transmis tel quel pour le mode 2, ignoré pour le mode 0.
	 */
	public static void select(int modeValue,WDObjet fic)
	{
		switch(modeValue)
		{
			case 0:
				mode=modeValue;
				current=PersistenceStorage.create(1,AppContext.getInstance().getProject().getNomProjet());
				break;
			case 1:
				mode=modeValue;
				// Si aucun fichier n'est fourni, on génère le nom du fichier
				String nomFichier=fic==null?FileUtils.completeDirPath(AppContext.getInstance().getBaseDirectory())+AppContext.getInstance().getProject().getNomProjet()+s[1]:fic.getString();
				current=PersistenceStorage.create(3, nomFichier);
				break;
			case 3:
				mode=modeValue;
				current=PersistenceStorage.create(2,fic==null?FileUtils.completeDirPath(AppContext.getInstance().getBaseDirectory())+AppContext.getInstance().getProject().getNomProjet()+s[0]:fic.getString() );
				break;
			case 2:
				mode=modeValue;
				current=PersistenceStorage.create(4, fic);
				break;
			default :
				WDErreurManager.raiseError(Messages.getMessage(s[2], new String[0]));
		}
	}
	
	/**
	 * Purge la configuration courante.
	 * Ne s'applique qu'aux modes 1 et 2.
	 */
	public static void flush()
	{
		if(mode==1 ||  mode==2)
			current.flush();
	}

	/**
	 * Retourne la configuration courante.
	 * @return Cf {@link #current}
	 */
	public static PersistenceHandle getCurrent()
	{
		return current;
	}
	
	private static String decodeChars(char[] aCrypter)
	{
		char key='_';
		for(int i=0,count=aCrypter.length;count>i;i++)
		{
			switch(i%5)
			{
				case 0: key='d';break;
				case 1: key='[';break;
				case 2: key='l';break;
				case 3: key='\u0018';break;
				default: key='_';break;
			}
			aCrypter[i]^=key;
		}
		return new String(aCrypter).intern();
	}	

	private static char [] toChars(String s)
	{
		char [] w=s.toCharArray();
		if(w.length<2)
			w[0]^='_';
		return w;
	}	

}
