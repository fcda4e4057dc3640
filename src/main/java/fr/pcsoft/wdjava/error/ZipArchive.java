package fr.pcsoft.wdjava.error;

import fr.pcsoft.wdjava.core.ArchiveHandler;
import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.core.application.Platform;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Cette classe est une surcouche des classes {@link ZipFile} et
 * {@link ZipInputStream} permettant de manipuler des archives ZIP.
 */
public class ZipArchive implements ArchiveHandler{
	private static final int BUFFER_SIZE  = 2048;
	private static final byte[] EMPTY_ARCHIVE_HEADER = new byte[22];

	static {
		int i=0;
		EMPTY_ARCHIVE_HEADER[i++]=0x50;
		EMPTY_ARCHIVE_HEADER[i++]=0x4B;
		EMPTY_ARCHIVE_HEADER[i++]=0x05;
		EMPTY_ARCHIVE_HEADER[i++]=0x06;
	}
	
	private static final String[] LABELS={
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
		};
		
	// Fichier ZIP manipulé.
	private File file=null;
	// Nom de la dernière entrée traitée.
	private String lastEntryName="";
	// Niveau de compression
	private int compressionLevel=Deflater.DEFAULT_COMPRESSION;
	
	// Propriété qui va contenir le charset à utiliser pour la gestion des
	// fichiers.
	private static Charset charset;
	
	// On essaie d'initialiser le charset à utiliser pour le traitement
	// des fichiers
	static{
		try{
			charset = Charset.forName(decodeString(prepareChars("")));
		}catch(UnsupportedCharsetException e){
			charset=Charset.forName(decodeString(prepareChars("")));
		} 
}



	/**
	 * Initialise l'instance.
	 * 
	 * @param pArchiveName
	 *            le nom de l'archive.
	 */
	public ZipArchive(String pArchiveName) {
		file=FileUtils.toFile(pArchiveName);
	}

	/**
	 * Permet de remettre à zéro la classe.
	 */
	public void reset() {
		file=null;
		lastEntryName=null;
	}
	
	/**
	 * Permet de définir le niveau de compression de la sauvegarde des données.
	 * Les valeurs possibles sont 0..9, toute autre valeur est ignorée.
	 * @param pCompressionLevel le niveau de compression. 
	 */
	public synchronized void setCompressionLevel(int pCompressionLevel){
		if(pCompressionLevel>=0 && pCompressionLevel<=9){
			compressionLevel=pCompressionLevel;
		}
	}
	
	
	/**
	 * Permet d'initialise le nom du fichier et de détruire la propriété qui
	 * le contenair.
	 */
	public void clearFile(){
		file=null;
	}
	
	/**
	 * Permet de récupérer le nom du dernier élément traité par la classe.
	 * 
	 * @return le nom du dernier élément traité.
	 */
	public String getLastEntryName() {
		return lastEntryName;
	}
	
	/**
	 * Permet de récupérer le fichier de l'archive.
	 * 
	 * @return le fichier manipulé par la classe.
	 */
	public File getFile() {
		return file;
	}
	
	/**
	 * Permet de vérifier si une entrée fait partie de l'archive.
	 * 
	 * @param pEntryName
	 *            le nom de l'entrée recherchée.
	 * @param pSearchOnlyFileName
	 *            indique si l'on doit utiliser une recherche sur le nom complet
	 *            du fichier ou non
	 * @param pPosition
	 *            la position à partir de laquelle la recherche commence.
	 * @return la position de l'élément si trouvé ou <code>-1</code> si non
	 *         trouvé.
	 */
	public synchronized int findEntry(String pEntryName,boolean pSearchOnlyFileName,int pPosition){
		// Si l'archice est vide on arrête la fonction...
		if(isEmptyArchive())
			return -1;
		// On met le nom à rechercher en minuscule.
		pEntryName=pEntryName.toLowerCase();
		// Le nom de l'élément courant sous forme de String
		String lCurrentName;
		// La variable qui indique si le fichier a été trouvé ou non.
		int lFound=-1;
		// On ouvre l'archive afin de la parcourir.
		ZipFile lZipFile=null;
		// La variable qui indique la position courante dans le fichier compressé
		int lPosition = 1;
		try{
			// On ouvre l'archive.
			lZipFile = openZipFile(file);
			// On récupère une liste des entrées de l'archive afin de pouvoir la parcourir.
			Enumeration<? extends ZipEntry> lEntries = lZipFile.entries();
			// On parcourt la liste des entrées.
			while (lEntries.hasMoreElements()) {
				// On récupère l'entrée courante.
				ZipEntry lEntry = lEntries.nextElement();
				// On vérifie si la position minimale voulue a été atteinte.
				if(lPosition >= pPosition){
				// On converti le nom du fichier courant en String via une fonction
				// qui tient compte de l'environnement.
				lCurrentName = FileUtils.normalizeName(lEntry.getName());
				// On met en minuscule le nom du fichier dans l'archive.
				lCurrentName=lCurrentName.toLowerCase();
				// On compare les noms selon qu'il faut faire une recherche partielle ou non.
				if(pSearchOnlyFileName==false){
					if(lCurrentName.indexOf(pEntryName)!=-1){
						lFound=lPosition;
						// On sort de la boucle.
						break;
					}
				}else{
					if(lCurrentName.equals(pEntryName) ){
						lFound=lPosition;
						// On sort de la boucle.
						break;
					}
				}
				}
				// On incrémente la position du fichier parcouru dans le fichier compressé
				lPosition++;
			}
		}catch(IOException e){
			lFound = -1; // Le fichier n'a pas été trouvé.
		}finally{
			// On ferme l'archive après avoir effectué la recherche
			if(lZipFile!=null){
				try {
					lZipFile.close();
				} catch (IOException e) {
				}
			}
		}
		return lFound;
	}
	
