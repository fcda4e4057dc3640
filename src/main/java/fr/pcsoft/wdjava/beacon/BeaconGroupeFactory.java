/*
 * Factory that returns a new, empty WDBeaconGroupe on each create call.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.allocation.InstanceFactory;

final class BeaconGroupeFactory implements InstanceFactory<WDBeaconGroupe>
{
	
	BeaconGroupeFactory()
	{
	}
	
	@Override
	public WDBeaconGroupe create( )
	{
		return new WDBeaconGroupe();
	}
}
