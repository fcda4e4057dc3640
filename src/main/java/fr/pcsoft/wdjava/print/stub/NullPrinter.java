/*
 * Satisfies the Printer interface without any output device: drawing, font, page and document
 * calls are accepted and dropped, and queries answer 0, false or null. No field is kept, so calls
 * may come in any order, and each repeated call gives the same answer.
 */
package fr.pcsoft.wdjava.print.stub;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.print.PrintCallback;
import fr.pcsoft.wdjava.print.PrintException;
import fr.pcsoft.wdjava.print.Printer;
import fr.pcsoft.wdjava.print.PrinterFont;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.dessin.peintre.Bitmap;
import fr.pcsoft.wdjava.ui.dessin.peintre.Brush;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineStyle;

import java.io.InputStream;

/**
 * Implémentation vide de l'interface d'impression<br>
 * 
 * Aucune méthode n'effectue d'opération : les valeurs retournées sont neutres (0, false ou null).<br>
 */
public class NullPrinter implements Printer
{
	/**
	 * Holds no state, so every instance behaves the same.
	 */
	public NullPrinter()
	{
	}

	@Override
	public double getFontProperty(String _pszProprieteName, double _dbWeightFont, PrinterFont _font)
	{
		return 0;
	}

	/**
	 * The font description is not stored, the 0 returned is not tied to any font, and the declared
	 * PrintException is never thrown.
	 */
	@Override
	public int registerFont(String _pszFontName, double _dblFontWidth, double _dblFontHeight, double _dblFontWeight, double _dblFontOrientation, int _iCharSet, int _nFontStyle) throws PrintException
	{
		return 0;
	}

	/**
	 * Still null after setFont, since setFont keeps nothing.
	 */
	@Override
	public PrinterFont getFont()
	{
		return null;
	}

	@Override
	public PrinterFont createFont(String _pszFontName, double _dblFontWidth, boolean _bBold, boolean _bItalic, boolean _bUnderline, boolean _bStrikeOut, int _iAllowedPrinters)
	{
		return null;
	}

	/**
	 * Null rather than an empty string, so a caller that prints or compares the name must test for
	 * null first.
	 */
	@Override
	public String getPrinterName(boolean _bUseAdvancedProfile)
	{
		return null;
	}

	@Override
	public void setHorizontalOffset(double _dbValue)
	{
	}

	@Override
	public void setClipArea(double _dbStartX, double _dbStartY, double _dbWidth, double _dbHeight)
	{
	}

	@Override
	public void drawRectangle(double _xLeft, double _yTop, double _xRight, double _yBottom, double _dbLineWidth, RgbColor _lineColor, LineStyle _linestyle, Brush _brush) throws PrintException
	{
	}

	@Override
	public void drawFilledShape(double _xLeft, double _yTop, double _xRight, double _yBottom, double _filledShapeFillWidth, RgbColor _filledShapeFillColor, RgbColor _filledShapeStrokeColor, LineStyle _filledShapeBrushStyle) throws PrintException
	{
	}

	@Override
	public void drawRoundedShape(double _xLeft, double _yTop, double _xRight, double _yBottom, double _filledShapeFillWidth, RgbColor _filledShapeFillColor, RgbColor _filledShapeStrokeColor, LineStyle _filledShapeBrushStyle, int _rOundWidth, double _roundHeight, double _roundDepth) throws PrintException
	{
	}

	@Override
	public void setBrushStyle(int _brushStyle) throws PrintException
	{
	}

	@Override
	public void setFont(PrinterFont _newFont) throws PrintException
	{
	}

	/**
	 * The callback is dropped and never invoked, so code waiting on it receives no notification.
	 */
	@Override
	public void setCallback(PrintCallback _callback)
	{
	}

	@Override
	public void drawBitmap(Bitmap _pBitmap, double _x, double _y, double _dbWidth, double _dbHeight) throws PrintException
	{
	}

	/**
	 * The stream is neither read nor closed, so closing it stays with the caller; streamSize and
	 * the format codes are ignored.
	 */
	@Override
	public void drawImageStream(InputStream _fileStream, int _iImageFormat, int imageCompressionMode, long streamSize, double xLeft, double yTop, double imageWidth, double _imageHeight) throws PrintException
	{
	}

	@Override
	@Deprecated
	public void drawClippedImage(Object _image, double xLeft, double yTop, double ImageWidth, double ImageHeight, double _xClip, double _yClip, double _dbClipWidth, double _dbClipHeight, int _stretchMode) throws PrintException
	{
	}

	@Override
	@Deprecated
	public void drawImage(Object _image, double xLeft, double yTop, double ImageWidth, double ImageHeight, int _stretchMode) throws PrintException
	{
	}

	@Override
	public void drawImageFile(String _fileName, int _stretchMode) throws PrintException
	{
	}

	/**
	 * Answers false for every action code and point, whatever their values.
	 */
	@Override
	public boolean performAction(int _action, WDObjet _pointY)
	{
		return false;
	}

	@Override
	public boolean printFile(String _fileName) throws PrintException
	{
		return false;
	}

	@Override
	public double getProperty(String _pszProprieteName)
	{
		return 0;
	}

	@Override
	public int getCurrentPage()
	{
		return 0;
	}

	@Override
	public WDObjet getParameter(int _index)
	{
		return null;
	}

	@Override
	public void setVerticalOffset(double _dbValue)
	{
	}

	/**
	 * Width and height are both 0, so a double ratio computed from them gives infinity or NaN
	 * rather than an exception.
	 */
	@Override
	public double getPageWidth()
	{
		return 0;
	}

	@Override
	public boolean saveToFile(String _fileName) throws PrintException
	{
		return false;
	}

	@Override
	public double getPageHeight()
	{
		return 0;
	}

	/**
	 * Stays false even between newPage and endDocument, because those calls change nothing.
	 */
	@Override
	public boolean isPrinting()
	{
		return false;
	}

	@Override
	public double getLeftMargin()
	{
		return 0;
	}

	@Override
	public void newPage() throws PrintException
	{
	}

	@Override
	public boolean isLandscape()
	{
		return false;
	}

	@Override
	public int getCopyCount()
	{
		return 0;
	}

	@Override
	public String getDocumentName()
	{
		return null;
	}

	@Override
	public double getTopMargin()
	{
		return 0;
	}

	@Override
	public void endDocument() throws PrintException
	{
	}

	/**
	 * There is no state to reset.
	 */
	@Override
	public void reset()
	{
	}

	@Override
	public double getResolution()
	{
		return 0;
	}

}
