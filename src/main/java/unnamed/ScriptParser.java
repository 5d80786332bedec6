package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads an install script of "name=value" lines followed by a "Files:" line, after which every
 * non-empty line is a file to install.
 */
public class ScriptParser{

	// Config strings
	private static final String SHOW_TRACE = "ShowTrace";
	private static final String SHOW_DIALOG = "ShowDialog";
	private static final String DEFAULT_PATH = "DefaultInstallPath";
	private static final String CREATE_DTS = "CreateDesktopShortcut";
	private static final String CREATE_SMS = "CreateStartMenuShortcut";
	private static final String NO_JRE = "NoJRE";
	private static final String EXECUTABLE = "Executable";
	private static final String FILE_START = "Files:";

	// Config variables
	private boolean _showTrace;
	private boolean _showDialog;
	private String _defaultInstallPath;
	private boolean _createDesktopShortcut;
	private boolean _createStartMenuShortcut;
	private boolean _noJRE;
	private String _executableFile;
	private Vector _zipfiles;
	private Vector _files;

	// Stored copy of the current script (set in parseScript)
	private String scriptString;

	/**
	 * Defaults used for any setting the script does not mention.
	 */
	private void initVars(){
			_showTrace = false;
			_showDialog = true;
			_defaultInstallPath = "C:\\Program Files\\Cisco\\IPMA Assistant Console\\";
			_createDesktopShortcut = true;
			_createStartMenuShortcut = true;
			_noJRE = false;
			_executableFile = "";
			_zipfiles = new Vector();
			_files = new Vector();
	}

	// No arg constructor
	public ScriptParser(){
		initVars();
		scriptString = "";
	}

	public ScriptParser(String script){
		initVars();
		parseScript(script);
	}

	// Returns true once a non-empty script has been parsed
	public boolean getIsScriptParsed(){
		// True only after parseScript has received a non-empty string; an empty script still
		// counts as unparsed.
		return !scriptString.equals("");
	}

	// Getters for important information
	public boolean getShowTrace(){ return _showTrace; }
	public boolean getShowDialog(){ return _showDialog; }
	public boolean getCreateDTShortcut(){ return _createDesktopShortcut; }
	public boolean getNoJRE(){ return _noJRE; }
	public boolean getCreateSMShortcut(){ return _createStartMenuShortcut; }
	public String getDefaultInstallPath(){ return _defaultInstallPath; }
	public String getExecutableFile(){ return _executableFile; }
	public Vector getFileList(){ return _files; }
	public Vector getZipFileList(){ return _zipfiles; }

	// Parse the given script
	public void parseScript(String script){
		// Settings and lists are not reset here, so parsing a second script adds to the file lists
		// and keeps earlier values it does not override.
		scriptString = script;

		boolean fileList = false;

		// Break the file into separate lines
		StringTokenizer st = new StringTokenizer(scriptString, "\n");

		// Process each line
		while ( st.hasMoreTokens() ){
			// Lines are split on "\n" only and blank lines are skipped; a trailing "\r" is removed
			// later by trim.
			String line = st.nextToken();
			int i;

			// Check for a comment and ignore it if present
			if ((i = line.indexOf("//")) > -1) {
				// Everything from "//" onward is dropped, so no value or file name can contain
				// "//".
				line = line.substring(0,i);
			}

			// Once the file section starts it runs to the end of the script, and even lines with
			// "=" are taken as file names.
			if (fileList)
			{
				String fileName = line.trim();
				if ( fileName.length() > 0 )
				{
					// if a zip file, it goes into it's own list
					// so that we can move and unzip each one
					if ( fileName.toLowerCase().endsWith(".zip") )
					{
						// The ".zip" test ignores case, so "A.ZIP" also lands in the zip list.
						_zipfiles.addElement(fileName);
					}
					else
						_files.addElement(fileName);
				}
			}

			// Check to see if there is an equal sign
			// If so, then assign some variables
			else if ( (line.indexOf("=") > -1) ){
				assignVariable(line);
				}

			// Check for the start of the file section
			else if ( (line.trim()).equalsIgnoreCase(FILE_START) ){
				fileList = true;
				}
		}
	}

	// Assigns variables parsed from the script file
	private void assignVariable(String line){
		// Splits at the first "=", so a value may itself contain "="; unrecognised names are
		// ignored.
		int i = line.indexOf("=");
		String varname = (line.substring(0,i)).trim();
		String varvalue = (line.substring(i+1)).trim();

		// Check for Trace flag
		if (varname.equalsIgnoreCase(SHOW_TRACE)){
			InstallerApplet.printMessage("Got ShowTrace: " + varvalue);
			// Any value other than "true" in any case, including an empty one, sets the flag to
			// false.
			_showTrace = varvalue.equalsIgnoreCase("true");
		}

		// Check for UI dialog to be displayed
		else if (varname.equalsIgnoreCase(SHOW_DIALOG)){
			InstallerApplet.printMessage("Got ShowDialog: " + varvalue);
			_showDialog = varvalue.equalsIgnoreCase("true");
		}

		// Check to see what the path should be that everything installs into
		else if (varname.equalsIgnoreCase(DEFAULT_PATH)){
			InstallerApplet.printMessage("Got DefaultInstallPath: " + varvalue);
			_defaultInstallPath = varvalue;
		}

		// Check to see if we should create a desktop shortcut
		else if (varname.equalsIgnoreCase(CREATE_DTS)){
			InstallerApplet.printMessage("Got CreateDS: " + varvalue);
			_createDesktopShortcut = varvalue.equalsIgnoreCase("true");
		}

		// Check to see if we should create the start menu shortcut
		else if (varname.equalsIgnoreCase(CREATE_SMS)){
			InstallerApplet.printMessage("Got CreateSMS: " + varvalue);
			_createStartMenuShortcut = varvalue.equalsIgnoreCase("true");
		}

		// Check the NoJRE flag
		else if (varname.equalsIgnoreCase(NO_JRE)){
			InstallerApplet.printMessage("Got NoJRE: " + varvalue);
			_noJRE = varvalue.equalsIgnoreCase("true");
		}

		// Check to see if an executable file is included with the install
		else if (varname.equalsIgnoreCase(EXECUTABLE)){
			InstallerApplet.printMessage("Got Executable: " + varvalue);
			_executableFile = varvalue;
		}
	}
}
