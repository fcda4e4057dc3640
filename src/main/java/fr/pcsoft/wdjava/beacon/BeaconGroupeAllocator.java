/*
 * Allocator that creates WDBeaconGroupe instances, declares itself non-dynamic and reports type
 * code 111 together with the WDBeaconGroupe class.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class BeaconGroupeAllocator implements IWDAllocateur
{
	
	public BeaconGroupeAllocator()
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
		return new WDBeaconGroupe();
	}
	
	@Override
	public int getTypeWL( )
	{
		return 111;
	}
	
	@Override
	public Class getClasseWD( )
	{
		return WDBeaconGroupe.class;
	}
}
