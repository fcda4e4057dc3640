/*
 * Describes a stored query that returns seven contact columns of the Client file for the clients
 * whose PseudoParrain equals a caller-supplied parameter. initArbre builds the select, from, where
 * and limit clauses into one Requete, and getCodeSQLOriginal holds the same query as SQL text, so
 * edits must be made in both. Its logical name, REQ_FilleulSelonParrain, is the source file read
 * by REQ_NombreFilleulsSelonParrain.
 */
package com.priteria.roimoney50.wdgen;

import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDInvalidSQLException;

public class GWDRREQ_FilleulSelonParrain extends WDDescRequeteWDR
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
		
		rubrique = new Rubrique();
		rubrique.setNom("Nom");
		rubrique.setAlias("Nom");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Prenoms");
		rubrique.setAlias("Prenoms");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Email");
		rubrique.setAlias("Email");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		// This column name contains an accented character. It is spelled identically in the SQL
		// text and in REQ_NombreFilleulsSelonParrain, so a rename must be applied in all three
		// places.
		rubrique.setNom("Téléphone");
		rubrique.setAlias("Téléphone");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Pays");
		rubrique.setAlias("Pays");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Pseudo");
		rubrique.setAlias("Pseudo");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		select.ajouterElement(rubrique);
		
		// PseudoParrain is both returned and filtered on, so every result row carries the value
		// that was bound to the parameter.
		rubrique = new Rubrique();
		rubrique.setNom("PseudoParrain");
		rubrique.setAlias("PseudoParrain");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		select.ajouterElement(rubrique);
		requete.ajouterClause(select);
	
		from = new From();

		fichier = new Fichier();
		fichier.setNom("Client");
		fichier.setAlias("Client");
		from.ajouterElement(fichier);
		requete.ajouterClause(from);
	
		where = new Where();

		// This compares Client.PseudoParrain with ParamPseudoParrain. The parameter name in this
		// text and in the Parametre below must stay identical.
		expr = new Expression(9, "=", "Client.PseudoParrain = {ParamPseudoParrain}");

		rubrique = new Rubrique();
		rubrique.setNom("Client.PseudoParrain");
		rubrique.setAlias("PseudoParrain");
		rubrique.setNomFichier("Client");
		rubrique.setAliasFichier("Client");
		expr.ajouterElement(rubrique);

		Parametre param = new Parametre();
		param.setNom("ParamPseudoParrain");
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
		// Only position 0, the single Client file, is mapped; any other position returns null.
		switch (nposition) {
			case 0 : return "Client";
		}
		return null;
	}

	@Override
	public String getCodeSQLOriginal() {
		return " SELECT  Client.Nom AS Nom,	 Client.Prenoms AS Prenoms,	 Client.Email AS Email,	 Client.Téléphone AS Téléphone,	 Client.Pays AS Pays,	 Client.Pseudo AS Pseudo,	 Client.PseudoParrain AS PseudoParrain  FROM  Client  WHERE   Client.PseudoParrain = {ParamPseudoParrain#0}";
	}

	@Override
	public int getIdWDR() {
		return com.priteria.roimoney50.R.raw.req_filleulselonparrain;
	}

	@Override
	public String getNomFichier(int nposition) {
		switch (nposition) {
			case 0 : return "Client";
		}
		return null;
	}

	@Override
	public String getNomFichierWDR() {
		return "req_filleulselonparrain";
	}

	@Override
	public String getNomLogique() {
		return "REQ_FilleulSelonParrain";
	}

}
