/*
 * Opens RFCOMM sockets through the device's Bluetooth adapter, from one lazily created shared
 * instance. Both paths first fetch the adapter and parse the service UUID. A missing manager, a
 * missing or disabled adapter, or malformed UUID text each become a BluetoothException. The client
 * path then resolves the remote device, by address or by the name of a paired device, and connects
 * before returning the socket.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import fr.pcsoft.wdjava.core.application.AppContext;

import java.io.IOException;
import java.util.UUID;

/**
 * Création des sockets RFCOMM de l'adaptateur Bluetooth de l'appareil : le service est désigné par son UUID,
 * l'appareil distant par son adresse ou par le nom d'un appareil associé.
 */
public class BluetoothSocketFactory
{
	private static BluetoothSocketFactory instance = null;

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized BluetoothSocketFactory getInstance()
	{
		if (instance == null) {
			instance = new BluetoothSocketFactory();
		}
		return instance;
	}

	private BluetoothSocketFactory()
	{
	}

	// Socket serveur en attente de connexions sur le service (nom, UUID)
	public BluetoothServerSocket createServerSocket(String sNomService, String sUUID) throws BluetoothException, IOException
	{
		// The server socket is returned unaccepted; waiting for a client is left to the caller.
		return getAdapter().listenUsingRfcommWithServiceRecord(sNomService, toUUID(sUUID));
	}

	// Socket connecté au service (UUID) de l'appareil distant (adresse ou nom d'un appareil associé)
	public BluetoothSocket createClientSocket(String sAppareil, String sUUID) throws BluetoothException, IOException
	{
		BluetoothAdapter adapter = getAdapter();
		BluetoothDevice device = null;
		// A string that is a valid Bluetooth address is used directly. Anything else is compared,
		// case-sensitively, with the names of paired devices, and the first match wins.
		if (BluetoothAdapter.checkBluetoothAddress(sAppareil)) {
			device = adapter.getRemoteDevice(sAppareil);
		}
		else {
			for (BluetoothDevice bonded : adapter.getBondedDevices()) {
				if (sAppareil.equals(bonded.getName())) {
					device = bonded;
					break;
				}
			}
		}
		// Neither lookup matched, and the requested name or address becomes the exception message.
		if (device == null) {
			throw new BluetoothException(sAppareil);
		}
		// Discovery is cancelled first because an ongoing scan slows down a connection attempt.
		adapter.cancelDiscovery();
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(toUUID(sUUID));
		// connect blocks until the link is up or throws IOException, so the socket returned is
		// already connected.
		socket.connect();
		return socket;
	}

	private static BluetoothAdapter getAdapter() throws BluetoothException
	{
		BluetoothManager manager = (BluetoothManager) AppContext.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
		// A present but switched-off adapter is rejected the same way as a missing one.
		if (adapter == null || !adapter.isEnabled()) {
			throw new BluetoothException(Context.BLUETOOTH_SERVICE);
		}
		return adapter;
	}

	private static UUID toUUID(String sUUID) throws BluetoothException
	{
		try {
			return UUID.fromString(sUUID);
		}
		catch (IllegalArgumentException e) {
			// Malformed UUID text is reported with the text itself as the message, instead of the
			// IllegalArgumentException.
			throw new BluetoothException(sUUID);
		}
	}
}
