/*
 * Wraps an Android BluetoothSocket as a Connection2 client. The socket comes either from the
 * factory, built from a machine name and port, or ready-made from the caller. Streams are fetched
 * lazily from the socket and cached in the inherited input and output fields. read polls the input
 * stream until bytes arrive or the timeout passes, then hands the actual read to the superclass.
 * waitForData and getPending throw a SocketException, and the port and timeout settings have no
 * effect.
 */
package fr.pcsoft.wdjava.socket;

import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

// WD|JAVA socket client Bluetooth
public class BluetoothClientSocket extends Connection2 {

	/**
	 * Stays null when a null socket is passed in, so isReady, the stream getters, getRemoteAddress
	 * and closeStreams all check it before use.
	 */
	private BluetoothSocket socket=null;

	@Override
	public int getRemotePort() {
		// A Bluetooth link has no port, so 0 is returned whatever the socket.
		return 0;
	}

	@Override
	public void setTimeout(int pTimeout) throws SocketException {
	}

	/**
	 * pTimeout is not used, and any exception from the factory goes straight to the caller.
	 */
	public BluetoothClientSocket(String pNomMachine,String pPort, int pTimeout) throws BluetoothException, IOException {
		socket=BluetoothSocketFactory.getInstance().createClientSocket(pNomMachine,pPort);
	}

	public BluetoothClientSocket(BluetoothSocket pSocket) {
		socket=pSocket;
	}


	@Override
	public boolean isReady() throws IOException {
		// Ready only means a socket is held; this does not check that the link is still connected.
		return socket!=null;
	}

	@Override
	public boolean isOpen() throws IOException {
		return true;
	}

	@Override
	public boolean waitForData(int pTimeout) throws IOException {
		throw new SocketException(Messages.getMessage(messages[0],new String[0]));
	}

	@Override
	public synchronized void closeStreams() throws IOException {
		// Superclass cleanup runs before the socket is closed, and an IOException from
		// socket.close reaches the caller.
		super.closeStreams();
		if (socket!=null) {
			socket.close();
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// The stream is fetched once and cached in the inherited field, so later calls return the
		// same object; with no socket this returns the field as it is, null at first.
		if (input==null&&socket!=null) {
			input=socket.getInputStream();
		}
		return input;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		if (output==null&&socket!=null) {
			output=socket.getOutputStream();
		}
		return output;
	}

	@Override
	public String getRemoteAddress() {
		if (socket!=null) {
			return socket.getRemoteDevice().getAddress();
		}
		return "";
	}

	@Override
	public byte[] read(int pTimeout,int pTailleMax) throws IOException {
		if (isReady()) {
			if (pTimeout>0) {
				final InputStream inputStream=getInputStream();
				// bTimeOut is set inside the loop condition, and only while available() still
				// returns 0, so it ends true only when the deadline passes with no data. For
				// example, with pTimeout 120, bytes at 70 ms leave it false, and no bytes by 120
				// ms make it true.
				boolean bTimeOut=false;
				// WD|JAVA attend qu'il y ait des données disponibles dans le buffer
				for (long t=System.currentTimeMillis();inputStream.available()==0&&!(bTimeOut=System.currentTimeMillis()-t>pTimeout);) {
					// The sleep is capped at 50 ms so available() is checked often, and a shorter
					// timeout sleeps only that long; for example, pTimeout 20 sleeps 20 ms per
					// pass.
					try {
						// WD|JAVA On se met en attente de 50 millisecondes au plus
						Thread.sleep(Math.min(50,pTimeout));
					} catch (InterruptedException pErreur) {
						// WD|JAVA aucune action, on continue d'attendre
					}
				}
				// Once the wait ends with no data, this throws instead of calling the superclass
				// read.
				if (bTimeOut) {
					throw new IOException(Messages.getMessage(messages[1],new String[0]));
				}
			}
			// A timeout of zero or less skips the polling above and comes straight here.
			return super.read(pTimeout,pTailleMax);
		}else{
			throw new SocketException(Messages.getMessage(messages[0],new String[0]));
		}
	}

	// WD|JAVA fonction permettant de décoder les messages chiffrés par XOR
	private static String decrypt(char[] pMessage) {
		// The array passed in is changed in place: each character is XORed with a key chosen by
		// its index modulo 5, and the resulting string is interned.
		final int nLength=pMessage.length;
		for (int nCont=0;nLength>nCont;nCont++) {
			int nModulo=nCont%5;
			int nValeurXor=0x53;
			switch(nModulo) {
			case 1:
				nValeurXor=0x2A;
				break;
			case 2:
				nValeurXor=0x07;
				break;
			case 0:
				nValeurXor=0x18;
				break;
			case 3:
				nValeurXor=0x31;
				break;
			}
			pMessage[nCont]^=nValeurXor;
		}
		return new String(pMessage).intern();
	}

	private static char[] toXorChars(String pMessage) {
		char[] message=pMessage.toCharArray();
		if (message.length<2)
			message[0]^=0x53;
		return message;
	}

	// WD|JAVA tableau static des messages d'erreur
	private static final String[] messages={
		// 0
			decrypt(toXorChars("")),
			decrypt(toXorChars(""))};

	@Override
	public TcpClientSocket getPending() throws IOException {
			// A client socket has no pending connections to hand out, so this always throws.
			throw new SocketException(Messages.getMessage(messages[0],new String[0]));
	}
}
