package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Iterator;
import java.util.Set;

// WD|JAVA socket serveur TCP acceptant les connexions entrantes
public class TcpServerSocket extends Connection2 {

	private ServerSocket serverSocket=null;

	private Selector selector=null;

	private Socket socket=null;

	// WD|JAVA Instancie une nouvelle classe TcpServerSocket à partir d'un port et d'un nom de machine
	public TcpServerSocket(int pPort,String pNomMachine) throws IOException {
			ServerSocketChannel channel=ServerSocketChannel.open();
			channel.configureBlocking(false);
			InetSocketAddress addr=new InetSocketAddress(InetAddress.getByName(pNomMachine),pPort);
			serverSocket=channel.socket();
			serverSocket.setReuseAddress(ConnectionRegistry.reuseAddress);
			serverSocket.bind(addr);
			selector=Selector.open();
			channel.register(selector,SelectionKey.OP_ACCEPT);
	}

	@Override
	public boolean isReady() throws IOException {
		if (socket!=null) {
			if (socket.isClosed()||!socket.isConnected()) {
				if (input!=null) {
					input.close();
					input=null;
				}
				if (output!=null) {
					output.close();
					output=null;
				}
				socket.close();
				socket=null;
			}
		} else if (selector!=null&&serverSocket!=null) {
			selector.select();
			Set<SelectionKey> keys=selector.selectedKeys();
			if (keys!=null&&keys.size()>0) {
				// WD|JAVA dans le cas contraire, on vérifie s'il y a des pending ou des sockets actives
				for (Iterator<SelectionKey> i=keys.iterator();i.hasNext();) {
					SelectionKey key=i.next();
					i.remove();
					// WD|JAVA si c'est une demande de connexion entrante
					if (key.isAcceptable()){
						socket=serverSocket.accept();
					}
				}
			}
		}
		return socket!=null;
	}

	@Override
	public boolean isOpen() throws IOException {
		if (selector!=null&&serverSocket!=null) {
			selector.selectNow();
			Set<SelectionKey> keys=selector.selectedKeys();
			if (keys!=null&&keys.size()>0) {
				// WD|JAVA on vérifie s'il y a des connexions en attente
				for (Iterator<SelectionKey> i=keys.iterator();i.hasNext();) {
					SelectionKey key=i.next();
					i.remove();
					// WD|JAVA si c'est une demande de connexion entrante
					if (key.isAcceptable()){
						// WD|JAVA dans ce cas autant vider la connexion immédiatement
						serverSocket.accept().close();
					}
				}
			}
		}
		return true;
	}
	@Override
	public boolean waitForData(int pTimeout) throws IOException {
		return ((selector!=null)&&selector.select(pTimeout)>0);
	}

	@Override
	public synchronized void closeStreams() throws IOException {
		try{
			super.closeStreams();
			if (serverSocket!=null) {
				if (serverSocket.getChannel()!=null)
					serverSocket.getChannel().close();
				serverSocket.close();
			}
			try {
				if (selector!=null) {
					selector.close();
				}
			} catch (NullPointerException e) {
				DebugLog.log(logTag,e);
			}
			if (socket!=null) {
				socket.close();
			}
		} catch (NullPointerException e) {
			throw(e);
		}
	}

	@Override
	public void reset() {
		super.reset();
		serverSocket=null;
		selector=null;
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

	@Override
	public TcpClientSocket getPending() throws IOException {
		TcpClientSocket clientSocket=null;
		if (selector!=null&&serverSocket!=null) {
			Set<SelectionKey> keys=selector.selectedKeys();
			if (keys!=null&&keys.size()>0) {
				// WD|JAVA on vérifie s'il y a des connexions en attente
				for (Iterator<SelectionKey> i=keys.iterator();i.hasNext();) {
					SelectionKey key=i.next();
					i.remove();
					// WD|JAVA si c'est une demande de connexion entrante
					if (key.isAcceptable()){
						Socket currentSocket=serverSocket.accept();
						if (currentSocket!=null) {
							clientSocket=new TcpClientSocket(currentSocket);
							clientSocket.setMode(mode);
							clientSocket.setTerminator(terminator);
							break;
						}
					}
				}
			}
		}
		return clientSocket;
	}

	// WD|JAVA fonction permettant de décoder les messages chiffrés par XOR
	private static String  decrypt(char[] pMessage) {
		final int nLength=pMessage.length;
		for (int nCont=0;nLength>nCont;nCont++) {
			int nModulo=nCont%5;
			int nValeurXor=0x6D;
			switch(nModulo) {
			case 0:
				nValeurXor=0x21;
				break;
			case 2:
				nValeurXor=0x56;
				break;
			case 1:
				nValeurXor=0x67;
				break;
			case 3:
				nValeurXor=0x36;
				break;
			}
			pMessage[nCont]^=nValeurXor;
		}
		return new String(pMessage).intern();
	}

	private static char[] toXorChars(String pMessage) {
		char[] message=pMessage.toCharArray();
		if (message.length<2)
			message[0]^=0x6D;
		return message;
	}

	// WD|JAVA message de trace
	private static final String logTag=decrypt(toXorChars(""));

	@Override
	public int getRemotePort() {
		return socket!=null?socket.getPort():-1;
	}

	@Override
	public void setTimeout(int pTimeout) throws SocketException {
		if (socket!=null) {
			socket.setSoTimeout(pTimeout);
		}
	}
}
