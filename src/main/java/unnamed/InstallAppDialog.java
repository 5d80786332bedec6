package unnamed;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Modal dialog: show() returns once a button hides it, and getResult stays CANCEL unless Install
 * was pressed.
 */
public class InstallAppDialog extends Dialog implements ActionListener{

	public static final int INSTALL = 1;
	public static final int CANCEL = 0;

	private int exitValue = CANCEL;
	private String localPath = "";
	private boolean defaultDesktopShortcut = true;
	private boolean defaultStartMenuShortcut = true;

	private Frame parentFrame = null;

	// Text labels - defaults set in English
	public String label_dlg_Title = "Cisco IPMA Assistant Console Installation";
	public String label_dlg_Location = "Location to Install:";
	public String label_dlg_CreateDS = "Create Desktop Shortcut";
	public String label_dlg_CreateSMS = "Create StartMenu Shortcut";
	public String label_dlg_Browse = "Browse...";
	public String label_dlg_Cancel = "Cancel";
	public String label_dlg_Install = "Install";

	private Label locationLabel;
	private TextField locationEdit;
	private Checkbox createDSCheckbox;
	private Checkbox createSMSCheckbox;
	private Button browseButton;
	private Button cancelButton;
	private Button installButton;


	public InstallAppDialog(Frame parent, String titleString){
		super(parent,titleString,true);
		parentFrame = parent;
		// The given title is also reused as the Browse dialog's title.
		label_dlg_Title = titleString;

		// Set up the North panel with the location to install text field
		Panel pNorth = new Panel();
		FlowLayout f1 = new FlowLayout();
		f1.setAlignment(f1.CENTER);
		pNorth.setLayout(f1);
		locationLabel = new Label(label_dlg_Location);
		pNorth.add(locationLabel);
		locationEdit = new TextField(localPath,35);
		pNorth.add(locationEdit);
		browseButton = new Button(label_dlg_Browse);
		browseButton.setActionCommand("BROWSE");
		browseButton.addActionListener(this);
		pNorth.add(browseButton);
		add("North",pNorth);

		// Set up the Center panel with the desktop and start menu shortcut checkboxes
		Panel pCenter = new Panel();
		createDSCheckbox = new Checkbox(label_dlg_CreateDS, defaultDesktopShortcut);
		createSMSCheckbox = new Checkbox(label_dlg_CreateSMS, defaultStartMenuShortcut);
		// A 2x3 grid with blank labels on both sides keeps the checkboxes in the middle column.
		pCenter.setLayout(new GridLayout(2,3));
		pCenter.add(new Label(""));
		pCenter.add(createDSCheckbox);
		pCenter.add(new Label(""));
		pCenter.add(new Label(""));
		pCenter.add(createSMSCheckbox);
		pCenter.add(new Label(""));
		add("Center",pCenter);

		// Set up the South panel with the cancel and install buttons
		Panel pSouth = new Panel();
		FlowLayout f2 = new FlowLayout();
		f2.setAlignment(f2.RIGHT);
		pSouth.setLayout(f2);
		cancelButton = new Button(label_dlg_Cancel);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		pSouth.add(cancelButton);
		installButton = new Button(label_dlg_Install);
		installButton.setActionCommand("INSTALL");
		installButton.addActionListener(this);
		pSouth.add(installButton);
		add("South",pSouth);

		// Set the size of the dialog
		setSize(600,300);
		setLocation(200, 200);
		// pack resizes the dialog to its components' preferred size, replacing the 600x300 set
		// above.
		pack();
	}

	public void actionPerformed(ActionEvent e){
		String action = e.getActionCommand();

		if ( action.equals("BROWSE") ){
			// Display a file dialog box to get a new path
			FileDialog fd = new FileDialog(parentFrame,label_dlg_Title, FileDialog.SAVE);
			fd.setDirectory(localPath);
			// This suggested name only fills the dialog; only the chosen directory is kept.
			fd.setFile("Cisco IPMA");
			fd.show();
			// a cancelled dialog returns no directory; keep the current path then
			String chosenDir = fd.getDirectory();
			if (chosenDir != null) {
				localPath = chosenDir;
				locationEdit.setText(localPath);
			}
			fd.dispose();
		}
		else if ( action.equals("INSTALL") ){
			// The install button was pressed
			exitValue = INSTALL;
			hide();
		}
		else {
			// Otherwise cancel was pressed
			exitValue = CANCEL;
			hide();
		}
	}

	/**
	 * Callers assign the public label fields and then call this to push them onto the already
	 * built components; the dialog title is not changed here, and any failure is ignored.
	 */
	public void setLabels(){
		try {
			locationLabel.setText(label_dlg_Location);
			createDSCheckbox.setLabel(label_dlg_CreateDS);
			createSMSCheckbox.setLabel(label_dlg_CreateSMS);
			browseButton.setLabel(label_dlg_Browse);
			cancelButton.setLabel(label_dlg_Cancel);
			installButton.setLabel(label_dlg_Install);
		} catch (Exception e){}
	}

	/**
	 * Appends File.separator unless the path already ends in a backslash, e.g. "D:\apps" becomes
	 * "D:\apps\"; an empty string becomes just the separator.
	 */
	private String parseBrowsePath(String in)
	{
		// parse the path returned by the Browse window to ensure
		// that it ends in a "\" (the platform's separator)
		String out = in;
		int lastSlash = in.lastIndexOf("\\");
		if (lastSlash != in.length()-1)
		{
			out = in + File.separator;
		}

		return out;
	}

	/**
	 * Only typed text that differs from the stored path is normalised; a directory taken from
	 * Browse is kept as the file dialog returned it.
	 */
	public String getLocalPath(){
		if (!localPath.equals( locationEdit.getText() ))
		{
			localPath = parseBrowsePath( locationEdit.getText() );
			locationEdit.setText(localPath);
		}
		return localPath;
	}

	/**
	 * The path is stored as given, without a trailing separator being added.
	 */
	public void setLocalPath(String path){
		localPath = path;
		locationEdit.setText(localPath);
	}

	public int getResult(){
		return exitValue;
	}

	public boolean getDesktopShortcut(){
		return createDSCheckbox.getState();
	}

	public void setDesktopShortcut(boolean ds){
		createDSCheckbox.setState(ds);
	}

	public boolean getStartMenuShortcut(){
		return createSMSCheckbox.getState();
	}

	public void setStartMenuShortcut(boolean sms){
		createSMSCheckbox.setState(sms);
	}
}
