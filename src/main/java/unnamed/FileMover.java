/*
 * Downloads installer files from a server through NetFileTransferClient into a local install
 * directory, either a whole list of names or one named source/target pair, depending on which
 * constructor built the object. installFiles picks the path from useList. Each path creates the
 * directories it needs, turns the name into '/' form for the server and '\' form for the disk,
 * rejects targets that resolve outside installPath, and then transfers the file. A failing file is
 * logged through InstallerApplet.printMessage and skipped. When a StatusLine and ProgressBar are
 * supplied, the current name is drawn before each transfer and cleared after it, and the bar
 * advances per installed file.
 */
package unnamed;

import Util.NetFileTransferClient;
import Util.ProgressBar;
import Util.StatusLine;

import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class FileMover
{

	private String			installPath				= "C:\\Program Files\\Cisco\\IPMAClient\\";
	private String			sourceFilePath			= "/IPMAClientInstall/";
	private String			serverIP				= "172.21.11.148";
	private String			protocol				= "http";
	private String			givenSourceFileName;
	private String			givenTargetFileName;
	/**
	 * Only the single-file constructor clears this, so it alone decides which branch installFiles
	 * takes.
	 */
	private boolean			useList					= true;

	private Vector			fileList;
	private boolean			silent;

	private NetFileTransferClient	nftc;

	private ProgressBar		pb;
	private Graphics		g;	// note this is the graphics object, not the canvas.
	/**
	 * The span of the bar this mover fills; the 0..100 defaults remain when a constructor without
	 * bottom/top is used.
	 */
	private float			pbBottom				= 0;
	private float			pbTop					= 100;
	private StatusLine		currentFileLine;

	public void installFiles()
	{
		if ( useList )
			installFileList();
		else
			installSingleFile();
	}

	private void installFileList()
	{
		// be nice and ensure that the path "installPath" exists
		File basedir = new File(installPath);
		if ( basedir.mkdirs() )
		{
			InstallerApplet.printMessage("Directory "+basedir.getPath()+" created.");
		}

		for ( int i=0; i < fileList.size(); i++ )
		{
			String fileName = (String)fileList.elementAt(i);

			try
			{
				if (currentFileLine != null)
				{
					currentFileLine.draw(g, fileName);
				}

				// Example: "lib\a.jar" gives source "lib/a.jar" for the server path and target
				// "lib\a.jar" under installPath.
				String sourceFileName = fileName.replace('\\','/');
				String targetFileName = fileName.replace('/','\\');
				// Its IOException is caught below, so an escaping entry is logged and the loop
				// moves on to the next file.
				checkInsideInstallPath(targetFileName);

				// before installing, ensure the directory for this file exists
				if ( targetFileName.indexOf("\\") > -1)
				{
					// mkdirs returns false when the directory already exists, so the message
					// appears only when something was actually created.
					File file = new File(installPath+targetFileName);
					File dir = new File(file.getParent());
					if ( dir.mkdirs() )
					{
						InstallerApplet.printMessage("Directory "+dir.getPath()+" created.");
					}

				}
				InstallerApplet.printMessage("Installing file from "+sourceFilePath + sourceFileName + " to "+ installPath+targetFileName);
				nftc.installFile(protocol, serverIP, sourceFilePath + sourceFileName, installPath+targetFileName);

				if (!silent)
					InstallerApplet.printMessage("Successfully installed file - "+fileName);
				// Reached only on success; passing i+1 makes the last file set the bar to pbTop.
				incrementProgBar(i+1);
			}
			catch (Exception e)
			{
				InstallerApplet.printMessage("Error installing file - "+fileName+": "+e.toString());
			}
			if (currentFileLine != null)
			{
				// Runs after success and failure alike, blanking the status line before the next
				// file.
				currentFileLine.draw(g,"");
			}
		}
	}

	/**
	 * With pb, g and currentFileLine null, every draw and progress step is skipped.
	 */
	public FileMover(Vector list, String sIP, String serverPath, String target, boolean sil )
	{
		fileList		= list;
		serverIP		= sIP;
		sourceFilePath	= serverPath;
		installPath	= target;
		silent		= sil;
		pb			= null;
		g			= null;
		currentFileLine = null;

		nftc = new NetFileTransferClient(  );
	}

	public FileMover(Vector list, String sIP, String serverPath, String target, boolean sil, ProgressBar progBar, Graphics cg, float bottom, float top, StatusLine currFile )
	{
		fileList		= list;
		serverIP		= sIP;
		sourceFilePath	= serverPath;
		installPath	= target;
		silent		= sil;
		pb			= progBar;
		g			= cg;
		pbBottom		= bottom;
		pbTop			= top;
		currentFileLine	= currFile;

		nftc = new NetFileTransferClient(  );
	}


	/**
	 * fileList stays null here; that is harmless because installSingleFile never reads it and
	 * never calls incrementProgBar.
	 */
	public FileMover(String sFile, String tFile, String sIP, String serverPath, String target, boolean sil, Graphics cg, StatusLine currFile )
	{
		useList		= false;
		givenSourceFileName = sFile;
		givenTargetFileName	= tFile;
		serverIP		= sIP;
		sourceFilePath	= serverPath;
		installPath	= target;
		silent		= sil;
		g			= cg;
		currentFileLine	= currFile;

		nftc = new NetFileTransferClient(  );
	}

	private void installSingleFile()
	{
		// be nice and ensure that the path "installPath" exists
		File basedir = new File(installPath);
		if ( basedir.mkdirs() )
		{
			InstallerApplet.printMessage("Directory "+basedir.getPath()+" created.");
		}

		try
		{
			String sourceFileName = givenSourceFileName.replace('\\','/');
			String targetFileName = givenTargetFileName.replace('/','\\');
			checkInsideInstallPath(targetFileName);

			if (currentFileLine != null)
			{
				currentFileLine.draw(g, targetFileName);
			}

			// before installing, ensure the directory for this file exists
			if ( targetFileName.indexOf("\\") > -1)
			{
				File file = new File(installPath+targetFileName);
				File dir = new File(file.getParent());
				if ( dir.mkdirs() )
				{
					InstallerApplet.printMessage("Directory "+dir.getPath()+" created.");
				}

			}
			InstallerApplet.printMessage("Installing file from "+sourceFilePath + sourceFileName + " to "+ installPath+targetFileName);
			nftc.installFile(protocol, serverIP, sourceFilePath + sourceFileName, installPath+targetFileName);

			if (!silent)
				InstallerApplet.printMessage("Successfully installed file - "+targetFileName);
		}
		catch (Exception e)
		{
			InstallerApplet.printMessage("Error installing file - "+givenTargetFileName+": "+e.toString());
		}
		if (currentFileLine != null)
		{
			currentFileLine.draw(g,"");
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. A separator is appended to the base
	 * so that "C:\App" does not accept "C:\AppX\f". Example: with installPath "C:\App\" and target
	 * "..\x.dll", the target resolves to "C:\x.dll", which lacks that prefix, so the method
	 * throws. Because installPath and the target are joined without a separator, installPath must
	 * end in one.
	 */
	private void checkInsideInstallPath(String targetFileName) throws IOException
	{
		String basePath = new File(installPath).getCanonicalFile().getPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		String targetPath = new File(installPath+targetFileName).getCanonicalFile().getPath();
		if (!targetPath.startsWith(basePath))
			throw new IOException("Target file is outside the install path: "+targetFileName);
	}

	private void incrementProgBar(int fileNum)
	{
		if (pb != null)
		{
			// The float cast avoids integer division. Example: bottom 20, top 60, four files,
			// fileNum 2 gives 20 + 0.5*40 = 40.
			float setpoint = pbBottom + (float)fileNum/fileList.size()*(pbTop-pbBottom);
			pb.setProgress( setpoint );
			pb.draw( g );
		}
	}
}
