package fr.pcsoft.wdjava.ui.cache.svg;

import fr.pcsoft.wdjava.core.debug.DebugLog;

final class RadialGradientNode extends StyledElement {
  public Length centerX=null;
  public Length centerY=null;
  public Length radius=null;
  public Length focalX=null;
  public Length focalY=null;

  @Override
  public void release() {
    super.release();
    if (this.centerX != null) {
      this.centerX.release();
      this.centerX = null;
    }
    if (this.centerY != null) {
      this.centerY.release();
      this.centerY = null;
    }
    if (this.radius != null) {
      this.radius.release();
      this.radius = null;
    }
    if (this.focalX != null) {
      this.focalX.release();
      this.focalX = null;
    }
    if (this.focalY != null) {
      this.focalY.release();
      this.focalY = null;
    }
  }

  @Override
  public void setLengthProperty(PropertyType propertyType,Length l) throws SvgException {
    if (propertyType==PropertyType.cx) {
      this.centerX=l;
    } else if (propertyType==PropertyType.cy) {
      this.centerY=l;
    } else if (propertyType==PropertyType.r) {
      if (l.getValue()<0) {
        throw new SvgException(messages[0]);
      }
      this.radius=l;
    } else if (propertyType==PropertyType.fx) {
      this.focalX=l;
    } else if (propertyType==PropertyType.fy) {
      this.focalY=l;
    } else {
			DebugLog.fail(messages[1] + propertyType.name());
    }
  }

  final private static String[] messages=new String[]{
      decrypt(prepareKey("")),
      decrypt(prepareKey(""))
  };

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
      e[i] = (char) (c ^ (i % 5 == 0?10:i % 5 == 1?37:i % 5 == 2?61:i % 5 == 3?88:104));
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
      sKey[0] ^= (char) (0 ^ 104);
    return sKey;
  }
}
