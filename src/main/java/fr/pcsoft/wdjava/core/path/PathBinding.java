package fr.pcsoft.wdjava.core.path;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedList;

/**
 * Implémentation standard de {@link PathTarget} qui compile et applique un chemin
 * sur ses cibles successives.
 * <p>
 * Le chemin est sous forme textuelle (ex. {@code "prop.child:element.1"}), compilé en
 * segments via {@link StringUtils#split(String)} puis exécuté à l’aide de {@link PropertyPath}.
 * </p>
 */
public class PathBinding
	implements PathTarget
{
	/** Chaîne de chemin gérée par cette instance. */
	private String expression;
	/** État d’activation indiquant si le binding participe ou non aux mises à jour. */
	private boolean enabled=true;
	/** Segments de propriétés compilés à partir de {@link #expression}. */
	private LinkedList<PropertyPath> paths;

	/**
	 * Initialise le binding avec l’expression fournie.
	 * <p>L’expression est compilée lors du premier accès ou mise à jour.
	 * </p>
	 *
	 * @param expression chemin décrivant les propriétés à observer.
	 */
	public PathBinding(String expression) {
		this.expression=expression;
	}

	/**
	 * Détermine si le nom fourni correspond à l’expression, y compris en cas d’absence
	 * de nom.
	 *
	 * @param name nom recherché ou partiel.
	 * @return {@code true} si le scope du binding contient ou correspond au nom fourni.
	 */
	public boolean matches(String name)
	{
		if (StringUtils.isNullOrEmpty(name))
			// Le nom n'est pas explicité !!!
			return true;
		name = StringUtils.truncate(name, 20, 0);
		String nameLocal = StringUtils.truncate(this.expression, 20, 0);

		// Si le chemin local commence par le caractère : et pas le nom soumis,
		// on ajoute ce caractère en tête du nom soumis
		if (name.charAt(0) != ':' && nameLocal.startsWith(":"))
			name = ":" + name;

		if (nameLocal.equals(name))
			return true;
		if (nameLocal.startsWith(name))
		{
			// Si le nom associé au binding est plus "long" alors soit il y a un point, soit
			// il y a deux points juste après
			char separator = nameLocal.charAt(name.length());
			return (separator == '.' || separator == ':');
		}
		return false;
	}

	/**
	 * Compile le chemin (si besoin) et applique les valeurs de l’objet sur les cibles du binding.
	 *
	 * @param newObject objet contenant les propriétés à lire.
	 */
	public void update(WDObjet newObject)
	{
		this.compile();
		for (PropertyPath path : this.paths) {
			path.pushValue(newObject);
		}
	}

	/**
	 * Retourne le chemin compilé à l’index fourni.
	 *
	 * @param index position dans la liste des chemins compilés.
	 * @return chemin correspondant ou {@code null} si l’index est hors limites.
	 */
	public PropertyPath getPath(int index)
	{
		this.compile();
		if (this.paths!=null && this.paths.size()>index)
			return this.paths.get(index);
		return null;
	}

	/**
	 * Réinitialise le binding en libérant l’expression et les ressources associées.
	 */
	public void reset()
	{
		this.expression=null;
		if (this.paths!=null)
		{
			for(PropertyPath path : this.paths)
				path.clear();
			this.paths.clear();
			this.paths=null;
		}
	}

	/**
	 * Applique les valeurs observées sur l’objet cible.
	 *
	 * @param data objet destination des valeurs.
	 */
	public void setObject(WDObjet data)
	{
		this.compile();
		for (PropertyPath path : this.paths) {
			path.pullValue(data);
		}
	}

	/**
	 * Compile la chaîne en segments exécutables la première fois qu’elle est utilisée.
	 */
	public void compile()
	{
		if (this.paths==null)
		{
			this.paths=new LinkedList<>();
			for(String name: StringUtils.split(this.expression))
				this.paths.add(new PropertyPath(name));
			this.setEnabled(!this.paths.isEmpty());		
		}
	}

	/**
	 * @param data indique si le binding est actif.
	 */
	public void setEnabled(boolean data)
	{
		this.enabled=data;
	}

	@Override
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Accesseur sur l’expression du chemin d'accès associée au binding.
	 *
	 * @return the name of this instance.
	 * @see PathTarget#getName()
	 */
	@Override
	public String getName()
	{
		return this.expression;
	}

	@Override
	public WDObjet getObject() {
		return PLACEHOLDER;
	}
}
