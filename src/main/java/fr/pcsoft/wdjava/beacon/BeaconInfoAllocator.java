/*
 * Allocator for detected-beacon entries: creates WDBeaconInfoDetection instances, is non-dynamic,
 * and reports type code 111 and the WDBeaconInfoDetection class.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class BeaconInfoAllocator implements IWDAllocateur
{
	
	public BeaconInfoAllocator()
	{
	}
	
	@Override
	public boolean isDynamique( )
	{
		return false;
	}
	
	@Override
	public WDObjet creerInstance( )
	{
		return new WDBeaconInfoDetection();
	}
	
	@Override
	public int getTypeWL( )
	{
		return 111;
	}
	
	@Override
	public Class getClasseWD( )
	{
		return WDBeaconInfoDetection.class;
	}
}
