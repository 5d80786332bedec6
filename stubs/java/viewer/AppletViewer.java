package viewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

// Stand-in for the browser that loads the applet (no registry serves an applet host
// that runs on this JDK). It does the browser's part and no more: the page parameters
// from its name=value arguments, the applet in a Frame, init(), start(), and the
// window's close ending the program.
//   java -cp target/classes viewer.AppletViewer unnamed.InstallerApplet serverip=127.0.0.1 ...
public class AppletViewer implements AppletStub
{
	private Hashtable parameters = new Hashtable();

	public static void main(String[] args) throws Exception
	{
		Frame frame = (Frame)show(args).getParent();
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
	}

	// Loads the applet named by args[0] with the page parameters that follow,
	// shows it in its Frame, then calls init() and start().
	public static Applet show(String[] args) throws Exception
	{
		AppletViewer viewer = new AppletViewer();
		for (int i = 1; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			viewer.parameters.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
		Applet applet = (Applet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.setStub(viewer);
		Frame frame = new Frame(args[0]);
		frame.add(applet);
		frame.setSize(640, 480);
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
		return applet;
	}

	// page parameters are matched without regard to case, as a page's are
	public String getParameter(String name)
	{
		return (String)parameters.get(name.toLowerCase());
	}

	public boolean isActive() { return true; }
	/**
	 * A browser returns the page's URL here and the code base below; this stub returns null for
	 * both.
	 */
	public URL getDocumentBase() { return null; }
	public URL getCodeBase() { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) {}
}
