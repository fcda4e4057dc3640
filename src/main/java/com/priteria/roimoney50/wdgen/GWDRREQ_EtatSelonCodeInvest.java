/*
 * Describes, for the query engine it extends, a stored query that reads fifteen columns of the
 * Investissement file for the rows whose CodeInvestissement equals a caller-supplied parameter.
 * initArbre builds the query as a tree of clause objects (select list, from, where, limit) and
 * adds them to one Requete in that order. getCodeSQLOriginal returns the same query as SQL text.
 * The remaining overrides identify the query by resource id, file name and logical name, and map
 * file position 0 to the single file it reads. The tree and the SQL text carry the same columns,
 * aliases and condition, so a change to one needs the same change in the other.
 */
package com.priteria.roimoney50.wdgen;

import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDInvalidSQLException;

public class GWDRREQ_EtatSelonCodeInvest extends WDDescRequeteWDR
{
	@Override
	public Requete initArbre() throws WDInvalidSQLException {
		Select select = null;
		Rubrique rubrique = null;
		From from = null;
		Fichier fichier = null;
		Requete requete = null;
		Where where = null;
		Expression expr = null;
		Limit limit = null;

		requete = new Requete(1);
		
		select = new Select();
		select.setType(1);
		
		// Columns are added to the select list in the order they appear in the SQL text. Each one
		// comes from Investissement and keeps its own name as alias, except DateInvest.
		rubrique = new Rubrique();
		rubrique.setNom("IDInvestissement");
		rubrique.setAlias("IDInvestissement");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("CodeInvestissement");
		rubrique.setAlias("CodeInvestissement");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Montant");
		rubrique.setAlias("Montant");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("RSI");
		rubrique.setAlias("RSI");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		// DateInvest is renamed here, so result rows expose it as DateHeureInvest rather than
		// under its stored name, and code reading the result must use that alias.
		rubrique = new Rubrique();
		rubrique.setNom("DateInvest");
		rubrique.setAlias("DateHeureInvest");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("EtatPaiement");
		rubrique.setAlias("EtatPaiement");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("DatePaiement");
		rubrique.setAlias("DatePaiement");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("EtatSouscription");
		rubrique.setAlias("EtatSouscription");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("RefTransaction");
		rubrique.setAlias("RefTransaction");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Devise");
		rubrique.setAlias("Devise");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Pack");
		rubrique.setAlias("Pack");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("PourcentageRSI");
		rubrique.setAlias("PourcentageRSI");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("ModePaiement");
		rubrique.setAlias("ModePaiement");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("HeurePaiement");
		rubrique.setAlias("HeurePaiement");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("FilleulsAParrainer");
		rubrique.setAlias("FilleulsAParrainer");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		select.ajouterElement(rubrique);
		// The select clause is attached to the Requete only after all fifteen columns have been
		// added to it.
		requete.ajouterClause(select);
	
		from = new From();

		fichier = new Fichier();
		fichier.setNom("Investissement");
		fichier.setAlias("Investissement");
		from.ajouterElement(fichier);
		requete.ajouterClause(from);
	
		where = new Where();

		// The parameter name in this expression text must match the Parametre added below, so the
		// two are renamed together. In getCodeSQLOriginal the same placeholder is written with a
		// #0 suffix.
		expr = new Expression(9, "=", "Investissement.CodeInvestissement = {ParamCodeInvestissement}");

		// Unlike the select columns, this operand rubrique carries the file-qualified column name,
		// while its alias stays the bare column name.
		rubrique = new Rubrique();
		rubrique.setNom("Investissement.CodeInvestissement");
		rubrique.setAlias("CodeInvestissement");
		rubrique.setNomFichier("Investissement");
		rubrique.setAliasFichier("Investissement");
		expr.ajouterElement(rubrique);

		// This is the only parameter, so rows come back only for the code value bound to
		// ParamCodeInvestissement.
		Parametre param = new Parametre();
		param.setNom("ParamCodeInvestissement");
		expr.ajouterElement(param);
		where.ajouterElement(expr);
		requete.ajouterClause(where);
	
		limit = new Limit();
		limit.setType( 0 ) ;
		limit.setNbEnregs(0);
		limit.setOffset(0);
		requete.ajouterClause(limit);
		return requete;
	}

	@Override
	public String getAliasFichier(int nposition) {
		// Position 0 is the only one mapped, matching the single file in the from clause; any
		// other position returns null.
		switch (nposition) {
			case 0 : return "Investissement";
		}
		return null;
	}

	@Override
	public String getCodeSQLOriginal() {
		return " SELECT  Investissement.IDInvestissement AS IDInvestissement,	 Investissement.CodeInvestissement AS CodeInvestissement,	 Investissement.Montant AS Montant,	 Investissement.RSI AS RSI,	 Investissement.DateInvest AS DateHeureInvest,	 Investissement.EtatPaiement AS EtatPaiement,	 Investissement.DatePaiement AS DatePaiement,	 Investissement.EtatSouscription AS EtatSouscription,	 Investissement.RefTransaction AS RefTransaction,	 Investissement.Devise AS Devise,	 Investissement.Pack AS Pack,	 Investissement.PourcentageRSI AS PourcentageRSI,	 Investissement.ModePaiement AS ModePaiement,	 Investissement.HeurePaiement AS HeurePaiement,	 Investissement.FilleulsAParrainer AS FilleulsAParrainer  FROM  Investissement  WHERE   Investissement.CodeInvestissement = {ParamCodeInvestissement#0}";
	}

	@Override
	public int getIdWDR() {
		// Returns the Android raw resource id for req_etatseloncodeinvest, the same base name that
		// getNomFichierWDR returns.
		return com.priteria.roimoney50.R.raw.req_etatseloncodeinvest;
	}

	@Override
	public String getNomFichier(int nposition) {
		switch (nposition) {
			case 0 : return "Investissement";
		}
		return null;
	}

	@Override
	public String getNomFichierWDR() {
		return "req_etatseloncodeinvest";
	}

	@Override
	public String getNomLogique() {
		return "REQ_EtatSelonCodeInvest";
	}

}
