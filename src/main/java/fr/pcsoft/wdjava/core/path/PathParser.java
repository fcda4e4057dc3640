package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.LinkedList;

/**
 * Parseur chargé de transformer une chaîne de chemin en segments exécutables.
 * <p>
 * Le parseur reconnaît notamment les séparateurs {@code .}/{@code :}/{@code [index]}
 * et construit une liste d’étapes ({@link PathStep}) utilisées par {@link PropertyPath}.
 * </p>
 */
final class PathParser
{
	private static final String[] MESSAGES = {PathParser.decode(PathParser.toChars("")),PathParser.decode(PathParser.toChars("")),PathParser.decode(PathParser.toChars("")),PathParser.decode(PathParser.toChars("")),PathParser.decode(PathParser.toChars("")),PathParser.decode(PathParser.toChars("")),PathParser.decode(PathParser.toChars("")),PathParser.decode(PathParser.toChars(""))};
	
	/** Chemin alimenté par le parseur. */
	final PropertyPath propertyPath;

	/** Conteneur dans lequel rechercher le segment suivant. */
	private WDObjet currentObject=null;
	/** Indique si l’on attend un nom de propriété explicite. */
	private boolean expectingProperty=false;

	/**
	 * Initialise un parseur lié à un {@link PropertyPath} donné.
	 */
	private PathParser(PropertyPath path) {
		this.propertyPath=path;
	}

	PathParser(PropertyPath path, ParserAccess access) {
		this(path);
	}

	/**
	 * Analyse la chaîne fournie et remplit les étapes de {@link #propertyPath}.
	 *
	 * @param data chaîne de chemin à analyser.
	 * @throws ParseException en cas de syntaxe invalide.
	 */
	final void parse(String data) throws ParseException
	{
		StringBuilder buffer=new StringBuilder();
		boolean ok;
		data=data.trim();
		char c;

		int length=data.length();
		for (int offset=0 ; offset<length ; offset++)
		{
			c=data.charAt(offset);
			if (c=='\t')
			{
				// Le reste de la chaîne désigne la propriété à lire ou écrire
				String value=buffer.toString();
				if (!this.resolveSegment(value))
					throw new ParseException(MESSAGES[6]+value+MESSAGES[1], 0);
				buffer.setLength(0);
				value=data.substring(offset+1);
				this.propertyPath.property=EWDPropriete.findProperty(value,null);				
				if (this.propertyPath.property==null)
				{
					throw new ParseException(MESSAGES[4]+value+MESSAGES[1], offset);							
				}
				return;							
			}

			if (c=='[')
			{
				// On souhaite indiquer l'index cible
				int end=data.indexOf(']',offset+1);
				if (end<0)
					throw new ParseException(MESSAGES[5],offset);
				ok=this.parseIndex(data.substring(offset+1, end));
				if (!ok)
					throw new ParseException(MESSAGES[7],offset);
				// On se place directement sur le caractère de fin comme ça en sortie de cycle
				// ce sera comme si l'on avait fait offset++
				offset=end;
				continue;
			}

			if (c=='.' || c==':')
			{
				// Le caractère : en tête de chemin est ignoré
				if (c==':' && offset==0)
					continue;
				// Deux points consécutifs : le segment suivant désigne une propriété
				if (c=='.' && offset<length - 1 && data.charAt(offset+1)=='.' && !this.expectingProperty)
				{
					String value=buffer.toString();
					if (!value.equals("") && !this.resolveSegment(value))
						throw new ParseException(MESSAGES[6]+value+MESSAGES[1], 0);
					buffer.setLength(0);
					offset++;
					this.expectingProperty=true;
					continue;
				}
				// C'est un séparateur !!!
				String value=buffer.toString();
				if (value.equals(""))
					throw new ParseException(MESSAGES[3], offset);
				if (this.resolveSegment(value))
				{
					buffer.setLength(0);
					continue;
				}
				if (c!='.' || this.propertyPath.target!=null)
					// On accepte uniquement le point tant que la variable de départ n'est pas trouvée
					throw new ParseException(MESSAGES[6]+value+MESSAGES[1], 0);
				// On conserve le caractère du séparateur !!!
				buffer.append(c);
				continue;
			}

			// Ajout d'un caractère
			buffer.append(c);
		}// Fin du parsing de la chaine
		String value=buffer.toString();
		if (!value.equals("") && !this.resolveSegment(value)) 
			throw new ParseException(MESSAGES[6]+value+MESSAGES[2],data.length());
		if (this.propertyPath.target==null) 
			throw new ParseException(MESSAGES[0],data.length());
	}

	/**
	 * Ajoute une étape d’index si la chaîne correspond à un nombre valide.
	 *
	 * @param data contenu de l’index (sans crochets).
	 * @return {@code true} si l’index est reconnu.
	 */
	private boolean parseIndex(String data) {
		try {
			int index=Integer.parseInt(data);
			IndexStep step=new IndexStep(index);
			if (this.propertyPath.steps==null)
				this.propertyPath.steps=new LinkedList<>();
			this.propertyPath.steps.add(step);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Tente de résoudre la variable associée à un segment de chemin.
	 * <p>
	 * Si un objet cible est déjà connu, le segment est ajouté comme étape de propriété ou
	 * d’élément selon l’état actuel du parseur.
	 * </p>
	 *
	 * @param name nom du segment (variable, propriété ou élément).
	 * @return {@code true} si le segment est résolu.
	 */
	private boolean resolveSegment(String name)
	{
			if (this.propertyPath.target!=null)
			{
			
				// Déjà paramétré , donc cela indique une propriété ou une collection
				PathStep step;
				if (this.expectingProperty)
				{
					// Le segment précédé de deux points désigne une propriété
					EWDPropriete property=EWDPropriete.findProperty(name,null);
					if (property==null)
					{
						return false;						
					}
					step=new PropertyStep(property);
					// On a récupéré la propriété, donc on peut de nouveau considérer
					// que c'est un élément
					this.expectingProperty=false;
				}
				else
					step=new ElementStep(name);
				if (this.propertyPath.steps==null)
					this.propertyPath.steps=new LinkedList<>();
				this.propertyPath.steps.add(step);
				return true;
			}

			if (this.expectingProperty)
				// C'est pas la bonne méthode de saisie !!!
				return false;

			WDObjet variable;
			if (this.currentObject==null)
				variable=WDIndirection.rechercherVariable(name, WDIndirection.VARIABLE);
			else
				variable=WDIndirection.rechercherVariableDans(name, this.currentObject, WDIndirection.VARIABLE);

			if (variable==null)
			{
				// Sinon, l'objet trouvé sert de conteneur pour le segment suivant
				if (this.currentObject==null)
					this.currentObject=WDIndirection.rechercherVariable(name, WDIndirection.CONTENEUR);
				else
					this.currentObject=WDIndirection.rechercherVariableDans(name, this.currentObject,WDIndirection.CONTENEUR);
				if (this.currentObject==null)
					return false;
			}
			if (variable!=null)
				// Cela signifie que l'on a trouvé la première variable pour démarrer
				this.propertyPath.target= new WeakReference<>(variable);
			return true;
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
					b[i] ^= 124;
					break;
				case 1:
					b[i] ^= 43;
					break;				
				case 2:
					b[i] ^= 46;
					break;				
				case 3:
					b[i] ^= 37;
					break;
				default:
					b[i] ^= 28;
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
			result[0] ^= 28;
		return result;
	}
}
