package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * Classe de base abstraite d'une connexion réseau.
 *
 * <p>Les sous-classes fournissent les flux bruts ; la classe courante applique
 * l'un des modes de transfert selon la valeur de {@link #mode} :</p>
 * <ul>
 * <li>0 et 2 : le message se termine par le terminateur</li>
 * <li>1 : le message est précédé de sa longueur, écrite sur une ligne</li>
 * <li>3 : les octets sont transmis tels quels</li>
 * </ul>
 *
 */
public abstract class Connection2 {
	/**
	 * Taille du tampon de lecture.
	 * 
	 */
	private static final int BUFFER_SIZE = 4096;

	private static final String[] STRINGS = {decode(toChars("")),decode(toChars("")),decode(toChars("")),
		decode(toChars("")),decode(toChars(""))};

	/**
	 * Mode de transfert (0 à 3).
	 * 
	 */
	protected int mode=1;

	/**
	 * Terminateur utilisé en modes 0 et 2.
	 * 
	 */
	protected String terminator;

	/**
	 * Flux d'entrée destiné à recevoir les données depuis la socket.
	 * 
	 */
	protected InputStream input;

	/**
	 * Flux de sortie pour l'envoi de données sur la socket.
	 * 
	 */
	protected OutputStream output;

	/**
	 * Constructeur de <code>Connection2</code>.
	 * 
	 */
	public Connection2() {
		terminator=STRINGS[1];
		input=null;
		output=null;
	}

	public abstract void setTimeout(int _timeout) throws SocketException;

	public abstract boolean isOpen() throws IOException;

	public abstract int getRemotePort();

	public abstract boolean isReady() throws IOException;

	public abstract boolean waitForData(int _ms) throws IOException;

	public abstract TcpClientSocket getPending() throws IOException;

	public abstract String getRemoteAddress();

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract InputStream getInputStream() throws IOException;

	/**
	 * Permet la fermeture propre des flux d'entrée et de sortie de la connexion.
	 *
	 */
	public synchronized void closeStreams() throws IOException {
		if(input!=null) {
			try {
				input.close();
			} catch (final IOException localIOException) {
			}
			input=null;
		}
		if(output!=null) {
			try {
				output.close();
			} catch (final IOException localIOException1) {
			}
			output=null;
		}
	}

	private byte[] readFixed(final int _numBytesToRead) throws IOException {
		if(_numBytesToRead<=0) {
			return null;
		}
		final InputStream l_is=getInputStream();
		if(l_is==null) {
			throw new SocketException(Messages.getMessage(STRINGS[0]));
		}
		final byte[] l_buffer=new byte[_numBytesToRead];
		int l_bytesRead,l_offset=0;
		l_bytesRead=l_is.read(l_buffer,l_offset,_numBytesToRead);
		if(l_bytesRead<0) {
			return null;
		}
		if(l_bytesRead<_numBytesToRead) {
			l_offset+=l_bytesRead;
			final byte[] l_tempBuffer=new byte[l_offset];
			System.arraycopy(l_buffer,0,l_tempBuffer,0,l_offset);
			return l_tempBuffer;
		}
		return l_buffer;
	}

	private byte[] readLengthPrefixed() throws IOException {
		final InputStream l_is=getInputStream();
		if(l_is==null) {
			throw new SocketException(Messages.getMessage(STRINGS[0]));
		}
		final DataInputStream l_dis=new DataInputStream(l_is);
		final int l_numBytesToRead=0;
		final String l_line=l_dis.readLine();
		final int l_numBytes=l_line!=null?Base64Codec.parseInt(l_line):l_numBytesToRead;
		if(l_numBytes<0) {
			throw new IOException(l_line);
		}
		setTimeout(0);
		// Lecture par blocs : la mémoire suit les octets effectivement reçus
		final ByteArrayOutputStream l_bytes=new ByteArrayOutputStream(Math.min(l_numBytes,BUFFER_SIZE));
		final byte[] l_chunk=new byte[BUFFER_SIZE];
		int l_remaining=l_numBytes;
		while(l_remaining>0) {
			final int l_count=Math.min(l_remaining,BUFFER_SIZE);
			l_dis.readFully(l_chunk,0,l_count);
			l_bytes.write(l_chunk,0,l_count);
			l_remaining-=l_count;
		}
		return l_bytes.toByteArray();
	}

	/**
	 * Envoie la séquence spécifiée d'octets selon le mode courant de l'instance.
	 */
	public void write(final byte[] _buffer) throws IOException {
		if(!isReady()) {
			throw new SocketException(Messages.getMessage(STRINGS[0]));
		}
		final OutputStream l_os=getOutputStream();
		if(l_os==null) {
			throw new SocketException(Messages.getMessage(STRINGS[0]));
		}
		switch(mode) {
			case 0 :
			case 2 :
			{
				l_os.write(_buffer);
				l_os.write(Base64Codec.stringToBytes(terminator));
				break;
			}
			case 1 :
			{
				final int l_numBytes=_buffer.length;
				l_os.write(Base64Codec.stringToBytes(l_numBytes+STRINGS[2]));
				l_os.write(_buffer);
				break;
			}
			case 3 :
			{
				// Octets envoyés tels quels
				l_os.write(_buffer);
				break;
			}
			default :
			{
				throw new SocketException(STRINGS[3]);
			}
		}
		l_os.flush();
	}

