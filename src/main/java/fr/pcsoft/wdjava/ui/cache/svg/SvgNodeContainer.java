package fr.pcsoft.wdjava.ui.cache.svg;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import fr.pcsoft.wdjava.core.debug.DebugLog;

abstract class SvgNodeContainer extends SvgShape implements SvgParent
  {

  private LinkedList<SvgElement> children=null;

  public final void setChildren(List<SvgElement> children)
    {
    // la liste courante doit être vide avant d'être remplacée
    DebugLog.assertTrue(this.children == null || this.children.size() == 0, assertMessage);
    this.children=children instanceof LinkedList?(LinkedList<SvgElement>) children:new LinkedList<>(children);
  }

	@Override
	public void release()
	  {
	  super.release();
    if (this.children!=null)
	    {
	    for(SvgElement child:this.children)
	      {
	      child.release();
	      }
	    this.children.clear();
      this.children=null;
      }
	  }

  public final SvgElement getLastChild() { return this.children!=null?this.children.getLast():null; }

@Override
public List<SvgElement> getChildren()
	{
	return this.children==null?Collections.emptyList():this.children;
	}

@Override
public void addChild(SvgElement object) throws SvgException
  {
  if (this.children==null)
	  {
	  this.children=new LinkedList<>();
    }
  this.children.add(object);
  }

	final public int getChildCount()
		{
		return this.children!=null?this.children.size():0;
		}



	private final static String assertMessage=decrypt(prepareKey(""));

  /**
   * Déchiffrement XOR du texte avec une clé cyclique de 5 valeurs.
   *
   * @param e
   *          Le contenu chiffré
   * @return Le contenu déchiffré
   */
  private static String decrypt(final char[] e) {
    for (int i = 0, m = e.length; m > i; ++i) {
      final char c = e[i];
      e[i] = (char) (c ^ (i % 5 == 0?54:i % 5 == 1?84:i % 5 == 2?77:i % 5 == 3?62:12));
    }
    return new String(e).intern();
  }

  /**
   * Convertit le texte chiffré en tableau de caractères (le premier caractère d'un texte de moins de 2 caractères est en plus XOR-é).
   *
   * @param pKey
   *          Le texte chiffré
   * @return Les caractères à passer à decrypt
   */
  private static char[] prepareKey(final String pKey) {
    final char[] sKey = pKey.toCharArray();
    if (sKey.length < 2)
      sKey[0] ^= (char) (0 ^ 12);
    return sKey;
  }
  }
