/*
 * Fetches query descriptions from the project by logical name and walks the SQL tree of each one
 * clause by clause (select, from, where, group by, limit, order by), then checks the source file
 * names and that an unknown name gives nothing.
 */
package com.priteria.roimoney50.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

/**
 * The project hands out its query descriptions by logical name, and each tree holds what initArbre put in it.
 */
@RunWith(RobolectricTestRunner.class)
public class GWDPRoiMoney50Test
{
	/**
	 * Also checks that the description returned carries the name that was asked for.
	 */
	private WDDescRequeteWDR requete(String nomLogique)
	{
		WDDescRequeteWDR desc = AppContext.getInstance().getProject().getRequeteWDR(nomLogique);
		assertEquals(nomLogique, desc.getNomLogique());
		return desc;
	}

	@Test
	public void etatSelonCodeInvestSelectsFifteenColumnsWhereCodeIsTheParameter()
	{
		WDDescRequeteWDR desc = requete("REQ_EtatSelonCodeInvest");
		WDDescRequeteWDR.Requete arbre = desc.getRacineArbreSQL();

		WDDescRequeteWDR.Select select = arbre.getClause(WDDescRequeteWDR.Select.class);
		assertEquals(15, select.getNbElement());
		// The item at index 4 of the select list is the column aliased DateHeureInvest.
		assertEquals("DateHeureInvest", ((WDDescRequeteWDR.Rubrique) select.getElement(4)).getAlias());
		assertEquals("Investissement", ((WDDescRequeteWDR.Fichier) arbre.getClause(WDDescRequeteWDR.From.class).getElement(0)).getNom());

		// The first element of the where clause is the equality, and its operands are the column
		// followed by the parameter.
		WDDescRequeteWDR.Expression egal = (WDDescRequeteWDR.Expression) arbre.getClause(WDDescRequeteWDR.Where.class).getElement(0);
		assertEquals("CodeInvestissement", ((WDDescRequeteWDR.Rubrique) egal.getElement(0)).getAlias());
		assertEquals("ParamCodeInvestissement", ((WDDescRequeteWDR.Parametre) egal.getElement(1)).getNom());
		// A limit clause is present with 0 records, while no order by clause exists at all.
		assertEquals(0, arbre.getClause(WDDescRequeteWDR.Limit.class).getNbEnregs());
		assertNull(arbre.getClause(WDDescRequeteWDR.OrderBy.class));
		// The stored SQL text keeps the parameter as a braced placeholder.
		assertTrue(desc.getCodeSQLOriginal().contains("{ParamCodeInvestissement#0}"));
	}

	@Test
	public void nombreFilleulsCountsOverTheFilleulQueryGroupedBySixColumns()
	{
		WDDescRequeteWDR desc = requete("REQ_NombreFilleulsSelonParrain");
		WDDescRequeteWDR.Requete arbre = desc.getRacineArbreSQL();

		WDDescRequeteWDR.Expression compte = (WDDescRequeteWDR.Expression) arbre.getClause(WDDescRequeteWDR.Select.class).getElement(0);
		assertEquals("Comptage_1", compte.getAlias());
		// The count reads from another query, so the column's file name is that query's name.
		assertEquals("REQ_FilleulSelonParrain", ((WDDescRequeteWDR.Rubrique) compte.getElement(0)).getNomFichier());
		assertEquals(6, arbre.getClause(WDDescRequeteWDR.GroupBy.class).getNbElement());
		assertEquals("REQ_FilleulSelonParrain", desc.getNomFichier(0));
		// There is only one source, so index 1 gives null, while the inner query's own source is
		// the Client file.
		assertNull(desc.getNomFichier(1));
		assertEquals("Client", requete("REQ_FilleulSelonParrain").getNomFichier(0));
		// An unknown name gives null rather than an error.
		assertNull(AppContext.getInstance().getProject().getRequeteWDR("REQ_Inconnue"));
	}
}