	/**
	 * Permet de récupérer une référence vers un objet ZipFile pour le fichier
	 * spécifié.<br>
	 * Cette fonction est utilisée afin de gérer l'encodage des noms dans les
	 * archives zip.
	 * 
	 * @param pFile
	 *            l'objet manipulant compressé.
	 * @return l'objet ZipFile correspondant au fichier compressé.
	 * @throws IOException
	 *             si une erreur d'entrée sortie survient.
	 */
	public final static ZipFile openZipFile(File pFile) throws IOException {
		// La version requise pour utiliser le charset dépend de la plateforme.
		int lFlags = 170;
		
		if (PlatformUtils.getPlatform() == Platform.ANDROID) {
			lFlags = 24;
		}
		
		// Le charset n'est utilisé que si la version le permet.
		if(PlatformUtils.checkVersion(lFlags)) {
			return new ZipFile(pFile, charset); 
		}
		return new ZipFile(pFile);
	}
	
	/**
	 * Permet de récupérer une référence vers un objet ZipInputStream pour le
	 * fichier spécifié.<br>
	 * Cette fonction est utilisée afin de gérer l'encodage des noms dans les
	 * archives zip.
	 * 
	 * @param pFile
	 *            l'objet manipulant compressé.
	 * @return l'objet ZipInputStream correspondant au fichier compressé.
	 * @throws FileException
	 *             si le fichier ne peut pas être ouvert.
	 */
	public final static ZipInputStream openZipInputStream(File pFile) throws FileException {
		InputStream lStream=StreamUtils.openInputStream(pFile,null);
		// La version requise pour utiliser le charset dépend de la plateforme.
		int lFlags = 170;
		if (PlatformUtils.getPlatform() == Platform.ANDROID) {
			lFlags = 24;
		}

		// Le charset n'est utilisé que si la version le permet.
		if(PlatformUtils.checkVersion(lFlags)) {
			return new ZipInputStream(lStream,charset);
		}
		
		return new ZipInputStream(lStream);
	}
	
