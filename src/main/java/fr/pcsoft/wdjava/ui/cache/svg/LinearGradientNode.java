package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class LinearGradientNode extends StyledElement
  {
  public Length startX=null;
  public Length startY=null;
  public Length endX=null;
  public Length endY=null;

  @Override
  public void setLengthProperty(PropertyType propertyType,Length l) throws SvgException
    {
    switch (propertyType)
      {
      case x1:
      {
      this.startX=l;
      break;
      }
      case y1:
      {
      this.startY=l;
      break;
      }
      case x2:
      {
      this.endX=l;
      break;
      }
      case y2:
      {
      this.endY=l;
      break;
      }
      default:
      {
      DebugLog.fail(errorMessage + propertyType.name());
      }
      }
    }

  @Override
  public void release()
    {
    super.release();
    if (this.startX!=null)
      {
      this.startX.release();
      this.startX=null;
      }
    if (this.startY!=null)
      {
      this.startY.release();
      this.startY=null;
      }
    if (this.endX!=null)
      {
      this.endX.release();
      this.endX=null;
      }
    if (this.endY!=null)
      {
      this.endY.release();
      this.endY=null;
      }
    }
  final private static String errorMessage=decrypt(prepareKey(""));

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
      e[i] = (char) (c ^ (i % 5 == 0?92:i % 5 == 1?17:i % 5 == 2?123:i % 5 == 3?75:93));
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
      sKey[0] ^= (char) (0 ^ 93);
    return sKey;
  }
  }
