package fr.pcsoft.wdjava.ui.cache2;

public interface Cacheable
{
	// Interface marqueur, sans méthode.
}