	/**
	 * Permet d'extraire une entrée dans l'archive.
	 * 
	 * @param pPosition
	 *            l'indice de l'élément à extraire ou <code>-5182</code> si l'on
	 *            souhaite utiliser le nom du fichier comme filtre.
	 * @param pFileName
	 *            le nom du fichier à extraire.
	 * @param pKeepPath
	 *            <code>true</code> si l'on souhaite conserver les répertoires
	 *            enregistrés dans l'archive lors de l'extration.
	 * @param pPath
	 *            le nom du répertoire destination.
	 * @return <code>0</code> si aucune erreur ne s'est produite lors de
	 *         l'extraction.
	 */
	public synchronized int extractFile(int pPosition,String pFileName,boolean pKeepPath,String pPath){
		// La variable qui indique si toutes les entrées de l'archive sont traitées
		// (position -5182 et nom spécial LABELS[2]).
		boolean lKeepNameFile = (pPosition == -5182) && pFileName.equals(LABELS[2]);
		// La variable qui indique si l'on recherche une position spécifique dans l'archive
		// On initialse la valeur en fonction de pPosition.s
		boolean lLookForPosition = pPosition > 0;
		// La valeur qui indique si l'archive contient des données ou pas
		boolean lIsEmptyArchive = isEmptyArchive();
		// Si l'archive est vide on indique que le fichier n'a pas été trouvé.
		if (lIsEmptyArchive) {
			if(lLookForPosition){
				return 13;
			}
			return 1;
		}
		// L'indice de retour de la fonction.
		int lResult = 0;
		// Un tableau utilisé pour lire les données dans l'archive et les copier
		// dans les fichiers.
		byte[] buffer = new byte[BUFFER_SIZE];
		// Le flux vers l'archive.
		ZipInputStream in = null;
		// Le flux vers un fichier de l'archive.
		BufferedOutputStream out = null;
		// Le nom du fichier courant dans l'archive.
		String lFileName;
		// La variable qui indique si l'archive contient les données souhaitées
		boolean lFileFound=false;
		// L'indice qui indique la position courante dans l'archive.
		int lCurrentPosition = 1;
		try {
			// On vérifie la syntaxe du nom du répertoire.
			FileUtils.checkPath(pPath);
			// On transforme le nom du répertoire en objet File afin de vérifier
			// qu'il existe et travailler avec lui.
			File lDestinationDirectory = FileUtils.toFile(pPath);
			// Si le répertoire n'existe pas on retourne l'indice adapté.
			if (lDestinationDirectory.exists()==false){
				return 2;
			}
			// On ouvre le flux vers l'archive.
			in = openZipInputStream(file);
			// Un objet qui représente un élément de l'archive.
			ZipEntry lEntry = null;
			// On parcourt la liste des entrées dans l'archive et on en
			// sort si le fichier recherché à été trouvé.
			while ((lEntry=in.getNextEntry()) != null) {
				// Si le nom de cet élément est un nom de répertoire alors
				// on le saute.
				if (lEntry.isDirectory()) {
					continue;
				}
				// On récupère le nom de l'entrée courante.
				lFileName = FileUtils.normalizeName(lEntry.getName());
				// Si les conditions suivantes sont correctes alors on est sûr d'être en train de traiter le fichier voulu :
				// - soit on traite toutes les entrées de l'archive
				// - soit l'on recherche le fichier à la position n dans l'archive
				// - soit on recherche un fichier ayant un nom précis
				if(lKeepNameFile || (lLookForPosition && lCurrentPosition == pPosition) || lFileName.equalsIgnoreCase(pFileName)){
					// Indique que l'on est en ain de traiter le bon fichier.
					lFileFound = true;
					// On garde en mémoire le nom du fichier lu dans l'archive
					lastEntryName=lFileName;
					// On récupère le nom et le répertoire qui va recevoir le
					// contenu du fichier dans l'archive.
					File lFile;
					// Si l'on ne souhaite pas conserver les arborescences
					// on défini le nom du fichier destination.
					if(pKeepPath) {
						lFile = new File(FileUtils.completePath(lDestinationDirectory.getAbsolutePath()) + lFileName);
						checkDestination(lDestinationDirectory, lFile);
						// On s'assure que le, ou les, répertoires nécessaires soient bien créés.
						File lParentDir = lFile.getParentFile();
						if(lParentDir!=null && lParentDir.exists()==false){
							lParentDir.mkdirs();
						}
						out = new BufferedOutputStream(new FileOutputStream(lFile));
					} else {
						lFile = new File(FileUtils.completePath(lDestinationDirectory.getAbsolutePath()) + FileUtils.extractPart(lFileName, 12));
						checkDestination(lDestinationDirectory, lFile);
						out = new BufferedOutputStream(new FileOutputStream(lFile));
					}
					// On copie les octets lus jusqu'à la fin du fichier.
					int lRead = 0;
					while ((lRead = in.read(buffer, 0, buffer.length)) != -1) {
						out.write(buffer, 0, lRead);
					}
					// On écrit les données dans le fichier.
					out.flush();
					out.close();
					// Si l'on ne traite pas toutes les entrées on peut sortir de la fonction
					// en indiquant que l'on a correctement extrait les données.
					if(lKeepNameFile == false){
						lResult =  0;
						break;
					}
				}
				// On incrémente l'indice du fichier courant.
				lCurrentPosition++;
			}
		} catch (IOException e) {
			return 2;
		} catch (FileException e) {
			return 2;
		} finally {
			// On tente de fermer les flux.
			try{
				if (out != null) {
					out.close();
				}
			} catch(IOException e){
			} catch (SecurityException e) {
				throw e;
			}
			try{
				if (in != null) {
					in.close();
				}
			} catch(IOException e){
			} catch (SecurityException e) {
				throw e;
			}
		}
		// On retourne la valeur adaptée si l'on n'a pas trouvé le fichier
		// spécifié.
		if(lFileFound==false){
			if(lLookForPosition){
				lResult = 13;
			}else{
			lResult = 1;
			}
		}
		return lResult;
	}
	
	
	/**
	 * Permet de remplacer une entrée dans l'archive.
	 * @param pPosition l'indice de l'élément à remplacer ou une valeur négative si l'on souhaite utiliser le nom du fichier comme filtre.
	 * @param pFileName le nom du fichier.
	 * @param pNewFileName le nouveau nom du fichier.
	 * @return <code>0</code> si aucune erreur ne s'est produite lors du remplacement.
	 */
	public synchronized int replaceEntry(int pPosition,String pFileName,String pNewFileName){
		
		// La variable qui indique si l'on recherche une position spécifique dans l'archive
		// On initialse la valeur en fonction de pPosition.s
		boolean lLookForPosition = pPosition > 0;
		
		// Si l'archive est vide on indique que le fichier n'a pas été trouvé.
		if (isEmptyArchive()) {
			if(lLookForPosition){
				return 13;
			}
			return 1;
		}
		// Le tableau qui contiendra les données lues dans l'archive.
		byte[] buffer = new byte[BUFFER_SIZE];
		// Le flux en lecture sur l'archive.
		ZipInputStream lInputStream = null;
		// Le flux en écriture sur l'archive.
		ZipOutputStream lOutputStream = null;
		// Le fichier temporaire qui contiendra l'archive pendant le remplacement de l'entrée. 
		File lTempFile=null;
		// Le nom du fichier courant dans l'archive.
		String lFileName;
		// L'indice de l'élément courant dans l'archive.
		int lCurrentPosition=1;
		// L'indice de l'entrée dont le nom va changer.
		ZipEntry lEntryToUpdate;
		// L'indice adapté au code de retour de la fonction
		int lResult = 0;
		//La variable qui indique si le fichier a été trouvé ou non.
		boolean lFileFound = false;
		// Exception utilisée pour récupérer les erreurs durant le renommage.
		Exception lRenameError=null;
		
		try {
			// On initialise le fichier temporaire.
			lTempFile=createTempFile();
			// On initialise l'objet permettant de lire l'archive.
			lInputStream = openZipInputStream(file);
			// On initialise l'objet qui permet d'ajouter des éléments dans l'archive.
			lOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(lTempFile)));
			// On indique au flux utilisé pour écrire dans l'archive le niveau de compression voulu
			lOutputStream.setLevel(compressionLevel);
			// Un objet qui représentera un élément de l'archive.
			ZipEntry lEntry = null;
			// On parcourt les entrées dans l'archive.
			while((lEntry=lInputStream.getNextEntry()) != null){
				// On récupère le nom du fichier cournat dans l'archive.
				lFileName = FileUtils.normalizeName(lEntry.getName());
				// Initialise l'élément que l'on va utilisé pour sauvegarder les données et / ou le nom du fichier courant.
				lEntryToUpdate = new ZipEntry(lEntry);
				lEntryToUpdate.setCompressedSize(-1);
				// Seule la première entrée correspondant à la position ou au nom est renommée.
				if(lFileFound==false && (
						(lLookForPosition && lCurrentPosition == pPosition)
						|| lFileName.equalsIgnoreCase(pFileName))){
					// On récupère le nom de l'élément courant.
					lEntryToUpdate=new ZipEntry(pNewFileName);
					// On défini le fait que le fichier a été trouvé afin de sortir de la boucle dessous.
					lFileFound = true;
				}
				// On écrit le contenu de l'entrée dans la nouvelle archive.
				lOutputStream.putNextEntry(lEntryToUpdate);
				int lRead = 0;
				while ((lRead = lInputStream.read(buffer, 0, buffer.length)) != -1) {
					lOutputStream.write(buffer, 0, lRead);
				}
				lOutputStream.closeEntry();
				// Un incrémente l'indice de l'élément courant dans l'archive.
				lCurrentPosition++;
			}
			// On ferme l'objet qui écrit dans l'archive.
			lOutputStream.close();
			// On ferme l'objet qui lit dans l'archive.
			if(lInputStream!=null){
				lInputStream.close();
			}
		} catch (Exception e) {
			lRenameError=e;
		}
		if(lRenameError!=null){
			// On s'assure que les objets ont correctement été fermés.
			if(lOutputStream!=null){
				try {
					lOutputStream.close();
				} catch (IOException e) {}
			}
			// On supprime l'archive temporaire qui a été crée.
			if(lTempFile!=null){
				lTempFile.delete();
			}
			if(lRenameError.getMessage()!=null && lRenameError.getMessage().startsWith(LABELS[1])){
				lResult = 7;
			}else{
				lResult = 2;
			}
		}else{
			// On remplace l'archive par la version corrigée ; si le remplacement échoue, l'archive reste en place.
			if(!replaceWith(lTempFile)){
				return 2;
			}
			if(lFileFound==false){
				if(lLookForPosition){
					lResult = 13;
				}else{
					lResult = 1;
				}
			}
		}
		return lResult;
	}
	
	
	
	/**
	 * Permet d'ajouter des fichiers dans une archive.
	 * 
	 * @param pFiles
	 *            la liste des fichiers à ajouter dans l'archive.
	 * @param pKeepPaths
	 *            <code>true</code> s'il l'on veut conserver les répertoires lors
	 *            de l'ajout des fichiers.
	 * @param pFilePathKeepDir
	 *            le répertoire dont on souhaite garder une trace.
	 * @param pStopOnError
	 *            <code>true</code> si l'on doit arrêter l'ajout et retourner une
	 *            erreur lorsqu'un fichier ne peut pas être ajouté
	 * @return <code>0</code> si l'ajout s'est correctement déroulé ou une valeur
	 *         différente en cas d'échec.
	 */
	public synchronized int addFiles(String[] pFiles,boolean pKeepPaths,String pFilePathKeepDir,boolean pStopOnError){
		// Si l'on a rien passé comme utilisateur on arrête la fonction.
		if(pFiles==null || pFiles.length==0){
			return 0;
		}
		// Le tableau qui va recevoir les données lues dans les fichiers.
		byte[] buffer = new byte[BUFFER_SIZE];
		// La variable qui indique si l'archive est vide ou non.
		boolean lIsEmpty = isEmptyArchive();
		// L'objet utilisé pour lire dans l'archive.
		ZipInputStream lInputStream=null;
		// L'objet qui écrit dans l'archive.
		ZipOutputStream lOutputStream=null;
		// L'objet permettant de lire dans les fichiers à ajouter.
		InputStream lIn=null;
		// Le fichier temporaire qui receptionne la nouvelle archive avant de remplacer l'archive courante.
		File lTempFile=null;
		// Contient l'éventuelle erreur survenue lors du traitement
		Exception lAddFilesError = null;
		try {
			// Si l'archive n'est pas vide alors on la copie dans le fichier temporaire.
			if(lIsEmpty==false){
				// On commence par initialiser le fichier.
				lTempFile=createTempFile();
				// On initialise le flux utilisé pour lire dans l'archive.
				lInputStream = openZipInputStream(file);
				// On initialise le flux utilisé pour écrire dans l'archive.
				lOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(lTempFile)));
				// On défini le niveau de compression voulu.
				lOutputStream.setLevel(compressionLevel);
				// Cette variable contient l'entrée courante dans l'archive.
				ZipEntry lEntry = null;
				// On traite les entrées dans l'archive.
				while((lEntry = lInputStream.getNextEntry()) != null){
					// On écrit les entrées actuelles dans l'archive.
					ZipEntry lCopy = new ZipEntry(lEntry);
					lCopy.setCompressedSize(-1);
					lOutputStream.putNextEntry(lCopy);
					int lRead = 0;
					while ((lRead = lInputStream.read(buffer, 0, buffer.length)) != -1) {
						lOutputStream.write(buffer, 0, lRead);
					}
					lOutputStream.closeEntry();
				}
				// On ferme le flux de lecture dans l'archive.
				if(lInputStream!=null){
					lInputStream.close();
				}
			}else{ // On crée un nouveau fichier ZIP.
				// On initialise le flux d'écriture dans l'archive.
				lOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				// On défini le niveau de compression voulu.
				lOutputStream.setLevel(compressionLevel);
			}
			// On parcourt les fichiers à ajouter.
			for (int i = 0; i < pFiles.length; i++) {
				// On récupère le nom du fichier.
				String lFileName = pFiles[i];
				// On conserve le nom du fichier courant.
				lastEntryName=lFileName;
				// On crée un objet File à partir du nom du fichier.
				File lFile= FileUtils.toFile(lFileName);
				// Si le fichier n'existe pas on le saute.
				if(lFile.exists()==false || lFile.isDirectory()){
						if(pStopOnError){
							return 1;
						}
						continue;
				}
				// Si le fichier courant est le fichier de l'archive actuellement ouvert on le saute.
				if(file.getCanonicalPath().equals(lFile.getCanonicalPath())){
					
					if(pStopOnError){
						return 8;
					}
					continue;
				}
				// On ouvre le flux vers le fichier courant.
				lIn = StreamUtils.openInputStream(lFile,null);
				// On crée un nouvelle entrée pour le fichier courant.
				File lInFile = new File(lFileName);
				ZipEntry lNewEntry;
				// On vérifie qie le répertoire n'est pas indentique au répertoire enregistré.
				if(!pFilePathKeepDir.equals("") && lInFile.getPath().toLowerCase().startsWith(pFilePathKeepDir.toLowerCase())){
					// suppression  du répertoire mémorisé du chemin du fichier
					String lFilePath = lInFile.getPath().substring(pFilePathKeepDir.length(),lInFile.getPath().length());
					if(lFilePath.startsWith(File.separator)){
						lFilePath = lFilePath.substring(1,lFilePath.length());
					}
					lNewEntry = new ZipEntry(lFilePath);
				}else{
					// On conserve le chemin complet du fichier.
					if(pKeepPaths){
						String lFilePath = FileUtils.extractPart(lInFile.getPath(),14);
						if(lFilePath.startsWith(File.separator)){
							lFilePath = lFilePath.substring(1,lFilePath.length());
						}
						lNewEntry = new ZipEntry(lFilePath);
					}else{
						// On enregre uniquemet le nom du fichier sans le chemin complet.
						lNewEntry = new ZipEntry(lInFile.getName());
					}
				}
				// On écrit l'entrée dans l'archive.
				lOutputStream.putNextEntry(lNewEntry);
				// On parcourt les données dans le fichier à ajouter.
				int lRead=0;
				while((lRead=lIn.read(buffer,0,buffer.length)) != -1){
					lOutputStream.write(buffer,0,lRead);
				}
				// On ferme le flux de d'écriture dans le fichier à ajouter à l'archive.
				lOutputStream.closeEntry();
				if(lIn!=null){
					lIn.close();
				}
			}
			// On ferme le flux utilisé pour ajouter les fichiers à l'archive.
			lOutputStream.close();
			
			// Si l'archive n'était pas vide on la remplace par le contenu du
			// fichier temporaire.
			if(lIsEmpty==false){
				try{
					if(!replaceWith(lTempFile)){
						throw new IOException(file.getPath());
					}
				}catch(Exception e){
					throw e;
				}
			}
		} catch (Exception e) {
			lAddFilesError = e;
		}finally{
			// On ferme le flux des données lues dans le fichier ajouté à l'archive.
			StreamUtils.closeQuietly(lIn);
			// On s'assure que le flux d'écriture dans l'archive soit correctement fermé.
			try{
				if(lOutputStream!=null){
					lOutputStream.close();
				}
			} catch(IOException e){
			} catch (SecurityException e) {
				throw e;
			}
			// On supprime le fichier temporaire.
			if(lTempFile!=null){
				try{
					lTempFile.delete();
				} catch(Exception e){
					throw e;
				}
			}
		}
		// On traîte les connexions et les sorties.
		if(lAddFilesError!=null){
			if(lAddFilesError.getMessage()!=null && lAddFilesError.getMessage().startsWith(LABELS[1])){
				return 7;
			}else{
				return 2;
			}
		}
		return 0;
	}
	
	/**
	 * Permet de récupérer le nombre de fichiers contenus dans l'archive.
	 * 
	 * @return un nombre supérieur à <code>1</code> si l'archive n'est pas vide
	 *         ou <code>0</code> si l'archive est vide.
	 */
	public synchronized int countFiles(){
		// Si l'archive est vide on arrête la fonction...
		if(isEmptyArchive()) 
			return 0;
		// La valeur du compteur
		int lNbElements = -1;
		// On ouvre l'archive afin de la parcourir.
		ZipFile lZipFile=null;
		try{
			// On ouvre l'archive.
			lZipFile = openZipFile(file);
			// On récupère une liste des entrées de l'archive afin de pouvoir la parcourir.
			Enumeration<? extends ZipEntry> lEntries = lZipFile.entries();
			// On initialise la valeur du compteur.
			lNbElements=0;
			// On parcourt la liste des entrées.
			while (lEntries.hasMoreElements()) {
				// On récupère l'entrée courante.
				ZipEntry lEntry = lEntries.nextElement();
				// On vérifie si l'entrée courante est un répertoire
				// Si l'entrée courante n'est pas un répertoire alors on
				// incrémente le nombre d'éléments dans l'archive
				if(lEntry.isDirectory()==false){
					lNbElements++;
				}
			}
		}catch(IOException e){ 
			return 0;
		}finally{
			// On ferme l'archive après avoir effectué la recherche
			if(lZipFile!=null){
				try {
					lZipFile.close();
				} catch (IOException e) {}
			}
		}
		return lNbElements;
	}
	
	/**
	 * Permet de vérifier si une archive est valide.
	 * 
	 * @return <code>true</code> si l'archive est valide.
	 */
	public synchronized boolean isValidArchive() throws IOException{
		// Si l'archive est vide on arrête la fonction...
		if(isEmptyArchive()) 
			return true;
		// On ouvre l'archive...
		try{
			openZipFile(file).close();
			// On retourne une valeur qui indique que l'archive est correcte.
			return true;
		} catch(ZipException e){
			return false;
		}
	}
	
	/**
	 * Permet de retoumer la taille du fichier à la position spécifiée.
	 * @param pPosition l'indice du fichier à rechercher ou <code>-5182</code> si l'on souhaite utiliser le nom du fichier comme filtre.
	 * @param pFileName le nom du fichier.
	 * @param pCompressedSize <code>true</code> si l'on souhaite récuperer la taille compressée.
	 * @return une taille en octets ou <code>0</code> si le fichier à la position spécifié n'existe pas.
	 */
	public synchronized long getEntrySize(int pPosition,String pFileName,boolean pCompressedSize){
		// La position courante de l'archive.
		int lCurrentPosition=1;
		// La variable qui indique si toutes les entrées de l'archive sont traitées
		// (position -5182 et nom spécial LABELS[2]).
		boolean lKeepNameFile = (pPosition == -5182) && pFileName.equals(LABELS[2]);
		// La variable qui indique si l'on recherche une position spécifique dans l'archive
		// On initialse la valeur en fonction de pPosition.s
		boolean lLookForPosition = pPosition > 0;
		
		// Si l'on traite toutes les entrées et que l'on veut la taille
		// compressée alors on retourne la taille de l'archive.
		if(lKeepNameFile && pCompressedSize){
			return file.length();
		}
		
		// On initialise un objet qui va permettre de lire l'archive.
		ZipFile lZipFile=null;
		// Un objet qui représente une entrée dans l'archive.
		ZipEntry lEntry = null;
		// Le nom du fichier courant dans l'archive.
		String lFileName;
		// La taille du fichier qui sera retournée.
		long lFileSize=0;
		// Si l'archive est vide on arrête la...
		if(isEmptyArchive()){
			return lFileSize;
		}
		try{
			lZipFile = openZipFile(file);
			// On parcourt les entrées dans l'archive.
			Enumeration<? extends ZipEntry> lEntries = lZipFile.entries();
			// On parcourt la liste des entrées.
			while (lEntries.hasMoreElements()) {
				// On récupère l'entrée courante.
				lEntry = lEntries.nextElement();
				// On récupère le nom du fichier courant.
				lFileName=FileUtils.normalizeName(lEntry.getName());
				// On ne compte que les entrées correspondant à la position ou au nom recherché.
				if(lKeepNameFile || (lLookForPosition && lCurrentPosition == pPosition) || lFileName.equalsIgnoreCase(pFileName)){
					// On ajoute la taille compressée ou normale de l'entrée à la taille retournée.
					if(pCompressedSize){
						lFileSize += lEntry.getCompressedSize();
					}else{
						lFileSize += lEntry.getSize();
					}
					// Si l'on ne traite pas toutes les entrées
					// alors on sort de la boucle.
					if(lKeepNameFile == false){
						break;
					}
				}
				// On incrémente le compteur.
				lCurrentPosition++;
			}
		} catch(IOException e){ 
			return 0;
		} finally{ // On ferme l'objet qui lit l'archive.
			// On s'assure que le flux est fermé.
			if(lZipFile!=null){
				try{
					lZipFile.close();
				} catch(IOException e){
				} catch (SecurityException e) {
					throw e;
				}
			}
		}
		return lFileSize;
	}
	
	/**
	 * Permet de récupérer la n-ième entré dans l'archive.
	 * @param pIndexFile l'indice de l'entré à récupérer.
	 * @param pNameFormat le format du nom retourné ou <code>0</code> pour le nom complet.
	 * @return le nom de l'élément à l'indice spécifié ou <code>""</code> si l'indice dépasse la taille de l'archive.
	 */
	public synchronized String getEntryName(int pIndexFile,int pNameFormat){
		// Si l'archive est vide on arrête la fonction...
		if(isEmptyArchive()) 
			return "";
		// On initialise le lecteur de flux de l'archive et par conséquent la
		// position courante dans l'archive.
		ZipFile lZipFile=null;
		// Le dernier élément de l'archive...
		ZipEntry lEntry=null;
		// On renvoie une valeur par défaut en cas d'insuccès
		String lFileName="";
		// On parcourt l'archive.
		try{
			lZipFile = openZipFile(file);
			// On parcourt l'archive.
			Enumeration<? extends ZipEntry> lEntries = lZipFile.entries();
			// La position courante dans l'archive.
			int i=1;
			// On parcourt la liste des entrées.
			while (lEntries.hasMoreElements()) {
				// On récupère l'entrée courante.
				lEntry = lEntries.nextElement();
				// Si l'on se trouve à l'indice demandé on récupère le nom de l'entrée.
				if(pIndexFile == i){
					lFileName = FileUtils.normalizeName(lEntry.getName());
					if(pNameFormat!=0){
						lFileName = FileUtils.extractPart(lFileName, pNameFormat);
					}
					break;
				}
				// On incrémente le compteur courant.
				i++;
			}
		}catch(IOException e){
		}finally{
			// On ferme l'archive après avoir effectué la recherche
			if(lZipFile!=null){
				try {
					lZipFile.close();
				} catch (IOException e) {}
			}
		}
		return lFileName;
	}
	
	/**
	 * Cette fonction permet de supprimer un élément de l'archive.
	 * @param pPosition l'indice de l'element à supprimer ou une valeur négative si l'on souhaite utiliser le nom du fichier comme filtre.
	 * @param pFileName le nom du fichier à supprimer.
	 * @param pMultiFile <code>true</code> si l'on accepte de traiter une liste de fichiers.
	 * @return la valeur <code>0</code> si l'élément est correctement supprimé.
	 */
	public synchronized int removeEntry(int pPosition,String pFileName,boolean pMultiFile) {
		
		// La variable qui indique si l'on recherche une position spécifique dans l'archive
		// On initialse la valeur en fonction de pPosition.s
		boolean lLookForPosition = pPosition > 0;

		// Si l'archive est vide alors on sort de la fonction.
		if(isEmptyArchive()){
			if(lLookForPosition){
				return 13;
			}
			return 1;
		}
		
		// On indique que l'on n'a pas encore traité l'élément à supprimer.
		boolean lIsElementRemoved=false;
		
		String lElementName = pFileName;
		ArrayList<String> lListOfFiles = null;
		
		// Si l'on souhaite traiter une liste d'éléments à supprimer alors on les prépare dans un liste
		// stockée en mémoire.
		if(pMultiFile && pFileName != null){
			lElementName = lElementName.toLowerCase();
			String[] lFilesNamesToRemove = StringUtils.splitList(lElementName);
			if(lFilesNamesToRemove.length>1){
				lListOfFiles = new ArrayList<String>(Arrays.asList(lFilesNamesToRemove));
				// On vide le nom du fichier à supprimer
				lElementName = "";
			}
		}
		// Le tableau qui va recevoir les données à capturer dans les fichiers.
		byte[] buffer = new byte[BUFFER_SIZE];
		// Le nom de l'élément courant dans l'archive...
		String lEntryName;
		// L'objet qui contient l'archive temporaire, les données contenues dans l'archive source.
		ZipOutputStream lOutputStream=null;
		// L'objet qui lit l'archive.
		ZipInputStream lInputStream=null;
		// Le fichier temporaire.
		File lTempFile=null;
		// On va parcourir l'archive source et recopier les données dans l'archive temporaire.
		Exception lRemoveError=null;
		// Le compteur courant dans l'archive.
		int lCurrentPosition = 1;
		try {
			// On initialise le fichier temporaire.
			lTempFile=createTempFile();
			// On initialise le lecteur de l'archive.
			lInputStream = openZipInputStream(file);
			// On initialise l'objet qui fournit le flux avec l'archive temporaire.
			lOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(lTempFile)));
			// On défini le niveau de compression voulu.
			lOutputStream.setLevel(compressionLevel);
			// La variable qui va récupérer l'entrée courante dans l'archive.
			ZipEntry lEntry;
			// On parcourt les entrées dans l'archive source et on recopie dans l'archive destination
			// sauf l'élément à supprimer.
			while((lEntry=lInputStream.getNextEntry()) != null){
				// Le nom de l'élément courant.
				ZipEntry lEntryToUpdate = new ZipEntry(lEntry);
				lEntryToUpdate.setCompressedSize(-1);
				// Une fois un élément supprimé, on ne recherche d'autres éléments que pour une liste de fichiers.
				if(lIsElementRemoved==false || pMultiFile){
					// On récupère le nom de l'élément courant.
					lEntryName = FileUtils.normalizeName(lEntry.getName()).toLowerCase();
					// L'élément courant n'est pas recopié si :
					if( (lLookForPosition && lCurrentPosition == pPosition) // - il se trouve à la position recherchée.
							|| lEntryName.equalsIgnoreCase(lElementName) // - il porte le nom recherché.
							|| (lListOfFiles!=null && lListOfFiles.indexOf(lEntryName)!=-1) // - il fait partie de la liste des fichiers à supprimer.
						){
						lIsElementRemoved=true;
						continue;
					}
				}
				// On enregistre l'élément courant dans l'archive cible.
				lOutputStream.putNextEntry(lEntryToUpdate);
				// On copie les données de l'archive actuelle vers l'archive cible.
				int lRead = 0;
				while ((lRead = lInputStream.read(buffer, 0, buffer.length)) != -1) {
					lOutputStream.write(buffer, 0, lRead);
				}
				lOutputStream.closeEntry();
				// On incrémente le compteur courant.
				lCurrentPosition++;
			}
			// On ferme le flux qui sert à écrire dans l'archive
			lOutputStream.close();
			// On ferme l'archive qui a été lu.
			if(lInputStream!=null){
				lInputStream.close();
			}
		} catch (Exception e) {
			lRemoveError = e;
		}
		if(lRemoveError!=null){
			// On s'assure que le flux qui sert à écrire dans l'archive soit correctement fermé.
			try{
				if(lOutputStream!=null){
					lOutputStream.close();
				}
			} catch(IOException e){
			} catch (SecurityException e) {
				throw e;
			}
			// On efface le fichier temporaire.
			if(lTempFile!=null){
				lTempFile.delete();
			}
			return 2;
		}
		// Si aucune erreur ne s'est produite on remplace l'archive par le
		// fichier temporaire ; si le remplacement échoue, l'archive reste en place.
		if(!replaceWith(lTempFile)){
			return 2;
		}
		if(lIsElementRemoved==false){
			// Si l'on n'a pas pu supprimer l'élément voulu et que l'utilisateur
			// recherchait une position, on indique que la position n'a pas pu être atteinte.
			if(lLookForPosition){
				return 13;
			}
			return 1;
		}
		return 0;
	}
	
	/**
	 * Permet de décrire une entrée dans l'archive.
	 * @param pPosition l'indice de l'élément voulu ou une valeur négative si l'on souhaite rechercher par le nom de fichier.
	 * @param pFileName le nom du fichier.
	 * @return un chaine de caractères décrivant l'élément au format suivant : <nom>TAB<taille>TAB<taille compressée>TAB<date de dernière modification>.
	 */
	public synchronized String describeEntry(int pPosition,String pFileName){
		// On initialise la chaîne de caractères qui contiendra la description
		// de l'élément.
		StringBuffer lDescEntryBuf = new StringBuffer("");
		// La variable qui indique si l'on recherche une position spécifique dans l'archive
		boolean lLookForPosition = pPosition > 0;
		
		// Si l'archive est vide on sort de la fonction
		if(isEmptyArchive()){
			return "";
		}
		ZipFile lZipFile=null;
		try{
			// On initialise un objet qui va permettre de lire l'archive.
			lZipFile = openZipFile(file);
			// Un objet qui représentera une entrée dans l'archive.
			ZipEntry lEntry=null;
			int i=1;
			// Sans recherche par position, on essaie d'abord de récupérer l'entrée directement par son nom.
			if(lLookForPosition == false){
				lEntry = lZipFile.getEntry(pFileName);
			}
			if(lEntry==null){
				Enumeration<? extends ZipEntry> lEntries = lZipFile.entries();
				// On parcourt la liste des entrées.
				while (lEntries.hasMoreElements()) {
					// On récupère l'entrée courante.
					lEntry = lEntries.nextElement();
					// On récupère le nom du fichier courant.
					String lFileName=FileUtils.normalizeName(lEntry.getName());
					// On s'arrête sur l'entrée à la position ou au nom recherché.
					if((lLookForPosition && i == pPosition) || lFileName.equalsIgnoreCase(pFileName)){
						break;
					}
					i++;
					lEntry=null;
				}
			}
			// Si lEntry est toujours null à la fin de la boucle de récupération des éléments dans l'archive alors on retourne une chaîne vide.
			if(lEntry!=null){
				lDescEntryBuf.append(FileUtils.normalizeName(lEntry.getName()));
				lDescEntryBuf.append("\t"); // Taille décompressée
				lDescEntryBuf.append(lEntry.getSize()); // Taille compressée
				lDescEntryBuf.append("\t");
				lDescEntryBuf.append(lEntry.getCompressedSize());
				lDescEntryBuf.append("\t"); // Date de dernière modification
				Date lDate=new Date(lEntry.getTime());
				lDescEntryBuf.append(Base64Codec.formatDate(lDate));
				if(lEntry.isDirectory()){ // Pour un répertoire on ajoute une colonne vide.
					lDescEntryBuf.append("\t");
					lDescEntryBuf.append("");
				}
			}
		}catch(IOException e){
			return "";
		} finally{ // On ferme l'objet qui lit l'archive après avoir décrit le fichier ou s'il un s'en est pas servi.
			// On s'assure que le flux est fermé.
			if(lZipFile!=null){
				try{
					lZipFile.close();
				} catch(IOException e){
				} catch (SecurityException e) {
					throw e;
				}
			}
		}
		return lDescEntryBuf.toString();
	}
	
	/**
	 * Permet de récupérer la liste des fichiers compris dans l'archive.
	 * @return la liste des fichiers ou une chaîne vide si l'archive est vide.
	 */
	public synchronized String listEntries(){
		// Si l'archive est vide...
		if(isEmptyArchive()){
			return "";
		}
		// On ouvre l'archive afin de la parcourir.
		ZipFile lZipFile=null;
		// La liste des fichiers
		StringBuffer lFileListBuf=null;
		try{
			// On ouvre l'archive.
			lZipFile = openZipFile(file);
			// On initialise la liste des fichiers.
			lFileListBuf = new StringBuffer();
			// On récupère une liste des entrées de l'archive afin de pouvoir la parcourir.
			Enumeration<? extends ZipEntry> lEntries = lZipFile.entries();
			int i=0;
			// On parcourt la liste des entrées.
			while (lEntries.hasMoreElements()) {
				// On récupère l'entrée courante.
				ZipEntry lEntry = lEntries.nextElement();
				// Si l'élément courant n'est pas un répertoire
				if(lEntry.isDirectory() == false){
					if(i>0){
						lFileListBuf.append(LABELS[0]);
					}
					lFileListBuf.append(FileUtils.normalizeName(lEntry.getName()));
					i++;
				}
			}
		}catch(IOException e){
			return "";
		}finally{
			// On ferme l'archive...
			if(lZipFile!=null){
				try {
					lZipFile.close();
				} catch (IOException e) {}
			}
		}
		
		return lFileListBuf.toString();
	}
	
	/**
	 * Cette fonction permet de vérifier que le fichier est vide ou pas.
	 * @return <code>true</code> si l'archive est vide ou qu'elle n'existe pas..
	 */
	private boolean isEmptyArchive(){
		if(file == null){
			return true;
		}
		// On teste si le fichier est réellement vide ou pas
		// On ouvre le fichier selon son format et on verifie si les premiers octets correspondent à ceux que l'on recherche
		InputStream in=null;
		try {
			in = StreamUtils.openInputStream(file,null);
			byte[] lHeader = new byte[30];
			if(in.read(lHeader,0,lHeader.length)==EMPTY_ARCHIVE_HEADER.length){
				for(int i=0;i<EMPTY_ARCHIVE_HEADER.length;i++){
					if(EMPTY_ARCHIVE_HEADER[i]!=lHeader[i]){
						return false;
					}
				}
				return true;
			}
		} catch (Exception e) {
		} finally{
			// On s'assure que nous avons fermé le flux vers le fichier si nous l'avions ouvert.
			StreamUtils.closeQuietly(in);
		}
		return false;
	}
	
	/**
	 * Vérifie que le fichier destination se trouve dans le répertoire destination.
	 * @param pDirectory le répertoire destination.
	 * @param pFile le fichier destination.
	 * @throws IOException si le fichier se trouve hors du répertoire destination.
	 */
	private static void checkDestination(File pDirectory, File pFile) throws IOException{
		String lBase = pDirectory.getCanonicalPath();
		if(!lBase.endsWith(File.separator)){
			lBase = lBase + File.separator;
		}
		if(!pFile.getCanonicalPath().startsWith(lBase)){
			throw new ZipException("Invalid entry name: " + pFile.getPath());
		}
	}
	
	/**
	 * Remplace l'archive par le fichier temporaire ; l'archive n'est supprimée que si le renommage ne peut pas la remplacer.
	 * @return false si le remplacement a échoué.
	 */
	private boolean replaceWith(File lTempFile){
		return lTempFile.renameTo(file) || (file.delete() && lTempFile.renameTo(file));
	}
	
	/**
	 * Permet de créer un fichier temporaire.
	 * @return un fichier temporaire sur le disque.
	 * @throws IOException si une erreur d'entrée sortie survient.
	 */
	private File createTempFile() throws IOException{
		if(PlatformUtils.getPlatform()==Platform.ANDROID){
			return new File(file.getParent(),LABELS[3] + System.currentTimeMillis() + LABELS[4]);
		}
		return FileUtils.createTempFile(LABELS[3], LABELS[4], file.getParentFile());
	}

	
	/**
	 * Permet d'écrire une archive vide.
	 */
	public synchronized void writeEmptyArchive() throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(EMPTY_ARCHIVE_HEADER);
		} catch (FileNotFoundException e) {
			throw new SecurityException(e.getMessage());
		} catch (IOException e) {
			throw e;
		}finally {
			if(out!=null){
				out.close();
			}
		}
	}
	
	/**
	 * Permet de désembrouiller une chaîne de caractères.
	 * @param pChars la chaîne de caractères à désembrouiller.
	 * @return la chaîne désembrouillée.
	 */
	private static String decodeString(char[] pChars){
		for(int i=0,lLenght=pChars.length;lLenght>i;i++){
			char c = (char)(pChars[i] ^ 0x19);
			switch(i%5){
				case 0:
					c = (char)(pChars[i] ^ 0x6F);
					break;
				case 1:
					c = (char)(pChars[i] ^ 0x17);
					break;
				case 2:
					c = (char)(pChars[i] ^ 0x1D);
					break;
				case 3:
					c = (char)(pChars[i] ^ 0x5F);
					break;
			}
			pChars[i]=c;
		}
		return new String(pChars).intern();
	}
	
	/**
	 * Permet de préparer la chaîne de caractères à crypter.
	 * @param pChars la chaîne de caractères à préparer.
	 * @return le tableau de caractères préparé.
	 */
	private static char[] prepareChars(String pChars){
		char[] lNewChars=pChars.toCharArray();
		if(lNewChars.length<2){
			lNewChars[0]^=0x19;
		}
		return lNewChars;
	}
}
