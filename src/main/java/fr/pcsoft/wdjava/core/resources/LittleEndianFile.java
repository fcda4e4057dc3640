package fr.pcsoft.wdjava.core.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Gestion d'un fichier avec accés aléatoire et lecture des informations au format littleEndian.
 */
final class LittleEndianFile extends RandomAccessFile {
	
	private byte[]	buffer	= new byte[8];
	
	/**
	 * Constructeur associé à un fichier.
	 * 
	 * @param fullPath
	 *            fichier à ouvrir.
	 * @param mode
	 *            mode d'ouverture du fichier.
	 * @throws FileNotFoundException
	 */
	public LittleEndianFile( File fullPath, String mode ) throws FileNotFoundException {
		super( fullPath, mode );
	}

	/**
	 * Permet de renvoyer un long au format Little Endian à partir d'un
	 * fichier indexé
	 * 
	 * @return Valeur Long lue
	 * @throws IOException
	 */
	public final long readLittleEndianLong() throws IOException {
		try {
			this.readFully( this.buffer, 0, 8 );
		}
		catch( IOException eofExcep ) {
			throw eofExcep;
		}
		int	b7	= this.buffer[7];
		int	b6	= this.buffer[6] & 0xFF;
		int	b5	= this.buffer[5] & 0xFF;
		int	b4	= this.buffer[4] & 0xFF;
		int	b3	= this.buffer[3] & 0xFF;
		int	b2	= this.buffer[2] & 0xFF;
		int	b1	= this.buffer[1] & 0xFF;
		int	b0	= this.buffer[0] & 0xFF;
		return ( ( (long) b7 ) << 56 ) | ( ( (long) b6 ) << 48 ) | ( ( (long) b5 ) << 40 ) | ( ( (long) b4 ) << 32 ) |
				( ( (long) b3 ) << 24 ) | ( b2 << 16 ) | ( b1 << 8 ) | b0;
	}

	/**
	 * Permet de renvoyer un Int au format Little Endian à partir d'un fichier
	 * indexé 
	 * 
	 * @return Valeur Int lue
	 * @throws IOException
	 */
	public final int readLittleEndianInt() throws IOException {
		try {
			this.readFully( this.buffer, 0, 4 );
		}
		catch( IOException eofExcep ) {
			throw eofExcep;
		}
		return ( this.buffer[3] << 24 ) | ( ( this.buffer[2] & 0xFF ) << 16 ) | ( ( this.buffer[1] & 0xFF ) << 8 ) |
				( this.buffer[0] & 0xFF );
	}
}
