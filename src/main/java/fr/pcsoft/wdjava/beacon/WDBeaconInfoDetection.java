/*
 * Snapshot of one detected beacon. set copies the beacon's identifiers and distance once, and
 * getProp reports them, working out the proximity from the distance on each call.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.altbeacon.beacon.Beacon;

/**
 * Détection d'un beacon WL : identifiants du beacon, distance estimée en mètres (négative si inconnue) et proximité
 * (0 inconnue, 1 immédiate, 2 proche, 3 lointaine).
 */
public class WDBeaconInfoDetection extends WDObjet
{
	private String uuid = "";
	private int major = 0;
	private int minor = 0;
	private double distance = -1.0;

	public WDBeaconInfoDetection()
	{
	}

	// Reprend les valeurs d'un beacon détecté
	void set(Beacon beacon)
	{
		uuid = beacon.getId1() != null ? beacon.getId1().toString() : "";
		// Major and Minor are read only when the beacon has a second and a third identifier.
		// Otherwise they are 0.
		major = WDBeaconGroupe.toInt(beacon.getIdentifiers().size() > 1 ? beacon.getId2() : null);
		minor = WDBeaconGroupe.toInt(beacon.getIdentifiers().size() > 2 ? beacon.getId3() : null);
		distance = beacon.getDistance();
	}

	public double getDistance()
	{
		return distance;
	}

	private int getProximity()
	{
		if (distance < 0.0) {
			return 0;
		}
		// Example: -1 (unknown) gives 0, 0.3 m gives 1, 1.2 m gives 2, and 3.0 m or more gives 3.
		return distance < 0.5 ? 1 : (distance < 3.0 ? 2 : 3);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (PropertyFullSwitchMap.propertyCodes[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(uuid);
			case 2:
				return new WDEntier4(major);
			case 3:
				return new WDEntier4(minor);
			case 4:
				return new WDReel(distance);
			case 5:
				return new WDEntier4(getProximity());
			default:
				return super.getProp(propriete);
		}
	}
}
