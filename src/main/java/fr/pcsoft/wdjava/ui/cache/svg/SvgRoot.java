/*
 * Holds the root node of an SVG image: its viewBox and its x, y, width and height lengths, each
 * set through a typed property setter. A version string becomes the owning SvgImage's id only when
 * that image's root is this node. Release frees the children, then each stored length.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.RectF;
import fr.pcsoft.wdjava.core.debug.DebugLog;

public final class SvgRoot extends SvgNodeContainer
  {


  private RectF viewBox;
  Length xLength=null,yLength=null,widthLength=null,heightLength=null;

  @Override
	public void release()
    {
    super.release();
    // The superclass releases the children first; the viewBox is only dropped, while each length
    // is released before being nulled.
    this.viewBox = null;
    if (this.xLength!=null)
      {
      this.xLength.release();
      this.xLength=null;
      }
    if (this.yLength!=null)
      {
      this.yLength.release();
      this.yLength=null;
      }
    if (this.widthLength!=null)
      {
      this.widthLength.release();
      this.widthLength=null;
      }
    if (this.heightLength!=null)
      {
      this.heightLength.release();
      this.heightLength=null;
      }
    }


  @Override
  public void setStringProperty(PropertyType propertyType,String s) throws SvgException
    {
    DebugLog.assertTrue(propertyType == PropertyType.version, messages[2] + propertyType.name());
    // Only the version property is applied; any other type does nothing here beyond the DebugLog
    // check.
    if (propertyType==PropertyType.version)
      {
      final SvgImage image=this.getDocument();
      DebugLog.assertNotNull(image,messages[1]);
      if (image!=null)
        {
        final SvgRoot root=image.getRoot();
        DebugLog.assertSame(root,this,messages[0]);
        // The id is set only when this node is the image's root, so a version on any other SvgRoot
        // leaves the id unchanged.
        if (root==this)
          {
          image.setId(s);
          }
        }
      }
    }


@Override
public void setRectProperty(PropertyType propertyType,RectF r) throws SvgException
  {
  DebugLog.assertTrue(propertyType == PropertyType.viewBox, messages[2] + propertyType.name());
  if (propertyType==PropertyType.viewBox)
  {
    this.viewBox=r;
    }
  }

  @Override
  public void setLengthProperty(PropertyType propertyType,Length l) throws SvgException
    {
    if (propertyType==PropertyType.x)
      {
      this.xLength=l;
      }
    else if (propertyType==PropertyType.y)
      {
      this.yLength=l;
      }
    else if (propertyType==PropertyType.width)
      {
      this.widthLength=l;
      // The length is stored before the sign check, so a negative width such as -5 stays on the
      // node while an SvgException with messages[4] is thrown; height behaves the same way with
      // messages[3].
      if (l.getValue()<0)
        {
        throw new SvgException(messages[4]);
        }
      }
    else if (propertyType==PropertyType.height)
      {
      this.heightLength=l;
      if (l.getValue()<0)
        {
        throw new SvgException(messages[3]);
        }
      }
    else
      {
      // normalement, on ne devrait pas arriver là
			DebugLog.fail(messages[2] + propertyType.name());
      }
    }

  /**
   * Null until setRectProperty receives a viewBox.
   */
  public RectF getViewBox()
    { return this.viewBox; }

  /**
   * Looked up by index: 0 and 1 for the version checks, 2 as the prefix for an unexpected
   * property, 3 for a negative height and 4 for a negative width.
   */
  final private static String[] messages=new String[]
    {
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
      e[i] = (char) (c ^ (i % 5 == 0?55:i % 5 == 1?65:i % 5 == 2?27:i % 5 == 3?39:87));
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
      sKey[0] ^= (char) (0 ^ 87);
    return sKey;
  }
  }
