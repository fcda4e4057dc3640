package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Matrix;
import fr.pcsoft.wdjava.core.debug.DebugLog;

abstract class StyledElement extends SvgNodeContainer implements TransformableNode
  {
  public Matrix matrix;
  public SpreadMethod spreadMethod;
  public String href;
  public boolean userSpaceUnits=false;

  @Override
  public void release()
    {
    super.release();
    this.matrix = null;
    this.spreadMethod=null;
    this.href=null;
    }

  @Override
  public void setStringProperty(PropertyType propertyType,String s) throws SvgException
    {
    switch (propertyType)
      {
      case href:
      {
      this.href=s;
      break;
      }
      case spreadMethod:
      {
      try
        {
        this.spreadMethod=SpreadMethod.valueOf(s);
        }
      catch (IllegalArgumentException ignored)
        {
        throw new SvgException(messages[5]);
        }
      break;
      }
      case gradientUnits:
      {
      if (s.equals(messages[2]))
        {
        this.userSpaceUnits=false;
        }
      else
        {
        if (s.equals(messages[3]))
          {
          this.userSpaceUnits=true;
          }
				else
					throw new SvgException(messages[1]);
        }
      break;
      }
      default:
      {
			DebugLog.fail(messages[4] + propertyType.name());
      }
      }
    }


  @Override
  public void setMatrix(Matrix matrix)
    {
    this.matrix=matrix;
    }


  @Override
  public void addChild(SvgElement object) throws SvgException
    {
    if (!(object instanceof GradientStop))
      {
      throw new SvgException(messages[0]);
      }
    super.addChild(object);
    }


  public final String getHref()
    { return this.href; }

  @Override
  public Matrix getMatrix()
    { return this.matrix; }

  final private static String[] messages=new String[]
    {
    decrypt(prepareKey("")),
    decrypt(prepareKey("")),
    decrypt(prepareKey("")),
    decrypt(prepareKey("")),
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
      e[i] = (char) (c ^ (i % 5 == 0?95:i % 5 == 1?110:i % 5 == 2?54:i % 5 == 3?5:114));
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
      sKey[0] ^= (char) (0 ^ 114);
    return sKey;
  }
  }
