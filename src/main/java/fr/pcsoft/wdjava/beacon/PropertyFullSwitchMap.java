/*
 * Maps each EWDPropriete ordinal to a switch code for detected-beacon properties: UUID gives 1,
 * major 2, minor 3, distance 4 and proximity 5, and every other property stays 0. Each assignment
 * has its own try block, so a missing enum constant affects only its own entry.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyFullSwitchMap
{
	
	static final int[]	propertyCodes	= new int[EWDPropriete.values().length];
	static
	{
		try
		{
			PropertyFullSwitchMap.propertyCodes[EWDPropriete.PROP_UUID.ordinal()] = 1;
		}
		catch( NoSuchFieldError localNoSuchFieldError )
		{
		}
		try
		{
			PropertyFullSwitchMap.propertyCodes[EWDPropriete.PROP_MAJOR.ordinal()] = 2;
		}
		catch( NoSuchFieldError localNoSuchFieldError1 )
		{
		}
		try
		{
			PropertyFullSwitchMap.propertyCodes[EWDPropriete.PROP_MINOR.ordinal()] = 3;
		}
		catch( NoSuchFieldError localNoSuchFieldError2 )
		{
		}
		try
		{
			PropertyFullSwitchMap.propertyCodes[EWDPropriete.PROP_DISTANCE.ordinal()] = 4;
		}
		catch( NoSuchFieldError localNoSuchFieldError3 )
		{
		}
		try
		{
			PropertyFullSwitchMap.propertyCodes[EWDPropriete.PROP_PROXIMITE.ordinal()] = 5;
		}
		catch( NoSuchFieldError localNoSuchFieldError4 )
		{
		}
	}
}
