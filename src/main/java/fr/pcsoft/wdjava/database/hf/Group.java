/*
 * Holds the settings of one group within a configuration entry: size, decimals, count, text,
 * flags, a mode and named boolean options, each written through a setter.
 */
package fr.pcsoft.wdjava.database.hf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groupe d'une entrée de la configuration HF : taille, décimales, nombre, options et mode.
 */
public class Group
{
	private final String name;
	/**
	 * Options keep the order in which each was first set; setting an option again replaces its
	 * value without moving it.
	 */
	private final Map<String, Boolean> options = new LinkedHashMap<String, Boolean>();
	private int size = 0;
	private int decimals = 0;
	/**
	 * Enabled starts true, while every other flag starts false and every number starts at 0.
	 */
	private boolean enabled = true;
	private int count = 0;
	private boolean defined = false;
	private String text = "";
	private boolean required = false;
	private int mode = 0;

	public Group(String name)
	{
		this.name = name;
	}

	public void setOption(String option, boolean valeur)
	{
		options.put(option, valeur);
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public void setDecimals(int decimals)
	{
		this.decimals = decimals;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setDefined(boolean defined)
	{
		this.defined = defined;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}
}
