/*
 * A thread that closes a single input or output stream when run and ignores any IOException, so
 * callers can start it and carry on without waiting for the close.
 */
package Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCloser extends Thread
{
  InputStream i;
  OutputStream o;
  /**
   * Selects which of the two stream fields run closes.
   */
  boolean gotInputStream;


   public StreamCloser(InputStream in)
   {
      i=in;
      o=null;
      gotInputStream=true;
   }


   public StreamCloser(OutputStream out)
   {
      i=null;
      o=out;
      gotInputStream=false;
   }


   public void run()
   {
      if (gotInputStream)
      {
        try
        {
          i.close();
        }
        catch(IOException ioe)
        {}
      }
      else
      {
        try
        {
            o.close();
        }
        catch(IOException ioe)
        {}
      }
   }
}