	private byte[] readUntilTerminator(final boolean _frameWrapped) throws IOException {
		BufferedInputStream l_bis=null;
		final InputStream l_is=getInputStream();
		boolean l_done=false;
		if(l_is==null) {
			throw new SocketException(Messages.getMessage(STRINGS[0]));
		}
		if(_frameWrapped) {
			l_bis=new BufferedInputStream(l_is);
		}
		else if(l_is instanceof BufferedInputStream) {
			l_bis=(BufferedInputStream)l_is;
		}
		else {
			l_bis=new BufferedInputStream(l_is);
			input=l_bis;
		}
		final ByteArrayOutputStream l_bytes=new ByteArrayOutputStream();
		int l_loopCount;
		try {
			final byte[] l_inBuffer=new byte[BUFFER_SIZE];
			final byte[] l_terminator=Base64Codec.stringToBytes(terminator);
			byte l_terminatorByteToMatch=l_terminator[0];
			l_bis.mark(BUFFER_SIZE);
			int l_termPosition=0;
			// Début de terminateur reconnu à la fin du bloc précédent
			byte[] l_pendingPrefix=null;
			for(;;) {
				final int l_bytesRead=l_bis.read(l_inBuffer,0,BUFFER_SIZE);
				if(l_bytesRead<0) {
					break;
				}
				for(l_loopCount=0;l_loopCount<l_bytesRead;l_loopCount++) {
					if(l_inBuffer[l_loopCount]==l_terminatorByteToMatch) {
						++l_termPosition;
						if(l_termPosition>=l_terminator.length) {
							if(l_loopCount<l_bytesRead-1) {
								if(_frameWrapped) {
									final byte[] l_tempBuffer=new byte[l_bytesRead];
									System.arraycopy(l_inBuffer,0,l_tempBuffer,0,l_bytesRead);
									WDErreurManager.raiseError(Messages.getMessage(STRINGS[4],Base64Codec.bytesToString(l_tempBuffer)));
								}
								l_bis.reset();
								l_bis.skip(l_loopCount+1);
							}
							l_done=true;
							break;
						}
						l_terminatorByteToMatch=l_terminator[l_termPosition];
						continue;
					}
					if(l_termPosition>0) {
						if(l_pendingPrefix!=null) {
							l_bytes.write(l_pendingPrefix);
							l_pendingPrefix=null;
						}
						l_terminatorByteToMatch=l_terminator[0];
						l_termPosition=0;
						// l'octet courant peut commencer le terminateur
						--l_loopCount;
					}
				}
				l_bis.mark(BUFFER_SIZE);
				if(l_done) {
					l_bytes.write(l_inBuffer,0,Math.max(0,l_loopCount-l_termPosition+1));
					break;
				}
				if(l_termPosition>0) {
					l_pendingPrefix=new byte[l_termPosition];
					System.arraycopy(l_terminator,0,l_pendingPrefix,0,l_termPosition);
				}
				l_bytes.write(l_inBuffer,0,Math.max(0,l_bytesRead-l_termPosition));
			}
			return l_bytes.toByteArray();
		}
		finally {
			l_bytes.close();
		}
	}

	/**
	 * Applique le délai puis lit les données de la socket selon le mode courant.
	 */
	public byte[] read(final int _timeout, final int _numBytesToRead) throws IOException {
		setTimeout(_timeout);
		if(!isReady()) {
			throw new SocketException(Messages.getMessage(STRINGS[0]));
		}
		switch(mode) {
			case 0 :
			{
				return readUntilTerminator(true);
			}
			case 1 :
			{
				return readLengthPrefixed();
			}
			case 2 :
			{
				return readUntilTerminator(false);
			}
			case 3 :
			{
				return readFixed(_numBytesToRead);
			}
			default :
			{
				throw new SocketException(STRINGS[3]);
			}
		}
	}

	/**
	 * Initialise les variables de la socket à la valeur "null".
	 */
	public void reset() {
		terminator=null;
		input=null;
		output=null;
	}

	/**
	 * Définit le mode de transfert de la connexion (0 à 3).
	 */
	public void setMode(final int _mode) {
		mode=_mode;
	}

	/**
	 * Renseigne le terminateur avec la chaîne de caractères passée en paramètre.
	 */
	public void setTerminator(final String _terminator) {
		terminator=_terminator;
	}

	public void writeTo(final byte[] _bits, final String _address, final int _port) throws IOException {
	}

	/**
	 * Déchiffre une chaîne masquée par XOR.
	 */
	private static String decode(final char[] p_chars) {
		final int length=p_chars.length;
		for(int i=0;length>i;i++) {
			final char c=p_chars[i];
			final int l_mod=i%5;
			p_chars[i]=(char)(c^(l_mod!=0?l_mod!=1?l_mod!=2?l_mod!=3?58:56:96:54:51));
		}
		return new String(p_chars).intern();
	}

	private static char[] toChars(final String p_value) {
		final char[] l_chars=p_value.toCharArray();
		if(l_chars.length<2) {
			l_chars[0]^=0x3a;
		}
		return l_chars;
	}
}
