/*
 * Maps each EWDPropriete ordinal to a small code used for switching on region properties: UUID
 * gives 1, major 2, minor 3 and description 4, and every other property stays 0. Each entry is set
 * in its own try block, so a missing enum constant leaves only its own slot at 0.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyDescriptionSwitchMap
{
	
	static final int[]	propertyCodes	= new int[EWDPropriete.values().length];
	static
	{
		try
		{
			PropertyDescriptionSwitchMap.propertyCodes[EWDPropriete.PROP_UUID.ordinal()] = 1;
		}
		catch( NoSuchFieldError localNoSuchFieldError )
		{
		}
		try
		{
			PropertyDescriptionSwitchMap.propertyCodes[EWDPropriete.PROP_MAJOR.ordinal()] = 2;
		}
		catch( NoSuchFieldError localNoSuchFieldError1 )
		{
		}
		try
		{
			PropertyDescriptionSwitchMap.propertyCodes[EWDPropriete.PROP_MINOR.ordinal()] = 3;
		}
		catch( NoSuchFieldError localNoSuchFieldError2 )
		{
		}
		try
		{
			PropertyDescriptionSwitchMap.propertyCodes[EWDPropriete.PROP_DESCRIPTION.ordinal()] = 4;
		}
		catch( NoSuchFieldError localNoSuchFieldError3 )
		{
		}
	}
}
