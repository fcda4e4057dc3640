package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.LinkedList;

/**
 * Représente un chemin transformable en chaîne que l’on peut exécuter sur un objet.
 * <p>
 * Les étapes sont appliquées successivement via la liste {@link #steps}.
 * </p>
 */
public final class PropertyPath
{
	private static final String MESSAGE = PropertyPath.decode(PropertyPath.toChars(""));
	/** Étapes successives à exécuter lors de la résolution du chemin. */
	LinkedList<PathStep> steps=null;
	/** Propriété lue ou écrite sur l’objet fourni. */
	EWDPropriete property= EWDPropriete.PROP_VALEUR;
	/** Référence faible sur la source courante (peut être {@code null}). */
	WeakReference<WDObjet> target;

	/**
	 * Construit un chemin compilable à partir de son expression.
	 *
	 * @param expression chemin sous forme de chaîne (ex. {@code "prop.child:element.1"}).
	 */
	PropertyPath(String expression) {
		try {
			PathParser parser=new PathParser(this, null);
			parser.parse(expression);
		}
		catch (ParseException e)
		{			
			WDErreurManager.reportError(Messages.getMessage(MESSAGE,expression));
		}
	}


	/**
	 * Supprime les propriétés de cible et les étapes mémorisées.
	 * <p>
	 * Les références faibles sont libérées afin d’éviter les fuites.
	 * </p>
	 */
	public final void clear()
	{
		if (this.target!=null)
		{
			this.target.clear();
			this.target=null;
		}
		this.property=null;
		if (this.steps!=null)
		{
			for (PathStep step : this.steps)
				step.release();
			this.steps.clear();
			this.steps=null;
		}
	}

	/**
	 * Retourne la source du chemin, si elle existe encore.
	 *
	 * @return objet cible mémorisé ou {@code null} si la référence a disparu.
	 */
	public final WDObjet getTarget()
	{
		WDObjet result=this.target!=null? this.target.get():null;
		if (result==null || result.isReleased())
		{
			this.target=null;
			result=null;
		}
		return result;
	}

	/**
	 * Exécute le chemin sur la source et y pousse la valeur de la propriété de l’objet fourni.
	 *
	 * @param data objet dont la propriété est lue.
	 */
	public void pushValue(WDObjet data)
	{
		WDObjet source;
		if (this.getTarget()!=null)
			source=this.resolve(this.getTarget());
		else
			source=null;
		if (source!=null)
			source.setValeur(data.getProp(this.property));	
	}

	/**
	 * Retourne l’objet résultant d’une étape intermédiaire dans la séquence mémorisée.
	 *
	 * @param container élément de départ.
	 * @param index index de l’étape à appliquer.
	 * @return sous-objet résultant ou {@code null}.
	 */
	public final WDObjet stepAt(WDObjet container, int index)
	{
		if (this.steps==null || index<0 || index>=this.steps.size())
			return null;
		PathStep step=this.steps.get(index);
		return step.apply(container);
	}

	/**
	 * Résout le chemin à partir du conteneur fourni en sautant les premières étapes.
	 *
	 * @param data objet de départ.
	 * @param offset nombre d’étapes à ignorer.
	 * @return résultat à partir de ces étapes.
	 */
	public final WDObjet resolveFrom(WDObjet data, int offset)
	{
		if (offset==0)
			return this.resolve(data);
		if (this.steps!=null)
		{
			for(int i=offset, c=this.steps.size() ; i<c ; i++)
			{
				data=this.steps.get(i).apply(data);
			}
		}
		return data;
	}

	/**
	 * Applique la valeur observée sur l’objet cible.
	 *
	 * @param data objet destination de la valeur.
	 */
	public void pullValue(WDObjet data)
	{
		WDObjet source;
		if (this.getTarget()!=null)
			source=this.resolve(this.getTarget());
		else
			source=null;
		if (source!=null)
			data.setProp(this.property,source);
	}

	/**
	 * Exécute successivement chaque étape sur le conteneur fourni.
	 *
	 * @param data source initiale.
	 * @return objet obtenu après application de toutes les étapes.
	 */
	public final WDObjet resolve(WDObjet data)
	{
		if (this.steps!=null)
		{
			for(PathStep s : this.steps)
				data=s.apply(data);
		}
		return data;
	}

	/**
	 * Méthode de décodage simple
	 */
	private static String decode(char[] b)
	{		
		for (int i=0, length=b.length;length>i;i++)
		{
			switch (i%5)
			{
				case 0:
					b[i] ^= 109;
					break;
				case 1:
					b[i] ^= 44;
					break;				
				case 2:
					b[i] ^= 51;
					break;				
				case 3:
					b[i] ^= 29;
					break;
				default:
					b[i] ^= 27;
					break;
			}
		}
		return new String(b).intern();
	}
	
	/**
	 * Méthode de conversion
	 */
	private static char[] toChars(String data)
	{
		char[] result = data.toCharArray();
		if (result.length < 2)
			result[0] ^= 27;
		return result;
	}
}
