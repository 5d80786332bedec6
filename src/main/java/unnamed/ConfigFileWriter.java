package unnamed;

import Util.StreamCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 	Helper class to deal with the Config file.  Writes the file to the directory
 which should be passed into this class, backing up any existing file first.
 *
 */
public class ConfigFileWriter
{

	/**
	 * Builds the whole settings document as a single line with no line breaks; the backup server
	 * reuses the primary server's port.
	 */
	private static String genConfigString(String pIP, String bIP, String port)
	{
		String out=new String();

		out+=("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out+=("<AttendantConsoleGlobalSettings><PrimaryServer>");
		out+=("<IPAddress>"+pIP+"</IPAddress>");
		out+=("<Port>"+port+"</Port>");
		out+=("</PrimaryServer>");

		// An empty backup address leaves out the BackupServers element entirely; bIP must not be
		// null.
		if ( bIP.length() > 0 )
		{
			out+=("<BackupServers>");
			out+=("<Server IPAddress=\""+bIP+"\">");
			out+=("<Port>"+port+"</Port>");
			out+=("</Server>");
			out+=("</BackupServers>");
		}
		out+=("</AttendantConsoleGlobalSettings>");

		return out;
	}

	public static void writeConfigFile(String fileName, String primaryIP, String backupIP, String port) throws IOException
	{
		// check to see if the file exists.  If it does, back it up.
		File file = new File(fileName);
		if ( file.exists() )
		{
			// Any earlier ".bak" file is overwritten, so only the most recent previous config is
			// kept.
			File backupFile = new File(fileName + ".bak");
			FileInputStream fin = new FileInputStream( file );
			FileOutputStream bfout = new FileOutputStream( backupFile );
			StreamCopier.copy( fin, bfout );

			fin.close();
			bfout.close();
		}

		// create the Directory path specified as FileName.
		// mkdirs should create all the directories needed, so we don't
		// have to worry about the progation stuff.
		File dir = new File( file.getParent() );
		// mkdirs returns false when the directory already exists, so the message only appears when
		// something was created.
		if ( dir.mkdirs() )
		{
			InstallerApplet.printMessage("Directory "+dir.getPath()+" created.");
		}

		String configString = genConfigString(primaryIP, backupIP, port);
		// Opening this stream truncates the existing file, which is why the backup copy has to be
		// made first.
		FileOutputStream fout = new FileOutputStream( file );
		fout.write( configString.getBytes() );
		fout.flush();

		// errors while closing are ignored
		try
		{
			if ( fout != null ) fout.close();
		}
		catch ( IOException e)
		{}
	}
}
