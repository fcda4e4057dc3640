package fr.pcsoft.wdjava.ws.tree;

/** Interface pour écouter l'ajout des enfants d'un noeud du schéma XML */
public interface NodeVisitor
{
	void visit(SchemaElement element);
}
