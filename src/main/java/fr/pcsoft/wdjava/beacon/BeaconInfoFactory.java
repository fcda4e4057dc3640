/*
 * Factory that returns a new WDBeaconInfoDetection on each create call.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.allocation.InstanceFactory;

final class BeaconInfoFactory implements InstanceFactory<WDBeaconInfoDetection>
{
	
	BeaconInfoFactory()
	{
	}
	
	@Override
	public WDBeaconInfoDetection create( )
	{
		return new WDBeaconInfoDetection();
	}
}
