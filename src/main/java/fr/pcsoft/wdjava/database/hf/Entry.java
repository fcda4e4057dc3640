/*
 * Holds one HF configuration entry: a fixed name, then a label, kind, optional flag, override and
 * an ordered list of groups, all filled through setters and addGroup.
 */
package fr.pcsoft.wdjava.database.hf;

import java.util.ArrayList;
import java.util.List;

/**
 * Entrée de la configuration HF : son nom, son libellé, sa nature et ses groupes.
 */
public class Entry
{
	private final String name;
	private String label = "";
	private String kind = "";
	private boolean optional = false;
	/**
	 * The override starts as null, while label and kind start as empty strings.
	 */
	private String override = null;
	/**
	 * Groups keep the order in which they were added; addGroup does not check for duplicates.
	 */
	private final List<Group> groups = new ArrayList<Group>();

	public Entry(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setKind(String kind)
	{
		this.kind = kind;
	}

	public void setOptional(boolean optional)
	{
		this.optional = optional;
	}

	public void setOverride(String override)
	{
		this.override = override;
	}

	public void addGroup(Group group)
	{
		groups.add(group);
	}
}
