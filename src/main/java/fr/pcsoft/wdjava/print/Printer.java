/*
 * Contract for a printer back end. It covers fonts, page geometry, drawing of shapes, bitmaps,
 * image streams and files, and the document's pages. Calls that produce output or change fonts
 * declare PrintException. Queries such as getPageWidth, getCurrentPage, isPrinting or
 * getResolution declare nothing.
 */
package fr.pcsoft.wdjava.print;

import java.io.InputStream;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.RgbColor;
import fr.pcsoft.wdjava.ui.dessin.peintre.Bitmap;
import fr.pcsoft.wdjava.ui.dessin.peintre.Brush;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineStyle;

/**
 * Imprimante : document, pages, polices, tracés et images, en unités de l'imprimante.
 */
public interface Printer
{
	double getFontProperty(String _pszProprieteName, double _dbWeightFont, PrinterFont _font);

	/**
	 * Returns an int, unlike createFont, which returns a PrinterFont. It is the only
	 * font-producing method declared to throw PrintException.
	 */
	int registerFont(String _pszFontName, double _dblFontWidth, double _dblFontHeight, double _dblFontWeight, double _dblFontOrientation, int _iCharSet, int _nFontStyle) throws PrintException;

	PrinterFont getFont();

	PrinterFont createFont(String _pszFontName, double _dblFontWidth, boolean _bBold, boolean _bItalic, boolean _bUnderline, boolean _bStrikeOut, int _iAllowedPrinters);

	String getPrinterName(boolean _bUseAdvancedProfile);

	void setHorizontalOffset(double _dbValue);

	/**
	 * Takes a start point plus a width and height, whereas the drawing calls below take left, top,
	 * right and bottom edges.
	 */
	void setClipArea(double _dbStartX, double _dbStartY, double _dbWidth, double _dbHeight);

	void drawRectangle(double _xLeft, double _yTop, double _xRight, double _yBottom, double _dbLineWidth, RgbColor _lineColor, LineStyle _linestyle, Brush _brush) throws PrintException;

	void drawFilledShape(double _xLeft, double _yTop, double _xRight, double _yBottom, double _filledShapeFillWidth, RgbColor _filledShapeFillColor, RgbColor _filledShapeStrokeColor, LineStyle _filledShapeBrushStyle) throws PrintException;

	void drawRoundedShape(double _xLeft, double _yTop, double _xRight, double _yBottom, double _filledShapeFillWidth, RgbColor _filledShapeFillColor, RgbColor _filledShapeStrokeColor, LineStyle _filledShapeBrushStyle, int _rOundWidth, double _roundHeight, double _roundDepth) throws PrintException;

	void setBrushStyle(int _brushStyle) throws PrintException;

	void setFont(PrinterFont _newFont) throws PrintException;

	/**
	 * PrintCallback declares no methods, so any implementation of it is accepted.
	 */
	void setCallback(PrintCallback _callback);

	void drawBitmap(Bitmap _pBitmap, double _x, double _y, double _dbWidth, double _dbHeight) throws PrintException;

	void drawImageStream(InputStream _fileStream, int _iImageFormat, int imageCompressionMode, long streamSize, double xLeft, double yTop, double imageWidth, double _imageHeight) throws PrintException;

	/**
	 * Deprecated together with drawImage below. Both take the image as an untyped Object, whereas
	 * drawBitmap and drawImageStream take typed sources.
	 */
	@Deprecated
	void drawClippedImage(Object _image, double xLeft, double yTop, double ImageWidth, double ImageHeight, double _xClip, double _yClip, double _dbClipWidth, double _dbClipHeight, int _stretchMode) throws PrintException;

	@Deprecated
	void drawImage(Object _image, double xLeft, double yTop, double ImageWidth, double ImageHeight, int _stretchMode) throws PrintException;

	void drawImageFile(String _fileName, int _stretchMode) throws PrintException;

	/**
	 * The second argument is a WDObjet named _pointY, and the boolean result reports whether the
	 * action succeeded.
	 */
	boolean performAction(int _action, WDObjet _pointY);

	boolean printFile(String _fileName) throws PrintException;

	double getProperty(String _pszProprieteName);

	int getCurrentPage();

	WDObjet getParameter(int _index);

	void setVerticalOffset(double _dbValue);

	double getPageWidth();

	boolean saveToFile(String _fileName) throws PrintException;

	double getPageHeight();

	boolean isPrinting();

	double getLeftMargin();

	void newPage() throws PrintException;

	boolean isLandscape();

	int getCopyCount();

	String getDocumentName();

	double getTopMargin();

	void endDocument() throws PrintException;

	void reset();

	double getResolution();
}
