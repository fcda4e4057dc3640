package fr.pcsoft.wdjava.ui.dessin.peintre;

/** Jointure entre deux segments d'un trait. */
public enum LineJoin {
	MITER, ROUND, BEVEL
}
