package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Registre statique qui gère les connexions socket d'un programme WinDev,
 * identifiées chacune par un nom logique.
 *
 * <p>Les connexions sont stockées dans un {@link HashMap} chaîne →
 * {@link Connection2}.
 *
 * <p>Un {@link ShutdownHook} enregistré auprès de l'application ferme toutes
 * les connexions ouvertes.
 *
 * @see Connection2
 * @see TcpClientSocket
 * @see TcpServerSocket
 * @see DatagramConnection
 */
public class ConnectionRegistry {
	private static final String[] MESSAGE_KEYS= {decode(toChars("")),decode(toChars("")),
		decode(toChars("")),decode(toChars("")),
		decode(toChars("")),decode(toChars("")),decode(toChars("")),
		decode(toChars("")),decode(toChars("")),decode(toChars("")),
		decode(toChars("")),decode(toChars("")),decode(toChars("")),
		decode(toChars(""))};
	private static HashMap connections=null;
	public static boolean reuseAddress=true;
	public static boolean tcpNoDelay=true;
	public static boolean debugEnabled=false;

	static {
		AppContext.getInstance().addListener(new ShutdownHook());
	}

	/**
	 * Écrit des données dans la connexion nommée en utilisant le mode courant et, si
	 * nécessaire, le terminateur déclaré.
	 *
	 * @param p_connectionName nom logique de la connexion
	 * @param p_bits           octets à émettre
	 * @throws ConnectionException en cas d'erreur d'écriture (flux fermé, socket rompu, …)
	 */
	public static final void write(final String p_connectionName, final byte[] p_bits) throws ConnectionException {
		final Connection2 l_connection=getConnection(p_connectionName,true);
		try {
			l_connection.write(p_bits);
		} catch (final IOException e) {
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[5]),e.getMessage());
		}
	}

	/**
	 * Configure le mode de transfert (0 à 3) et le terminateur de la connexion
	 * nommée. Opération atomique sur la connexion.
	 *
	 * @param p_connectionName nom logique de la connexion
	 * @param p_mode           mode de transfert (0 à 3)
	 * @param p_terminator     terminateur de message
	 */
	public static final void configure(final String p_connectionName, final int p_mode, final String p_terminator) {
		final Connection2 l_connection=getConnection(p_connectionName,true);
		if(p_mode<0||p_mode>3) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[2]));
		}
		synchronized (l_connection) {
			l_connection.setMode(p_mode);
			l_connection.setTerminator(p_terminator);
		}
	}

	/**
	 * Envoie des données par la connexion nommée à l'adresse et au port
	 * donnés (connexion datagramme).
	 *
	 * @param p_connectionName nom logique de la connexion
	 * @param p_bits           octets à émettre
	 * @param p_address        adresse distante
	 * @param p_port           port distant
	 * @throws ConnectionException en cas d'erreur d'écriture
	 */
	public static final void writeTo(final String p_connectionName, final byte[] p_bits, final String p_address, final int p_port) throws ConnectionException {
		final Connection2 l_connection=getConnection(p_connectionName,true);
		try {
			l_connection.writeTo(p_bits,p_address,p_port);
		} catch (final IOException e) {
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[5],p_connectionName),e.getMessage());
		}
	}

	/**
	 * Récupère la connexion en attente sur une connexion qui écoute et la rend
	 * disponible sous un nom servant de handle.
	 *
	 * @param p_listenerConnectionName nom logique de la connexion qui écoute
	 * @return nom logique attribué à la connexion acceptée
	 * @throws ConnectionException si aucune connexion n'est en attente ou en cas d'erreur I/O
	 */
	public static final String receive(final String p_listenerConnectionName) throws ConnectionException {
		final Connection2 l_connection=getConnection(p_listenerConnectionName,true);
		try {
			final TcpClientSocket l_pending=l_connection.getPending();
			if(l_pending!=null) {
				final String l_acceptedName=StringUtils.generateRandomString(16);
				register(l_acceptedName,l_pending);
				return l_acceptedName;
			}
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[11],p_listenerConnectionName));
		} catch (final IOException e) {
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[1],p_listenerConnectionName),e.getMessage());
		}
	}

	/**
	 * Enregistre une connexion sous le nom logique spécifié.
	 *
	 * @param p_connectionName nom logique à attribuer à la connexion
	 * @param p_stream           connexion socket à enregistrer
	 */
	public static final synchronized void register(final String p_connectionName, final Connection2 p_stream) {
		if(connections==null) {
			connections=new HashMap();
		}
		connections.put(p_connectionName,p_stream);
	}

	/**
	 * Attend des données sur la connexion nommée pendant au plus le délai indiqué.
	 *
	 * @param p_connectionName nom logique de la connexion
	 * @param p_milliseconds   délai maximum d'attente en millisecondes (négatif ramené à 0)
	 * @return résultat de l'attente renvoyé par la connexion
	 * @throws ConnectionException en cas d'erreur I/O
	 */
	public static final boolean isReadable(final String p_connectionName, final int p_milliseconds) throws ConnectionException {
		final Connection2 l_connection=getConnection(p_connectionName,true);
		try {
			return l_connection.waitForData(Math.max(0,p_milliseconds));
		} catch (final IOException e) {
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[1],p_connectionName),e.getMessage());
		}
	}

	/**
	 * Crée une connexion (datagramme ou serveur) sur le port et l'adresse donnés
	 * puis l'enregistre sous le nom logique demandé.
	 */
	public static final synchronized boolean connect(final String p_connectionName, final String p_host, final int p_port, final boolean p_udpDatagram) throws ConnectionException {
		if(p_connectionName==null||p_connectionName.equals("")) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[10]));
		}
		if(p_port<1||p_port>65535) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[7],String.valueOf(p_port)));
		}
		if(isRegistered(p_connectionName)) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[6],p_connectionName));
		}
		try {
			register(p_connectionName,p_udpDatagram?new DatagramConnection(p_port,p_host):new TcpServerSocket(p_port,p_host));
		} catch (final IOException e) {
			String l_message=Messages.getMessage(MESSAGE_KEYS[12],p_connectionName);
			if(e instanceof UnknownHostException) {
				l_message+="\n"+Messages.getMessage(MESSAGE_KEYS[13],String.valueOf(p_port),p_host);
			}
			throw new ConnectionException(l_message,e.getMessage());
		}
		return true;
	}

	static final synchronized void closeAll() {
		if(connections==null) {
			return;
		}
		final Collection l_collection=connections.values();
		for (final Object o : l_collection) {
			try {
				final Connection2 st=(Connection2)o;
				st.closeStreams();
			} catch (final Exception ex) {
			}
		}
	}

	/**
	 * Ouvre une connexion cliente vers un hôte et un port spécifiques puis
	 * l'enregistre sous le nom logique demandé.
	 *
	 * @param p_connectionName nom logique à attribuer à la connexion
	 * @param p_port           port distant
	 * @param p_host           adresse IP ou nom DNS du serveur
	 * @param p_readTimeoutMs  délai transmis à la connexion cliente
	 * @return {@code true} si la connexion est établie
	 * @throws ConnectionException en cas d'hôte inconnu ou de port indisponible
	 */
	public static final boolean connectWithOffset(final String p_connectionName, final int p_port, final String p_host, final int p_readTimeoutMs) throws ConnectionException {
		if(p_connectionName==null||p_connectionName.equals("")) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[10]));
		}
		if(p_port<1||p_port>65535) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[7],String.valueOf(p_port)));
		}
		if(isRegistered(p_connectionName)) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[6],p_connectionName));
		}
		try {
			register(p_connectionName,new TcpClientSocket(p_port,p_host,p_readTimeoutMs));
			return true;
		} catch (final IOException e) {
			final String l_message=e instanceof UnknownHostException?Messages.getMessage(MESSAGE_KEYS[8]):Messages.getMessage(MESSAGE_KEYS[9]);
			throw new ConnectionException(l_message,e.getMessage());
		}
	}

	/**
	 * Indique si la connexion nommée est actuellement ouverte.
	 *
	 * @param p_connectionName nom logique de la connexion
	 * @return {@code true} si la connexion est ouverte, {@code false} sinon
	 * @throws ConnectionException en cas d'erreur I/O
	 */
	public static final boolean isOpen(final String p_connectionName) throws ConnectionException {
		final Connection2 l_connection=getConnection(p_connectionName,true);
		try {
			return l_connection.isOpen();
		} catch (final IOException e) {
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[1],p_connectionName),e.getMessage());
		}
	}

	/**
	 * Recherche la connexion associée à un nom logique dans le registre.
	 *
	 * @param p_connectionName nom logique de la connexion
	 * @param p_required         {@code true} pour signaler une erreur WinDev si la
	 *                           connexion est inconnue, {@code false} pour renvoyer
	 *                           {@code null}
	 * @return la connexion, ou {@code null} si elle est inconnue
	 */
	private static final synchronized Connection2 getConnection(final String p_connectionName, final boolean p_required) {
		Connection2 st;
		if(connections!=null&&(st=(Connection2)connections.get(p_connectionName))!=null) {
			return st;
		}
		if(p_required) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],p_connectionName));
		}
		return null;
	}

	/**
	 * Retire la connexion du registre et réinitialise ses champs, sans fermer
	 * ses flux. Le nom redevient disponible pour une nouvelle connexion.
	 *
	 * @param p_connectionName nom logique de la connexion
	 */
	public static final synchronized void close(final String p_connectionName) {
		if(connections!=null) {
			final Connection2 l_connection=(Connection2)connections.remove(p_connectionName);
			if(l_connection!=null) {
				l_connection.reset();
			}
		}
	}

	/**
	 * Ferme la connexion nommée (flux d'entrée/sortie) puis invoque
	 * {@link #close} pour la retirer du registre.
	 *
	 * @param p_connectionName nom logique de la connexion à fermer
	 * @throws ConnectionException en cas d'erreur de fermeture
	 */
	public static final void disconnect(final String p_connectionName) throws ConnectionException {
		final Connection2 l_connection=getConnection(p_connectionName,true);
		try {
			l_connection.closeStreams();
			close(p_connectionName);
		} catch (final IOException e) {
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[1],p_connectionName),e.getMessage());
		}
	}

	/**
	 * Indique si un nom logique est actuellement associé à une connexion dans le
	 * registre.
	 *
	 * @param p_connectionName nom logique à rechercher
	 * @return {@code true} si une connexion est enregistrée sous ce nom,
	 *         {@code false} sinon
	 */
	public static final synchronized boolean isRegistered(final String p_connectionName) {
		if(connections==null) {
			return false;
		}
		return connections.containsKey(p_connectionName);
	}

	/**
	 * Lit des données sur la connexion nommée selon son mode courant.
	 *
	 * @param p_connectionName       nom logique de la connexion
	 * @param p_stopAtTerminator     {@code true} pour utiliser un délai nul
	 * @param p_delayOrBufferSize     délai dont la valeur absolue est utilisée sinon
	 * @param p_bufferSize            nombre d'octets à lire (mode 3)
	 * @return tableau d'octets lu, ou {@code null} si le délai a expiré
	 * @throws ConnectionException en cas d'interruption du flux pendant la lecture
	 */
	public static final byte[] read(final String p_connectionName, final boolean p_stopAtTerminator, final int p_delayOrBufferSize, final int p_bufferSize) throws ConnectionException {
		final int l_arg=p_stopAtTerminator?0:Math.abs(p_delayOrBufferSize);
		final Connection2 l_connection=getConnection(p_connectionName,true);
		try {
			return l_connection.read(l_arg,p_bufferSize);
		} catch (final SocketTimeoutException e) {
			return null;
		} catch (final IOException e) {
			throw new ConnectionException(Messages.getMessage(MESSAGE_KEYS[3]),e.getMessage());
		}
	}

	/**
	 * Renvoie une information sur la connexion selon {@code p_kind}. Pour toute
	 * autre valeur, signale une erreur WinDev.
	 *
	 * @param p_connectionName nom logique de la connexion
	 * @param p_kind           type d'information :
	 *                         <ul>
	 *                           <li>1 — adresse distante, renvoyée par {@link Connection2#getRemoteAddress()}</li>
	 *                           <li>2 — port distant, renvoyé par {@link Connection2#getRemotePort()}</li>
	 *                           <li>autre — provoque une erreur WinDev</li>
	 *                         </ul>
	 * @return l'information demandée, ou chaîne vide sinon
	 */
	public static final String getAvailable(final String p_connectionName, final int p_kind) {
		final Connection2 l_connection=getConnection(p_connectionName,true);
		synchronized (l_connection) {
			String l_result="";
			switch(p_kind) {
				case 1 :
				{
					l_result=l_connection.getRemoteAddress();
					break;
				}
				case 2 :
				{
					final int l_port=l_connection.getRemotePort();
					if(l_port>=0) {
						l_result=String.valueOf(l_port);
					}
					break;
				}
				default :
				{
					WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[4]));
					break;
				}
			}
			return l_result;
		}
	}

	/**
	 * Déchiffre une chaîne masquée par XOR.
	 */
	private static String decode(final char[] p_chars) {
		final int length=p_chars.length;
		for(int i=0;length>i;i++) {
			final char c=p_chars[i];
			final int l_mod=i%5;
			p_chars[i]=(char)(c^(l_mod!=0?l_mod!=1?l_mod!=2?l_mod!=3?115:106:111:39:4));
		}
		return new String(p_chars).intern();
	}

	private static char[] toChars(final String p_value) {
		final char[] l_chars=p_value.toCharArray();
		if(l_chars.length<2) {
			l_chars[0]^=0x73;
		}
		return l_chars;
	}
}
