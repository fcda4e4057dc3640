/*
 * A UDP connection bound to a local host and port. read receives one datagram and records the
 * sender's address and port for getRemoteAddress and getRemotePort. writeTo sends one datagram to
 * a given host. The stream-style operations raise an error through WDErreurManager, or return null
 * or false. isReady only checks that a socket exists. closeStreams closes the socket and clears
 * the sender fields. reset drops the socket reference.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

public class DatagramConnection extends Connection2
{
   /**
    * Upper bound for both the receive buffer and the size of an outgoing datagram.
    */
   private static final int MAX_PACKET_SIZE = 65000;
   private static final String[] messages = new String[] { decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")) };
   
   
   private DatagramSocket socket = null;
   
   /**
    * Filled by read from the last received datagram. Reset to "" by closeStreams and to null by
    * reset.
    */
   private String remoteAddress = "";
   
   private int remotePort = 0;
   
   public DatagramConnection(int port, String hostAddress)
      throws IOException
   {
      InetSocketAddress addr = new InetSocketAddress(hostAddress, port);
      // Both socket types bind to the given address at construction. If binding fails, the
      // constructor throws IOException.
      if (ConnectionRegistry.debugEnabled)
         socket = new MulticastSocket(addr);
      else
         socket = new DatagramSocket(addr);
   }
   
   @Override
   public byte[] read(int nTimeout, int nBufferSize)
      throws IOException
   {
      if (!isReady())
         throw new SocketException(Messages.getMessage(messages[1], new String[0]));
      
      // Java's setSoTimeout treats 0 as waiting forever. A positive value makes receive throw
      // SocketTimeoutException when nothing arrives in time.
      setTimeout(nTimeout);
      // A fresh buffer for each call. Java discards any part of a datagram longer than 65000
      // bytes.
      byte[] b = new byte[MAX_PACKET_SIZE];
      DatagramPacket p = new DatagramPacket(b, b.length);
      socket.receive(p);
      int len = p.getLength();
      // Example: a 120-byte datagram is copied into a 120-byte array. A datagram that fills all
      // 65000 bytes returns the receive buffer itself.
      if (len < b.length)
      {
         b = new byte[len];
         System.arraycopy(p.getData(), 0, b, 0, len);
      }
      else
         b = p.getData();
      
      this.remoteAddress = p.getAddress().getHostAddress();
      this.remotePort = p.getPort();
      return b;
   }
   
   @Override
   public String getRemoteAddress()
   {
      return this.remoteAddress;
   }
   
   @Override
   public void write(byte[] b)
      throws IOException
   {
      WDErreurManager.declencherErreur(Messages.getMessage(messages[2], new String[0]));
   }
   
   @Override
   public void writeTo(byte[] b, String remoteAdress, int port)
      throws IOException
   {
      // Checks only that a socket exists. A closed socket makes send throw instead.
      if (!isReady())
         throw new SocketException(Messages.getMessage(messages[1], new String[0]));
      
      // Payloads over 65000 bytes are rejected before any name lookup or send.
      if (b.length > MAX_PACKET_SIZE)
         throw new SocketException(Messages.getMessage(messages[3], new String[0]));
      
      // getByName may resolve a hostname through DNS before sending.
      DatagramPacket p = new DatagramPacket(b, b.length, InetAddress.getByName(remoteAdress), port);
      socket.send(p);
   }
   
   @Override
   public boolean isReady()
      throws IOException
   {
      return socket != null;
   }
   
   @Override
   public void setTimeout(int nTimeout)
      throws SocketException
   {
      if (socket != null)
         socket.setSoTimeout(nTimeout);
   }
   
   @Override
   public boolean waitForData(int nTimeOut)
      throws IOException
   {
      WDErreurManager.declencherErreur(Messages.getMessage(messages[0], new String[0]));
      return false;
   }
   
   /**
    * Retourne le port distant
    */
   @Override
   public int getRemotePort()
   {
      return this.remotePort;
   }
   
   @Override
   public TcpClientSocket getPending()
      throws IOException
   {
      WDErreurManager.declencherErreur(Messages.getMessage(messages[0], new String[0]));
      return null;
   }
   
   @Override
   public void setMode(int nMode)
   {
      WDErreurManager.declencherErreur(Messages.getMessage(messages[0], new String[0]));
   }
   
   @Override
   public boolean isOpen()
      throws IOException
   {
      WDErreurManager.declencherErreur(Messages.getMessage(messages[0], new String[0]));
      return false;
   }
   
   @Override
   public OutputStream getOutputStream()
      throws SocketException
   {
      // A datagram socket has no streams, so both stream getters return null.
      return null;
   }
   
   @Override
   public InputStream getInputStream()
      throws SocketException
   {
      return null;
   }
   
   @Override
   public synchronized void closeStreams()
      throws IOException
   {
      super.closeStreams();
      // The socket reference is kept after closing, so isReady still reports true until reset
      // runs.
      if (socket != null)
         socket.close();
      this.remoteAddress = "";
      this.remotePort = 0;
   }
   
   @Override
   public void reset()
   {
      super.reset();
      // After this, isReady returns false, and read and writeTo throw SocketException.
      socket = null;
      remoteAddress = null;
   }
   
   private static String decode(char[] chars)
   {
      for (int i = 0, len = chars.length; len > i; i++)
      {
         // Same in-place XOR scheme as the other classes, with a different five-char key.
         chars[i] ^= (i % 5 != 0
                           ? i % 5 != 1
                                        ? i % 5 != 2
                                                     ? i % 5 != 3 ? 'z' : 'D'
                                                     : 'y'
                                        : '~'
                           : 8);
      }
      return new String(chars).intern();
   }
   
   private static final char[] prepare(final String s)
   {
      char[] ret = s.toCharArray();
      if (ret.length < 2)
         ret[0] ^= 'z';
      return ret;
   }

}
