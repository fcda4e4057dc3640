package fr.pcsoft.wdjava.print;

/**
 * Police créée par une imprimante.
 */
public interface PrinterFont
{
}
