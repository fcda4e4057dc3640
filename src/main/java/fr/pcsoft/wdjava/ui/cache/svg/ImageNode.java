package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Matrix;
import fr.pcsoft.wdjava.core.debug.DebugLog;

final class ImageNode extends SvgNodeContainer implements TransformableNode
	{

	private Matrix matrix=null;
	private String href=null;
	Length x,y,width,height;


	@Override
	public void setLengthProperty(PropertyType propertyType,Length l) throws SvgException
		{
		if (propertyType==PropertyType.x)
			{
			this.x=l;
			}
		else if (propertyType==PropertyType.y)
			{
			this.y=l;
			}
		else if (propertyType==PropertyType.width)
			{
			this.width=l;
			if (l.getValue()<0)
				{
				throw new SvgException(messages[1]);
				}
			}
		else if (propertyType==PropertyType.height)
			{
			this.height=l;
			if (l.getValue()<0)
				{
				throw new SvgException(messages[2]);
				}
			}
		else
			{
			// normalement, on ne devrait pas arriver là
			DebugLog.fail(messages[0] + propertyType.name());
			}
		}

	@Override
	public void release()
	  {
	  super.release();
    this.matrix=null;
    this.href=null;
    if (this.x!=null)
	    {
	    this.x.release();
	    this.x=null;
	    }
    if (this.y!=null)
	    {
	    this.y.release();
	    this.y=null;
	    }
    if (this.width!=null)
	    {
	    this.width.release();
			this.width=null;
			}
    if (this.height!=null)
	    {
	    this.height.release();
			this.height=null;
			}
	  }


	@Override
	public void setStringProperty(PropertyType propertyType,String s) throws SvgException
		{
		DebugLog.assertTrue(propertyType == PropertyType.href, messages[0] + propertyType.name());
		if (propertyType==PropertyType.href)
			{
			this.href=s;
			}
		}


	@Override
	public void setMatrix(Matrix matrix)
		{
		this.matrix=matrix;
		}


	public String getHref()
		{ return this.href; }


	@Override
	public Matrix getMatrix()
		{ return this.matrix; }

	final private static String[] messages=new String[]
	  {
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
	    e[i] = (char) (c ^ (i % 5 == 0?117:i % 5 == 1?63:i % 5 == 2?28:i % 5 == 3?119:117));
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
	    sKey[0] ^= (char) (0 ^ 117);
	  return sKey;
	}
	}
