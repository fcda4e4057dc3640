package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.IntArrayView;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class PdfWriter2 {
	private static final int FLAG_FINISHED = 1;
	private static final String[] STRINGS = { decodeChars(decodeString("")), // [0]
			decodeChars(decodeString("")), // [1]
			decodeChars(decodeString("")), // [2]
			decodeChars(decodeString("")), // [3]
			decodeChars(decodeString("")), // [4]
			decodeChars(decodeString("")), // [5]
			decodeChars(decodeString("")), // [6]
			decodeChars(decodeString("")), // [7]
			decodeChars(decodeString("")), // [8]
			decodeChars(decodeString("")), // [9]
			decodeChars(decodeString("")), // [10]
			decodeChars(decodeString("")), // [11]
			decodeChars(decodeString("")), // [12]
			decodeChars(decodeString("")), // [13]
			decodeChars(decodeString("")) // [14]
	};
	/**
	 * valeur par défaut des marges des pages PDF<br>
	 */
	private static final double DEFAULT_MARGIN = fr.pcsoft.wdjava.print.PrintUnits.toPdfUnits(1.69);
	private double width;
	private double height;
	private int flags = 0;
	private PdfWriter out = null;
	private PdfResources resources = null;
	private PdfPages pageTree = null;
	private IntArrayView xrefOffsets = new IntArrayView(10);
	private PageGraphics graphics = null;
	private PdfPage currentPage = null;
	private String path = null;
	/**
	 * Marge droite de page<br>
	 */
	private double marginRight;
	/**
	 * Marge gauche de page<br>
	 */
	private double marginLeft;
	/**
	 * Marge basse de page<br>
	 */
	private double marginBottom;
	/**
	 * Marge haute de page<br>
	 */
	private double marginTop;

	/**
	 * Constuucteur de la classe<br>
	 * 
	 * @param out
	 *            {@link OutputStream} : flux d'écriture du document<br>
	 * @throws PdfException
	 *             Exception susceptible d'être levée durant la procédure de création du document<br>
	 */
	private PdfWriter2(OutputStream out) throws PdfException {
		super();
		try {
			// Format de page par défaut
			setPageFormat(fr.pcsoft.wdjava.print.PageFormat.A4);

			// Initilaisation par défaut des marges
			marginTop = marginBottom = marginLeft = marginRight = DEFAULT_MARGIN;

			// Initialisation des éléments internes
			resources = new PdfResources();
			pageTree = new PdfPages();
			this.out = new PdfWriter(out);

			// ecriture du prologue PDF...
			this.out.writeLine(STRINGS[1]);

			// Création d'une première page
			newPage();
		} catch (IOException e) {
			throw new PdfException(Messages.getMessage(STRINGS[0], new String[0]), e.getMessage());
		}
	}
	/**
	 * Création d'une instance de {@link PdfWriter2}
	 */
	public static PdfWriter2 create(File f) throws PdfException {
		PdfWriter2 pw = null;
		try {
			if (!f.exists())
				f.createNewFile();
			pw = new PdfWriter2(new FileOutputStream(f));
			pw.path = f.getPath();
		} catch (IOException e) {
			throw new PdfException(Messages.getMessage(STRINGS[13], new String[0]), e.getMessage());
		}
		return pw;
	}
	/**
	 * Création d'une instance de {@link PdfWriter2} à partir d'un nom de fichier
	 * 
	 * @param fileName
	 *            {@link String} : Chemin d'accès du fichier à créer<br>
	 */
	public static PdfWriter2 create(String fileName) throws PdfException {
		return create(FileUtils.toFile(fileName));
	}
	/**
	 * Libère le flux et les éléments internes du document
	 */
	public void close() {
		// on termine l'utilisation du flux associé
		if (out != null) {
			if ((flags & FLAG_FINISHED) != FLAG_FINISHED)
				try {
					out.close();
				} catch (IOException e1) {
				}
			out.flushPending();
		}
		if (pageTree != null) {
			pageTree.reset();
			pageTree = null;
		}
		if (resources != null) {
			resources.reset();
			resources = null;
		}
		xrefOffsets = null;
		if (graphics != null) {
			graphics.dispose();
			graphics = null;
		}
		currentPage = null;
	}
	/**
	 * Ecrit l'ensemble des sections du document sur le flux
	 * 
	 * @throws IOException
	 */
	private final void writeDocument() throws IOException {
		ensureOpen();
		if (graphics != null)
			graphics.flush();
		setPageFormat(pageTree.lastPage().getFormat());
		registerObject(resources);
		CreationDateSection dts = new CreationDateSection(this);
		registerObject(dts);
		registerObject(pageTree);
		Iterator<PdfPage> it = pageTree.pageIterator();
		if (it != null) {
			while (it.hasNext())
				registerObject(it.next());
		}
		registerObject(new PageCountSection(this));
		int trailerOffset = out.getBytesWritten();
		writeCrossReference();
		out.writeLine(STRINGS[2]);
		out.writeDictStart();
		out.writeLines(STRINGS[5], String.valueOf(xrefOffsets.size() + 1));
		out.writeLines(STRINGS[8], String.valueOf(xrefOffsets.size()), STRINGS[7]);
		out.writeLines(STRINGS[6], String.valueOf(dts.getIndex()), STRINGS[7]);
		out.writeDictEnd();
		out.writeLine(STRINGS[4]);
		out.writeLine(String.valueOf(trailerOffset));
		out.writeLine(STRINGS[3]);
		out.flush();
	}
	/**
	 * Ecrit la table des positions des sections, sur 10 chiffres chacune
	 * 
	 * @throws IOException
	 */
	private final void writeCrossReference() throws IOException {
		ensureOpen();
		int iLen = xrefOffsets.size();
		out.writeLine(STRINGS[10]);
		out.writeLines(STRINGS[12], String.valueOf(iLen + 1));
		out.writeLine(STRINGS[11]);
		StringBuilder sb = new StringBuilder(iLen * 19);
		for (int i = 0; i < iLen; i++) {
			String str = String.valueOf(xrefOffsets.get(i));
			for (int j = 0; j < 10 - str.length(); j++)
				sb.append('0');
			sb.append(str).append(STRINGS[9]);
		}
		out.writeEncoded(sb.toString());
	}
	/**
	 * Indique si le document est ou non en mode 'portrait' (sinon c'est le mode 'landscape')
	 * 
	 * @return boolean
	 */
	public final boolean isPortrait() {
		return this.height >= this.width;
	}
	/**
	 * Définit les dimensions de page à partir du format donné
	 */
	public final void setPageFormat(fr.pcsoft.wdjava.print.PageFormat format) {
		this.width = fr.pcsoft.wdjava.print.PrintUnits.toPdfUnits(format.getWidth());
		this.height = fr.pcsoft.wdjava.print.PrintUnits.toPdfUnits(format.getHeight());
	}
	/**
	 * Finalise le document<br>
	 * 
	 * @param bNeedSave
	 *            <code>true</code> si le document doit être enregistré sur le support<br>
	 *            <code>false</code> sinon<br>
	 * @throws PdfException
	 */
	public final void finish(boolean bNeedSave) throws PdfException {
		try {
			if (bNeedSave)
				writeDocument();
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			throw new PdfException(Messages.getMessage(STRINGS[0], new String[0]), e.getMessage());
		} finally {
			flags |= FLAG_FINISHED;
		}
	}
	/**
	 * Change la page courante et la transmet aux graphiques
	 */
	private final void setCurrentPage(PdfPage p) {
		if (p != this.currentPage) {
			this.currentPage = p;
			if (graphics != null)
				graphics.setPage(p);
		}
	}

	/**
	 * Accesseur de l'attribut marginTop<br>
	 * 
	 * @return double
	 */
	public final double getMarginTop() {
		return this.marginTop;
	}
	/**
	 * Defini les marge du document
	 * 
	 * @param left
	 *            double Marge gauche<br>
	 * @param top
	 *            double Marge haute<br>
	 * @param right
	 *            double Marge droite<br>
	 * @param bottom
	 *            double Marge basse<br>
	 */
	public final void setMargins(double left, double top, double right, double bottom) {
		this.marginLeft = left;
		this.marginTop = top;
		this.marginRight = right;
		this.marginBottom = bottom;
	}
	/**
	 * Accesseur de l'attribut marginLeft<br>
	 * 
	 * @return double
	 */
	public final double getMarginLeft() {
		return this.marginLeft;
	}
	/**
	 * Ajoute une image.
	 */
	public final void addElement(ImageSection is) throws PdfException {
		try {
			ensureOpen();
			if (resources.addImage(is)) {
				registerObject(is);
			}

		} catch (IOException e) {
			throw new PdfException(Messages.getMessage(STRINGS[0], new String[0]), e.getMessage());
		}
	}
	/**
	 * Accesseur de l'attribut pageTree<br>
	 * 
	 * @return {@link PdfPages}
	 */
	public final PdfPages getPageTree() {
		return this.pageTree;
	}
	/**
	 * Vérifie que le document n'a pas été finalisé
	 * 
	 * @throws IOException
	 */
	private final void ensureOpen() throws IOException {
		if ((flags & FLAG_FINISHED) == FLAG_FINISHED)
			throw new IOException(STRINGS[14]);
	}
	/**
	 * Accesseur de l'attribut currentPage<br>
	 * 
	 * @return {@link PdfPage}
	 */
	public final PdfPage getCurrentPage() {
		return currentPage;
	}
	/**
	 * Ajoute une police pour les blocs de texte du document<br>
	 */
	public final void addFont(TextFont f) throws PdfException {
		try {
			ensureOpen();
			if (resources == null || resources.findFont(f.getName()) == null) {
				NamedValueSection fs = new NamedValueSection(f.getName(), f.getMetrics().getProgram());
				if (resources.addFont(fs))
					registerObject(fs);
			}
		} catch (IOException e) {
			throw new PdfException(Messages.getMessage(STRINGS[0], new String[0]), e.getMessage());
		}
	}
	/**
	 * Crée une nouvelle page
	 * 
	 * @throws PdfException
	 */
	public final PdfPage newPage() throws PdfException {
		try {
			ensureOpen();

			PdfPage page = new PdfPage(this);
			// reprend le format de la dernière page si besoin
			if (pageTree.pageCount() > 0) {
				setPageFormat(pageTree.lastPage().getFormat());
			}
			pageTree.addPage(page);
			setCurrentPage(page);
			return page;
		} catch (IOException e) {
			throw new PdfException(Messages.getMessage(STRINGS[0], new String[0]), e.getMessage());
		}
	}

	public final void setLandscape(boolean bLandscape) {
		if (bLandscape == isPortrait()) {
			double tmp = this.height;
			this.height = this.width;
			this.width = tmp;
		}
	}
	/**
	 * Accesseur de l'attribut graphics<br>
	 * 
	 * @return {@link PageGraphics}
	 */
	public final PageGraphics getGraphics() {
		if (graphics == null)
			graphics = new PageGraphics(getCurrentPage());
		return graphics;
	}
	/**
	 * Ecrit une section et sa référence<br>
	 * 
	 * @param s
	 * @throws IOException
	 */
	final void registerObject(PsSection s) throws IOException {
		xrefOffsets.add(out.getBytesWritten());
		s.write(xrefOffsets.size(), this);
	}
	/**
	 * Flux d'écriture du document<br>
	 */
	public final PdfWriter getStream() {
		return out;
	}
	/**
	 * Accesseur de l'attribut height<br>
	 * 
	 * @return double
	 */
	public final double getHeight() {
		return this.height;
	}
	/**
	 * Recherche une police parmi les ressources du document
	 * 
	 * @return La police demandée s'elle existe, <code>null</code> sinon.
	 */
	public final NamedValueSection findFont(String sPolice) {
		NamedValueSection police = null;
		if (this.resources != null)
			police = this.resources.findFont(sPolice);
		return police;
	}
	/**
	 * Accesseur de l'attribut width<br>
	 * 
	 * @return double
	 */
	public final double getWidth() {
		return this.width;
	}
	/**
	 * Accesseur de l'attribut path<br>
	 * 
	 * @return String
	 */
	public final String getPath() {
		return this.path;
	}
	/**
	 * Accesseur de l'attribut marginBottom<br>
	 * 
	 * @return double
	 */
	public final double getMarginBottom() {
		return this.marginBottom;
	}
	/**
	 * Accesseur de l'attribut marginRight<br>
	 * 
	 * @return double
	 */
	public final double getMarginRight() {
		return this.marginRight;
	}
	/**
	 * Accesseur de l'attribut resources<br>
	 * 
	 * @return {@link PdfResources}
	 */
	public final PdfResources getResources() {
		return this.resources;
	}

	private static String decodeChars(char[] c) {
		int iLen = c.length;
		for (int i = 0; iLen > i; i++) {
			char ch = c[i];
			switch (i % 5) {
			case 1:
				ch ^= 106;
				break;
			case 2:
				ch ^= 81;
				break;
			case 3:
				ch ^= 60;
				break;
			case 0:
				ch ^= 47;
				break;
			default:
				ch ^= 72;
				break;
			}
			c[i] = ch;
		}
		return new String(c).intern();
	}

	private static char[] decodeString(String v) {
		char[] c = v.toCharArray();
		if (c.length < 2)
			c[0] ^= 72;
		return c;
	}
}
