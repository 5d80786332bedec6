package Util;

import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.InstallerApplet;

/**
 * Represents a Zipped file of any type - it's contents should be
 * unzipped by the installer.
 */
public class  Unzipper
{
	public static final String CHECKSUM_EXT = ".Checksum";
	public static final int VERIFY_FAILED = 0;
	public static final int VERIFY_SUCCEEDED = 1;
	private static final boolean DEBUG_UNZIPPER = false;
	
    private Vector zippedFiles;
    private String path;

    /**
     * Unzips into localPath. Returns VERIFY_SUCCEEDED only if the CRC32 of all extracted bytes
     * matches the remote checksum file.
     */
    public int unzipFileInPlaceandVerifyFromNetWithStatus(String localPath, 
                                String zipFileName, 
                                String transport, 
                                String serverIP, 
                                String serverfilepath, 
                                StatusLine fileNameLine, 
                                Graphics g) 
	  throws IOException, Exception
	{
      ZipInputStream zis = new ZipInputStream(new FileInputStream(localPath + zipFileName));

      // create a CRC generator
      Checksum cksum = new CRC32();
      // The checksum covers the decompressed data of every entry, in entry order.
      CheckedInputStream cis = new CheckedInputStream(zis,cksum);
      			
      long csValue = 0;
	  try{
	    String ckSumString;
	  	ckSumString = NetFileTransferClient.readRemoteFile(transport, serverIP, serverfilepath + zipFileName + CHECKSUM_EXT);
    	InstallerApplet.printMessage("Checksum read is: " + ckSumString);
    	// An empty checksum file leaves the expected value at 0.
    	if (ckSumString.length() > 0){
      	  csValue = Long.parseLong(ckSumString);		// don't try & parse 0 length string 
    	}		
      }
      catch  (Exception e) { 
          // This also catches a checksum that cannot be parsed as a long.
          zis.close();
          throw new Exception("Error reading checksum file: " + e); 
      }

      ZipEntry ze = null;

      // unzip files into directory
      while ((ze = zis.getNextEntry()) != null) {
        String fileName = ze.getName();
        // translate all UNIX separators into local OS separators
		fileName = fileName.replace('/','\\');

		// update the status in the animation panel
		fileNameLine.draw(g, fileName);

     	File file = new File(localPath + fileName);
     	// An empty localPath resolves against the current directory.
     	File baseDir = new File(localPath.length() == 0 ? "." : localPath);
     	if (!isWithinDirectory(baseDir, file))
     	  throw new IOException("Zip entry outside of target directory: " + ze.getName());

     	// ensure that intermediate directories exist
     	File dir = new File(file.getParent());
     	dir.mkdirs();

     	// if it is a directory, then there is nothing to do
		if ((fileName.lastIndexOf("\\"))!=(fileName.length()-1))  // last character isn't a separator
        { FileOutputStream fout = new FileOutputStream(file);
          // Reads one entry: the zip stream reports end of stream at the end of each entry.
          StreamCopier.copy(cis, fout);
          fout.close();
        }
      }

      zis.close();
      cis.close();
      fileNameLine.draw(g, "");

      // calculate the result and return
      long csCalc = cis.getChecksum().getValue();
        InstallerApplet.printMessage("Checksum calc'ed is: " + csCalc);

	  return (csCalc == csValue) ? VERIFY_SUCCEEDED : VERIFY_FAILED;
	}
    
	/**
	 * Compares canonical paths, so ".." segments and links are resolved first.
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(dirPath))
			return true;
		// The trailing separator keeps "/base2/x" from matching base "/base".
		if (!dirPath.endsWith(File.separator))
			dirPath = dirPath + File.separator;
		return filePath.startsWith(dirPath);
	}

	/**
	 * Constructor for a Unzipper...
	 */
	public Unzipper() {
		zippedFiles = new Vector();
		path = new String();	
	}
	/**
	 * Constructor for a Unzipper...
	 */                                                      
	public Unzipper(String localPath, Vector files) {
		path = localPath;
		zippedFiles = files;	
	}
	public void setFiles(String localPath, Vector files) {
		path = localPath;
		zippedFiles = files;	
	}

}
