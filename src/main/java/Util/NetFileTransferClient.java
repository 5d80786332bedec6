/*
 * Fetches remote resources over a URL built from a protocol, server and path: installFile saves
 * the body to a local file, and readRemoteFile returns it as a string. Errors are logged through
 * InstallerApplet.printMessage. installFile rethrows them, while readRemoteFile swallows I/O
 * errors and returns what it has. Several streams are closed by starting StreamCloser threads
 * instead of closing them inline, and both methods overwrite the shared static url field.
 */
package Util;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import unnamed.InstallerApplet;

public class NetFileTransferClient
{
    private static final String SERVER = "203.0.113.10";
	
    private static final String NETWORK_VERSION_FILE = "/AutoUpdater/getVersion.asp";
    private static final String FTP_NETWORK_VERSION_FILE = "/AutoUpdater/getVersion.txt";
    private static final String LOCAL_VERSION_FILE = "AutoUpdaterVersion.txt";
    private static final String NETWORK_VERSION_CLASS = "/AutoUpdater/AutoUpdater.exe";
    private static final String LOCAL_VERSION_CLASS = "NewAutoUpdater.exe";    

    /**
     * Shared by every call and overwritten by each one.
     */
    private static URL url;

    private static final boolean DEBUG_TRANSFER = false;

	public void installFile(String protocol, String server, String networkFile, String localFile) throws IOException
	{		
		try
		{
		  // Get a connection to the remote resource.
		  url = new URL(protocol, server, networkFile);
		  URLConnection uc = url.openConnection();

		  // get a stream to read data from the network
		  InputStream raw = uc.getInputStream();

		  InputStream in = new BufferedInputStream(raw);

		  // other runtimes, or no declared length: copy to the file in small chunks
		  if ((!InstallerApplet.newJava && !InstallerApplet.msJava) || uc.getContentLength() < 0)
		  { 
			FileOutputStream fout = new FileOutputStream(localFile);
			int bytesRead = 0;
			int offset = 0;
			int contentLength = uc.getContentLength();
			int chunksize = 256;
			byte[] data = new byte[chunksize];
			
		    // A contentLength of -1 means the length is unknown, so the loop then runs until read
		    // reports end of stream.
		    while (offset < contentLength || contentLength < 0) 
		    { bytesRead = in.read(data);
		      if(bytesRead > 0) {
			    fout.write(data, 0, bytesRead);
		      }
		      
		      if (bytesRead == -1) 
		        break;
		      offset += bytesRead;
		    }
		    fout.flush();
            in.close();
            raw.close();
            uc = null;
            
		    // The file is closed on a separate thread, which is started before the short-read
		    // check below.
		    StreamCloser sco = new StreamCloser(fout);
		    sco.start();

		    // Never true when the length was unknown, since offset is not negative.
		    if (offset < contentLength) 
		    { throw new IOException(
		      "Only read " + offset + " bytes, expected " + 
		      			contentLength + " bytes");
		    }
		    return;
		  }

		  //------------------------------------------------
		  //     newer or MS runtimes: read the whole content
		  //     into memory, then write it out
		  //------------------------------------------------
		  
		  int contentLength = uc.getContentLength();
          // Buffers the whole body; a short read is detected before the local file is created, so
          // this path writes no partial file.
          byte[] data = new byte[contentLength];
          int offset = 0;
          int bytesRead = 0;

		  while (offset < contentLength) 
		  { bytesRead = in.read(data, offset, contentLength - offset);

		    if (bytesRead == -1) 
		      break;
		    offset += bytesRead;
		  }

		  StreamCloser sci = new StreamCloser(in);
		  sci.start();
		  StreamCloser scraw = new StreamCloser(raw);
		  scraw.start();
		  uc = null;


		  if (offset != contentLength) 
		  { throw new IOException(
		    "Only read " + offset + " bytes, expected " + 
		    			contentLength + " bytes");
		  }

  		  FileOutputStream fout = new FileOutputStream(localFile);
          fout.write(data);
          fout.flush();
          data = null;
          
  		  StreamCloser sco = new StreamCloser(fout);
  		  sco.start();

		} 
		catch (MalformedURLException mue)
		{ InstallerApplet.printMessage("Malformed URL error: " + 
                                        mue + "\n");
		  // Every failure is logged and then rethrown to the caller.
		  throw mue;
		} 
		catch (IOException e) 
		{ InstallerApplet.printMessage("IO Error: " + e + "\n");
		  throw e;
		} 
		catch (Exception e) 
		{ InstallerApplet.printMessage("Error downloading file: " + e + "\n");
		  throw e;
		}
	}

    
    public static String readRemoteFile(String protocol, String server, String networkFile) throws Exception
	{		
		// Stays empty when the URL is malformed or any I/O error occurs, so callers get an empty
		// string instead of an exception.
		String out = "";
		try
		{
		  // Get a connection to the remote resource.
		  url = new URL(protocol, server, networkFile);
		  URLConnection uc = url.openConnection();

		  // get a stream to read data from the network
		  InputStream raw = uc.getInputStream();
		  
		  InputStream in = new BufferedInputStream(raw);

		  // Reads to end of stream, decoding with the platform default charset.
		  out = StreamCopier.captureCopy(in);
		  in.close();
		  raw.close();
		  uc = null;
		} 
		catch (MalformedURLException mue)
		{ InstallerApplet.printMessage("Malformed URL error: " +
										mue + "\n");
		} 
		catch (IOException e) 
		{ InstallerApplet.printMessage("Error reading remote file: " +
										e + "\n");
		} 
		return out;
	}
}
