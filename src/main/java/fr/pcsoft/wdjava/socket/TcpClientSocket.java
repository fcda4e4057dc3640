/*
 * Wraps a java.net.Socket as a Connection2 client, either taking a socket a server has already
 * accepted or opening a new one to a host and port. New sockets get their reuse-address and
 * no-delay options from ConnectionRegistry before connect, which waits for at most the given
 * timeout. Streams are fetched lazily and cached in the inherited fields. closeStreams closes the
 * socket after superclass cleanup, while reset drops the reference without closing it. waitForData
 * and getPending always throw a SocketException.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.resources.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

// WD|JAVA socket client TCP
public class TcpClientSocket extends Connection2 {

	/**
	 * Null after reset or when built with null, so each accessor checks it first.
	 */
	private Socket socket=null;
	
	@Override
	public void setTimeout(int pTimeout) throws SocketException {
		// Sets SO_TIMEOUT for reads; with no socket the value is discarded, not kept for later.
		if (socket!=null)
			socket.setSoTimeout(pTimeout);
	}

	@Override
	public boolean isReady() throws IOException {
		return socket!=null;
	}

	@Override
	public boolean isOpen() throws IOException {
		return true;
	}
	@Override
	public int getRemotePort() {
		// -1 stands for no socket; otherwise this is the port of the connected peer.
		return socket!=null?socket.getPort():-1;
	}

	@Override
	public boolean waitForData(int pTimeout) throws IOException {
		throw new SocketException(Messages.getMessage(messages[0],new String[0]));
	}

	public TcpClientSocket(Socket pSocket) {
		socket=pSocket;
	}

	public TcpClientSocket(int pPort,String pNomMachine,int pTimeout) throws IOException {
		// An empty host name is replaced by the second entry of the message table, and a null name
		// throws a NullPointerException here.
		if (pNomMachine.equals("")){
			pNomMachine=messages[1];
		}
		socket=new Socket();
		// Both options are applied before connect, which binds the socket, because SO_REUSEADDR
		// only matters before binding.
		socket.setReuseAddress(ConnectionRegistry.reuseAddress);
		socket.setTcpNoDelay(ConnectionRegistry.tcpNoDelay);
		
		InetSocketAddress sckAddr =  new InetSocketAddress(pNomMachine, pPort);
		// Waits at most pTimeout ms, and 0 means no limit; a refusal or timeout throws an
		// IOException out of the constructor.
		socket.connect(sckAddr, pTimeout);
	}

	@Override
	public synchronized void closeStreams() throws IOException {
		super.closeStreams();
		if (socket!=null) {
			socket.close();
		}
	}
	@Override
	public void reset() {
		// Clears the reference without closing the socket, so call closeStreams first if the
		// socket should be released.
		super.reset();
		socket=null;
	}


	@Override
	public InputStream getInputStream() throws IOException {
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
		return socket!=null?socket.getInetAddress().getHostAddress():"";
	}

	// WD|JAVA fonction permettant de décoder les messages chiffrés par XOR
	private static String decrypt(char[] pMessage) {
		// XORs each character in place with a key chosen by its index modulo 5, then interns the
		// result.
		final int nLength=pMessage.length;
		for (int nCont=0;nLength>nCont;nCont++) {
			int nModulo=nCont%5;
			int nValeurXor=0x33;
			switch(nModulo) {
			case 1:
				nValeurXor=0x4B;
				break;
			case 2:
				nValeurXor=0x52;
				break;
			case 3:
				nValeurXor=0x6B;
				break;
			case 0:
				nValeurXor=0x2F;
				break;
			}
			pMessage[nCont]^=nValeurXor;
		}
		return new String(pMessage).intern();
	}

	private static char[] toXorChars(String pMessage) {
		char[] message=pMessage.toCharArray();
		if (message.length<2)
			message[0]^=0x33;
		return message;
	}

	// WD|JAVA tableau static des messages
	private static final String[] messages={
			decrypt(toXorChars("")),
			decrypt(toXorChars(""))};

	@Override
	public TcpClientSocket getPending() throws IOException {
		// A client never hands out pending connections, so this always throws.
		throw new SocketException(Messages.getMessage(messages[0],new String[0]));
	}
}
