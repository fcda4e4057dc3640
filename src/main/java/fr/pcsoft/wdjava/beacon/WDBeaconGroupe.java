/*
 * Wraps an optional BeaconRegion and shows its identifiers and description as WL properties. With
 * no region, every property reads as empty text or 0. toInt is shared with WDBeaconInfoDetection.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.altbeacon.beacon.Identifier;

/**
 * Groupe de beacons WL : la zone surveillée (UUID, Major, Minor) et sa description.
 */
public class WDBeaconGroupe extends WDObjet
{
	private BeaconRegion region = null;

	public WDBeaconGroupe()
	{
	}

	public WDBeaconGroupe(BeaconRegion region)
	{
		this.region = region;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Cases follow PropertyDescriptionSwitchMap.propertyCodes: 1 is the UUID text, 2 and 3 are
		// Major and Minor, and 4 is the description.
		switch (PropertyDescriptionSwitchMap.propertyCodes[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(region != null && region.getId1() != null ? region.getId1().toString() : "");
			case 2:
				return new WDEntier4(toInt(region != null ? region.getId2() : null));
			case 3:
				return new WDEntier4(toInt(region != null ? region.getId3() : null));
			case 4:
				return new WDChaine(region != null ? region.getDescription() : "");
			default:
				return super.getProp(propriete);
		}
	}

	static int toInt(Identifier id)
	{
		// A missing identifier counts as 0, so a zone without a Minor reads 0.
		return id != null ? id.toInt() : 0;
	}
}
