/*
 * Acts as a Bluetooth server connection: the factory opens a listening socket, and isReady accepts
 * one client, waiting up to the stored timeout or without limit. That single accepted
 * BluetoothSocket then supplies the cached streams and the remote address. isOpen, waitForData and
 * getPending pass an error message to WDErreurManager and return false or null. closeStreams
 * closes both the listening socket and the accepted one and ignores their close errors.
 */
package fr.pcsoft.wdjava.socket;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

// WD|JAVA socket serveur Bluetooth
public class BluetoothServerSocket2 extends Connection2 {

	private BluetoothServerSocket serverSocket=null;

	/**
	 * Accept timeout set through setTimeout; 0 or less makes isReady pass -1, which means wait
	 * without limit.
	 */
	private int timeout=0;

	/**
	 * Holds the one accepted client; once it is set, isReady never calls accept again.
	 */
	private BluetoothSocket socket=null;

	public BluetoothServerSocket2(String pNomMachine, String pPort) throws BluetoothException, IOException {
		serverSocket=BluetoothSocketFactory.getInstance().createServerSocket(pNomMachine,pPort);
	}

	@Override
	public boolean isReady() throws IOException {
		// Accepts only while no client is held, so calls after a success return true at once; if
		// accept times out or fails, its IOException reaches the caller.
		if (socket==null&&serverSocket!=null)
			socket=serverSocket.accept(timeout>0?timeout:-1);
		return socket!=null;
	}

	@Override
	public synchronized boolean isOpen() throws IOException {
		// Hands the message to the error manager and then returns false instead of throwing.
		WDErreurManager.signalError(Messages.getMessage(message,new String[0]));
		return false;
	}

	@Override
	public synchronized boolean waitForData(int pTimeout) throws IOException {
		WDErreurManager.signalError(Messages.getMessage(message,new String[0]));
		return false;
	}

	@Override
	public synchronized void closeStreams() throws IOException {
		super.closeStreams();
		if (serverSocket!=null) {
			// Each close has its own try, so a failure closing the listener still lets the
			// accepted socket be closed.
			try {
				serverSocket.close();
			} catch (IOException pErreur) {
			}
		}
		if (socket!=null) {
			try {
				socket.close();
			} catch (IOException pErreur) {
			}
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Cached after the first call; stays null until isReady has accepted a client.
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
	public synchronized TcpClientSocket getPending() throws IOException {
		WDErreurManager.signalError(Messages.getMessage(message,new String[0]));
		return null;
	}

	@Override
	public void setTimeout(int pTimeout) throws SocketException {
		// Only stored here, so it takes effect at the next accept that isReady makes.
		timeout=pTimeout;
	}

	/**
	 * Same in-place scheme as in the client class but with its own key values, chosen by character
	 * index modulo 5.
	 */
	private static String decrypt(char[] pMessage) {
		final int nLength=pMessage.length;
		for (int nCont=0;nLength>nCont;nCont++) {
			int nModulo=nCont%5;
			int nValeurXor=0x56;
			switch(nModulo) {
			case 1:
				nValeurXor=0x74;
				break;
			case 2:
				nValeurXor=0x35;
				break;
			case 0:
				nValeurXor=0x50;
				break;
			case 3:
				nValeurXor=0x43;
				break;
			}
			pMessage[nCont]^=nValeurXor;
		}
		return new String(pMessage).intern();
	}

	private static char[] toXorChars(String pMessage) {
		char[] message=pMessage.toCharArray();
		if (message.length<2)
			message[0]^=0x56;
		return message;
	}

	private static final String message=decrypt(toXorChars(""));

	@Override
	public int getRemotePort() {
		// No port applies to a Bluetooth link, so 0 is reported.
		return 0;
	}

}
