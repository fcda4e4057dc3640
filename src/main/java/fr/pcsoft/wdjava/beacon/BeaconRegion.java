/*
 * Beacon region carrying a description and a callback that is run on entry, on exit and when
 * beacons are detected. Serialization stores only the description and the callback's name. After
 * reading, the name is kept until getCallback turns it back into a callback on first use.
 * notifyEnter and notifyExit pass a WDBeaconGroupe wrapping this region plus the event code, and
 * they throw RegionException when no callback can be found.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDValueFactory;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

public class BeaconRegion extends Region implements Serializable
{
	/**
	 * Event codes passed as the second callback argument: 0 for exit and 1 for entry.
	 */
	private static final int	EXIT_EVENT		= 0;
	private static final int	ENTER_EVENT		= 1;
	
	private String				description		= null;
	private WDCallback			callback		= null;
	
	/**
	 * Set only by readObject; holds the callback name until getCallback resolves it.
	 */
	private String				callbackName	= null;

	/**
	 * Releases the previous callback before replacing it, and clears any pending name so that
	 * getCallback cannot later override the new value, even when it is null.
	 */
	final void setCallback( WDCallback newCallback )
	{
		callbackName = null;
		if (callback != null)
		{
			callback.release();
		}
		callback = newCallback;
	}
	
	public BeaconRegion( String id, Identifier uuid, Identifier major, Identifier minor, String aDescription )
	{
		super(id,uuid,major,minor);
		
		description = aDescription;
	}

	/**
	 * Writes only the description and the callback's name, or null when there is no callback, in
	 * the order readObject expects.
	 */
	private void writeObject( ObjectOutputStream stream ) throws IOException
	{
		stream.writeObject(description);
		stream.writeObject(callback != null ? callback.getName() : null);
	}

	public final void reset()
	{
		description = null;
		if (callback != null)
		{
			callback.release();
			callback = null;
		}
		callbackName = null;
	}
	
	/**
	 * Uses the callback field directly, so a name read from a stream that getCallback has not yet
	 * resolved leads to no call. Negative-distance entries are removed from the caller's list in
	 * place: distances 1.2, -1 and 3.0 leave two entries for the callback, and if every entry is
	 * negative the callback is not run.
	 */
	public final void handleBeacons( List<WDBeaconInfoDetection> list )
	{
		if (!list.isEmpty())
		{
			if (callback != null)
			{
				// Drops the detections with a negative distance
				Iterator<WDBeaconInfoDetection> iterator = list.iterator();
				do
				{
					if (!iterator.hasNext())
					{
						break;
					}
					WDBeaconInfoDetection deb = iterator.next();
					if (deb.getDistance() < 0.0D)
					{
						iterator.remove();
					}
				}
				while (true);
				if (!list.isEmpty())
				{
					WDTableauSimple tableauSimple = null;
					// The detections are wrapped in an array only when the callback declares
					// parameters; otherwise it runs with no arguments.
					if (callback.getParameterCount() > 0)
					{
						 tableauSimple = new WDTableauSimple(list,new BeaconInfoAllocator());
					}
					if (tableauSimple != null)
					{
						callback.execute(2, new WDObjet[] { tableauSimple });
					}
					else
					{
						callback.execute(2, new WDObjet[0]);
					}
				}
			}
		}
	}

	/**
	 * Reads the two values in the order writeObject wrote them; the callback itself stays null
	 * until getCallback is called.
	 */
	private void readObject( ObjectInputStream stream ) throws IOException, ClassNotFoundException
	{
		description = (String) stream.readObject();
		callbackName = (String) stream.readObject();
	}
	
	/**
	 * Resolves the stored name lazily. The name is cleared only when the lookup succeeds, so a
	 * failed lookup is tried again on the next call.
	 */
	public final WDCallback getCallback( )
	{
		if (callback == null && !StringUtils.isEmpty(callbackName))
		{
			callback = WDCallback.fromName(callbackName,-1,null,0);
			if (callback != null)
			{
				callbackName = null;
			}
		}
		
		return callback;
	}
	
	/**
	 * Runs the callback with this region and ENTER_EVENT (1); getCallback may first resolve a name
	 * read from a stream.
	 */
	public final void notifyEnter( ) throws RegionException
	{
		WDCallback localCallback = getCallback();
		if (localCallback != null)
		{
			localCallback.execute(2,new WDObjet[] 
			{
				new WDBeaconGroupe(this),
				WDValueFactory.fromInt(BeaconRegion.ENTER_EVENT)
			});
		}
		else
		{

			// Raised when neither a live callback nor a resolvable name is available.
			throw new RegionException();
		}
	}
	
	public final String getDescription( )
	{
		return description==null?"":description;
	}
	
	/**
	 * Same as notifyEnter, but passes EXIT_EVENT (0).
	 */
	public final void notifyExit( ) throws RegionException
	{
		WDCallback localCallback = getCallback();
		if (localCallback != null)
		{
			localCallback.execute(2,new WDObjet[] 
			{
				new WDBeaconGroupe(this),
				WDValueFactory.fromInt(BeaconRegion.EXIT_EVENT)
			});
		}
		else
		{
			throw new RegionException();
		}
	}
}
