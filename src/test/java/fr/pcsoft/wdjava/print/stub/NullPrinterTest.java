/*
 * Runs a whole print job on NullPrinter and checks that every query then gives a neutral answer:
 * no font, page 0, zero width, not printing, and a failed save.
 */
package fr.pcsoft.wdjava.print.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.print.Printer;

/**
 * The no-op printer takes a whole print job and gives neutral values back.
 */
@RunWith(RobolectricTestRunner.class)
public class NullPrinterTest
{
	@Test
	public void printJobDoesNothingAndAnswersNeutralValues() throws Exception
	{
		Printer printer = new NullPrinter();
		printer.setFont(printer.createFont("Helvetica", 12, true, false, false, false, 0));
		printer.newPage();
		printer.drawRectangle(0, 0, 10, 10, 1, null, null, null);
		printer.endDocument();

		// The font set earlier is not kept.
		assertNull(printer.getFont());
		assertEquals(0, printer.getCurrentPage());
		assertEquals(0, printer.getPageWidth(), 0);
		assertFalse(printer.isPrinting());
		// Saving reports failure and writes nothing.
		assertFalse(printer.saveToFile("document.pdf"));
	}
}
