package fr.pcsoft.wdjava.ws.tree;

/** Interface implémenté par les structures ayant un état à réinitialiser */
public interface Resettable
{
  void reset ();
}
