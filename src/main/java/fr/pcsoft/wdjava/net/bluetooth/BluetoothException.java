/*
 * Checked Bluetooth failure whose message is the offending value: a device name, UUID text or the
 * service constant.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.exception.BaseWDException;

/**
 * Erreur Bluetooth : pas d'adaptateur, adaptateur désactivé, appareil ou service inconnu.
 */
public class BluetoothException extends BaseWDException
{
	public BluetoothException(String message)
	{
		super(message);
	}
}
