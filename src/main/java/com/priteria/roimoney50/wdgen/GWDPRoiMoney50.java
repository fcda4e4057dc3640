/*
 * Gives the runtime this project's identity and resources. The project and the APK have the same
 * name, each request returns a new generated splash screen, and query descriptions are looked up
 * by logical name.
 */
package com.priteria.roimoney50.wdgen;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;

/**
 * Project class: names the project and its APK, gives the splash screen and the query descriptions by logical name.
 */
public class GWDPRoiMoney50 extends WDProjet
{
	@Override
	public String getNomProjet()
	{
		return "roimoney50";
	}

	@Override
	public String getNomAPK()
	{
		return "roimoney50";
	}

	@Override
	public IWDSplashScreen getSplashScreen()
	{
		return new WDSplashScreenGen();
	}

	@Override
	public WDDescRequeteWDR getRequeteWDR(String nomLogique)
	{
		// Names are compared ignoring case, so "req_filleulselonparrain" matches the second test.
		// Each call builds a new description, and any other name gives null.
		if (nomLogique.equalsIgnoreCase("REQ_EtatSelonCodeInvest")) {
			return new GWDRREQ_EtatSelonCodeInvest();
		}
		if (nomLogique.equalsIgnoreCase("REQ_FilleulSelonParrain")) {
			return new GWDRREQ_FilleulSelonParrain();
		}
		if (nomLogique.equalsIgnoreCase("REQ_NombreFilleulsSelonParrain")) {
			return new GWDRREQ_NombreFilleulsSelonParrain();
		}
		return null;
	}
}
