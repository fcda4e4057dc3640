/*
 * Counts rows of the REQ_FilleulSelonParrain query, which it reads as its only source file,
 * grouped by six of that query's contact columns. initArbre adds to one Requete a select list
 * headed by a COUNT expression, then a from clause naming that query, a group by clause and a
 * limit. getCodeSQLOriginal carries the same query as SQL text. The source query filters clients
 * on PseudoParrain, so the rows counted here are only those it returns.
 */
package com.priteria.roimoney50.wdgen;

import fr.pcsoft.wdjava.database.hf.requete.parsing.EWDOptionRequete;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDInvalidSQLException;

public class GWDRREQ_NombreFilleulsSelonParrain extends WDDescRequeteWDR
{
	@Override
	public Requete initArbre() throws WDInvalidSQLException {
		Select select = null;
		Rubrique rubrique = null;
		From from = null;
		Fichier fichier = null;
		Requete requete = null;
		GroupBy groupby = null;
		Expression expr = null;
		Limit limit = null;

		requete = new Requete(1);
		
		select = new Select();
		select.setType(1);
		
		// The count is exposed under the alias Comptage_1 and, as in standard SQL, counts the
		// non-null PseudoParrain values in each group. For example, two source rows with identical
		// Pseudo, Nom, Prenoms, Email, Téléphone and Pays collapse into one result row with
		// Comptage_1 equal to 2.
		expr = new Expression(31, "COUNT", "COUNT(REQ_FilleulSelonParrain.PseudoParrain)");
		expr.ajouterOption(EWDOptionRequete.SELECT, "1");
		rubrique = new Rubrique();
		rubrique.setNom("REQ_FilleulSelonParrain.PseudoParrain");
		// In the SQL text this expression appears only under the alias Comptage_1; the rubrique
		// alias PseudoParrain does not show up as a result column.
		rubrique.setAlias("PseudoParrain");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		expr.setAlias("Comptage_1");
		expr.ajouterElement(rubrique);

		select.ajouterElement(expr);
		// The remaining select entries are plain columns, and each also appears in the group by
		// clause below, as standard SQL requires for non-aggregated columns listed next to COUNT.
		rubrique = new Rubrique();
		rubrique.setNom("Pseudo");
		rubrique.setAlias("Pseudo");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Nom");
		rubrique.setAlias("Nom");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Prenoms");
		rubrique.setAlias("Prenoms");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Email");
		rubrique.setAlias("Email");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Téléphone");
		rubrique.setAlias("Téléphone");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		select.ajouterElement(rubrique);
		
		rubrique = new Rubrique();
		rubrique.setNom("Pays");
		rubrique.setAlias("Pays");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		select.ajouterElement(rubrique);
		requete.ajouterClause(select);
	
		from = new From();

		fichier = new Fichier();
		fichier.setNom("REQ_FilleulSelonParrain");
		fichier.setAlias("REQ_FilleulSelonParrain");
		from.ajouterElement(fichier);
		requete.ajouterClause(from);
	
		// The group by list must hold exactly the non-aggregated select columns. A column added to
		// the select without being added here would make standard SQL reject the query, and the
		// SQL text would need the same change.
		groupby = new GroupBy();

		rubrique = new Rubrique();
		rubrique.setNom("Pseudo");
		rubrique.setAlias("Pseudo");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		groupby.ajouterElement(rubrique);

		rubrique = new Rubrique();
		rubrique.setNom("Nom");
		rubrique.setAlias("Nom");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		groupby.ajouterElement(rubrique);

		rubrique = new Rubrique();
		rubrique.setNom("Prenoms");
		rubrique.setAlias("Prenoms");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		groupby.ajouterElement(rubrique);

		rubrique = new Rubrique();
		rubrique.setNom("Email");
		rubrique.setAlias("Email");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		groupby.ajouterElement(rubrique);

		rubrique = new Rubrique();
		rubrique.setNom("Téléphone");
		rubrique.setAlias("Téléphone");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		groupby.ajouterElement(rubrique);

		rubrique = new Rubrique();
		rubrique.setNom("Pays");
		rubrique.setAlias("Pays");
		rubrique.setNomFichier("REQ_FilleulSelonParrain");
		rubrique.setAliasFichier("REQ_FilleulSelonParrain");
		groupby.ajouterElement(rubrique);
		requete.ajouterClause(groupby);
	
		limit = new Limit();
		limit.setType( 0 ) ;
		limit.setNbEnregs(0);
		limit.setOffset(0);
		requete.ajouterClause(limit);
		return requete;
	}

	@Override
	public String getAliasFichier(int nposition) {
		switch (nposition) {
			// Position 0 is the only file position and maps to the source query's logical name;
			// any other position returns null.
			case 0 : return "REQ_FilleulSelonParrain";
		}
		return null;
	}

	@Override
	public String getCodeSQLOriginal() {
		return " SELECT  COUNT(REQ_FilleulSelonParrain.PseudoParrain) AS Comptage_1,	 REQ_FilleulSelonParrain.Pseudo AS Pseudo,	 REQ_FilleulSelonParrain.Nom AS Nom,	 REQ_FilleulSelonParrain.Prenoms AS Prenoms,	 REQ_FilleulSelonParrain.Email AS Email,	 REQ_FilleulSelonParrain.Téléphone AS Téléphone,	 REQ_FilleulSelonParrain.Pays AS Pays  FROM  REQ_FilleulSelonParrain  GROUP BY  REQ_FilleulSelonParrain.Pseudo,	 REQ_FilleulSelonParrain.Nom,	 REQ_FilleulSelonParrain.Prenoms,	 REQ_FilleulSelonParrain.Email,	 REQ_FilleulSelonParrain.Téléphone,	 REQ_FilleulSelonParrain.Pays";
	}

	@Override
	public int getIdWDR() {
		// Returns the Android raw resource id for req_nombrefilleulsselonparrain, the same base
		// name that getNomFichierWDR returns.
		return com.priteria.roimoney50.R.raw.req_nombrefilleulsselonparrain;
	}

	@Override
	public String getNomFichier(int nposition) {
		switch (nposition) {
			case 0 : return "REQ_FilleulSelonParrain";
		}
		return null;
	}

	@Override
	public String getNomFichierWDR() {
		return "req_nombrefilleulsselonparrain";
	}

	@Override
	public String getNomLogique() {
		return "REQ_NombreFilleulsSelonParrain";
	}

}
