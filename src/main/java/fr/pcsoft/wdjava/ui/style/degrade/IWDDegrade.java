package fr.pcsoft.wdjava.ui.style.degrade;

/**
 * Dégradé de couleurs utilisé comme fond.
 */
public interface IWDDegrade
{
}
