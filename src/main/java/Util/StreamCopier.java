/*
 * Static helpers that move bytes from an input stream to an output stream or into a string,
 * reading in 1024-byte chunks except when an exact length is known. None of them closes the
 * streams it is given.
 */
package Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

public class StreamCopier
{
	private static final int BUFFER_SIZE = 1024;

    /**
     * Reads exactly fileLength bytes into one buffer and writes them in a single call; if end of
     * stream comes first, it throws and writes nothing.
     */
    public static void copyFileLength(InputStream in, OutputStream out, int fileLength)
		throws IOException 
	{
		byte[] buffer = new byte[fileLength];
		int offset = 0;
		int bytesRead = 0;

		while (offset < fileLength) 
		{
		  bytesRead = in.read(buffer, offset, buffer.length - offset);

		  if (bytesRead == -1) 
		  {
		    break;
		  }

		  offset += bytesRead;
		}

		if(offset != fileLength)
		{
		  throw new IOException(
		    "Only read " + offset + " bytes, expected " + fileLength + " bytes");
		}

		out.write(buffer);
		out.flush();
	}
	

	public static void copy(InputStream in, OutputStream out) 
	                        throws IOException 
	{
		// Holds both streams' monitors for the whole copy, which runs until read returns -1.
		synchronized (in) 
		{
			synchronized (out) 
			{
				byte[] buffer = new byte[BUFFER_SIZE];

				while (true) 
				{
					int bytesRead = in.read(buffer);

					if (bytesRead == -1) break;
					out.write(buffer, 0, bytesRead);
				}
			}
		}
	}
	
	public static String captureCopy(InputStream in) throws IOException
	{
		String out = "";
		synchronized(in)
		{
			byte[] buffer = new byte[BUFFER_SIZE];
			while(true)
			{	
				int bytesRead = in.read(buffer);
				if (bytesRead == -1) break;
				// Each chunk is decoded on its own with the platform default charset and then
				// appended.
				String bufString = new String(buffer, 0, bytesRead);
				out = out + bufString;
			}
		}
		return out;
	}

	/**
	 * Returns the CRC32 of every byte written to out.
	 */
	public static long checkCopy(InputStream in, OutputStream out) throws IOException
	{
		// wrap it with a CRC generator
		Checksum cksum = new CRC32();
		CheckedOutputStream cout = new CheckedOutputStream(out, cksum);

		// now copy the input to output
		synchronized (in) 
		{
			synchronized (cout) 
			{
				byte[] buffer = new byte[BUFFER_SIZE];

				while (true) 
				{
					int bytesRead = in.read(buffer);
					if (bytesRead == -1) break;
					cout.write(buffer, 0, bytesRead);
				}
			}
		}

		// now get the checksum value and return it
		return cout.getChecksum().getValue();
	}

}
