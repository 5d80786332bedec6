package unnamed;

import Util.NetFileTransferClient;
import Util.ProgressBar;
import Util.StatusLine;
import Util.Unzipper;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class InstallerApplet extends Applet {
	
	public static final boolean DEBUG = true;

	/**
	 * Parameter keys
	 */
	private static final String SERVER_IP = "serverip";
	private static final String SERVER_PATH = "serverpath";
	private static final String PACKAGE_PATH = "packagepath";
	private static final String SCRIPT_FILE = "scriptfile";
	private static final String PRIMARY_IP = "primaryip";
	private static final String SECONDARY_IP = "secondaryip";
	private static final String PRIMARY_PORT = "primaryport";
	
	/**
	 * Localization tags
	 */
	
	//status feedback
	private static final String LBL_INIT = "install_lblinit";
	private static final String LBL_DOWNLOAD = "install_lbldownload";
	private static final String LBL_UNZIP = "install_lblunzip";	
	private static final String LBL_CONFIG = "install_lblconfig";
	private static final String LBL_SUCCESS = "install_lblsuccess";
	private static final String LBL_CANCEL = "install_lblcancel";
	private static final String LBL_ERROR = "install_lblerror";
	private static final String LBL_FINISH = "install_lblfinish";
	private static final String LBL_DLG_TITLE = "install_lbl_dlg_title";
	    
	//dialog strings
	private static final String LBL_DLG_LOCATION = "install_lbl_dlg_location";
	private static final String LBL_DLG_CREATE_DS = "install_lbl_dlg_createDS";
	private static final String LBL_DLG_CREATE_SMS = "install_lbl_dlg_createSMS";
	private static final String LBL_DLG_BROWSE = "install_lbl_dlg_browse";
	private static final String LBL_DLG_CANCEL = "install_lbl_dlg_cancel";
	private static final String LBL_DLG_INSTALL = "install_lbl_dlg_install";
	
	//locale
	private static final String LBL_LOCALE = "locale";

	static final String JRE_ZIP_FILE = "jre.zip";
	static final String NO_JRE_FLAG = "-nojre";
	
	/**
	 * default values for parameters, overridden by calling page
	 */
	String serverIP;
        String serverPath = "/ma/Install/";
	String baseDictionaryPath = "/ma/locales/";
	String dictionaryPath = "/ma/locales/english_united_states/";
	String packagePath = "Package/";
	String supportPath = "Support/";
	String scriptFile = "installscript.txt";
	private String fullScriptFile = packagePath + scriptFile;

	// Maybe this should be System.getProperty("user.dir")?
	private String tempInstallDir="C:\\";
        
	String primaryIP = "";
        String secondaryIP = "";
        String primaryPort = "";

	/**
	 * default values for progress messages, overridden by calling page
	 */
	private String label_Initializing = "Initializing";
        String label_Downloading = "Downloading Files";
	String label_Unzipping = "Unzipping Files";
	String label_Configuring = "Configuring";
	String label_InstallSuccess = "Install Completed Successfully";
        String label_InstallCancelled = "Install Cancelled by User";
	String label_InstallError = "Error on Install. Please consult Admin";
	private String label_Finished = "It is now OK to close the browser window.";
	String label_dlg_Title = "Cisco IPMA Assistant Console Installation";
	
	private String label_dlg_Location = "Location to Install:";
	private String label_dlg_CreateDS = "Create Desktop Shortcut";
	private String label_dlg_CreateSMS = "Create StartMenu Shortcut";
	private String label_dlg_Browse = "Browse...";
	private String label_dlg_Cancel = "Cancel";
	private String label_dlg_Install = "Install";
	
	/**
	 * varaibles for Installer operations
	 */
	String locale = "english_united_states";

	static final String scriptExecutable = "WScript";
	static final String shortcutProg= "CreateShortcut.js";
	static final String uninstallerScript1 = "Uninstaller.wsf";
	static final String uninstallerScript2 = "Uninstaller.js";
	static final String uninstallerProg= "IPMAConsoleUninstall.exe";
	static final String uninstallerDictTarget= "UninstallerDict.js";
	static final String uninstallerDictSource= "maDictionaryPhone.js";
	private static final String installLogFile = "InstallLog.txt";
	static final String configFileName = "data\\GlobalSettings.xml";
	
	private static TextArea textArea = new TextArea();
	private static Canvas canvas;
	
	public static Graphics cg;
	
	private static String log;
	
	public static ProgressBar pb;
	public static StatusLine title;
	public static StatusLine status;
	public static StatusLine currentFileLine;
	
	public static boolean newJava = false;
	public static boolean msJava = true;
	
	Frame parentFrame;

	private int threadnum = 0;
		
	/*
	 * getAppletParameter
	 *  
	 * A routine to retrieve values from the applet parameters defined in the
	 * calling page. If the value returned is null or blank, use the default
	 * value (set when defining the variables).
	 */
	private String getAppletParameter(String paramName, String paramDefault){
	    String out= new String();
	    try{
	    	out= getParameter(paramName);
		    if (out== null){
		    	log+="Parameter: " + paramName + " returned null, using default\n";
			    out= paramDefault;
		    } else if (out.length()< 1 || out.equalsIgnoreCase("null")){
		    	log+="Parameter: " + paramName + " DNE, using default\n";		    
			    out= paramDefault;
		    }
	    } catch(Exception e){
	    	log+="Error getting parameter: " + paramName + " - " + e + "\n";
	    	out= paramDefault;
	    }
	    log+=paramName + " = " + out + "\n";
	    return out;
	}
	
	public void showTrace(){
	    textArea.setVisible(true);       
	}
	
	public static void printMessage(String line){
	    textArea.append(line + "\n");
	}
	    
	/*
	 * showFinish
	 * Print a small message to the applet saying that it is OK to close the window.
	 */
	void showFinishMessage(){
		   StatusLine finish = new StatusLine(label_Finished);
	        finish.setPos(75, 140);
	        finish.draw(cg);
	}
	 
	/*
	 * saveLog
	 * Write the log to the disk so the end user can view it for debugging purposes.
	 */
	public void saveLog(String localPath){
		try{
			// The log saved is the text area contents, not the log field. localPath must already
			// end with a separator, because the file name is appended directly.
			writeFile(localPath + installLogFile, textArea.getText());
		}catch (IOException ioe){
			printMessage("Error writing logfile: " + ioe);
		}
	}
	 
	/*
	 * readParameters
	 * 
	 * Reads static defined parameters from calling page. These parameters usually do
	 * not change. Calls readStatusLocalization to read the localized status strings.
	 */
	private void readParameters() throws Exception{
		log+="Getting parameters...\n";
	    //Parameter DNE in calling page, abort installation
	    serverIP = new String();
	    try{
	    	serverIP= getParameter(SERVER_IP);
		    // serverIP has no default. A missing parameter makes getParameter return null, so this
		    // call throws and the catch turns it into the same abort as a literal "null".
		    if (serverIP.equalsIgnoreCase("null")){
		    	throw new Exception("Parameter not specified by calling page.");
		    } 
	    } catch(Exception e){
	    	throw new Exception("Could not read serverIP parameter: "+e.getMessage());
	    }
	    
	    log+="Server IP is " + serverIP + "\n";

	    //read in all the different constants from the calling page
	    serverPath= getAppletParameter(SERVER_PATH, serverPath);
	    packagePath= getAppletParameter(PACKAGE_PATH, packagePath);
	    scriptFile= getAppletParameter(SCRIPT_FILE, scriptFile);	    
	    primaryIP=getAppletParameter(PRIMARY_IP, primaryIP);
	    secondaryIP=getAppletParameter(SECONDARY_IP, secondaryIP);
	    primaryPort=getAppletParameter(PRIMARY_PORT, primaryPort);
	    locale=getAppletParameter(LBL_LOCALE, locale);
	    
	    //load in the localized status strings from the calling page
	    readStatusLocalization();
	}
	
	/**
	 * This draws onto the canvas Graphics rather than g, so the feedback objects appear in the top
	 * grid cell. Objects not yet created are skipped.
	 */
	public void paint(Graphics g){
	    if (pb!= null) pb.draw(cg);
	    if (title!= null) title.draw(cg);
	    if (status!= null) status.draw(cg);
	}
	
	public void writeFile(String fileName, String fileText) throws IOException{
	    //open output stream and get ready to write
	    FileOutputStream fout= new FileOutputStream(fileName);
	    
	    //write our salient information to a file
	    fout.write(fileText.getBytes());
	    fout.flush();
	    
	    //close
	    try{
	        if (fout!= null) fout.close();
	    } catch (IOException e){}
	}
	    
	/*
	 * readDialogLocalization
	 * 
	 * This function specifically deals with localization of the dialog strings in the InstallerAppDialog.
	 * Pulls in the proper values from calling page, converts unicode representations to plain strings, and
	 * dumps the new labels into the InstallAppDialog.
	 */
	void readDialogLocalization(InstallAppDialog iad) throws Exception{
            //retrieve from calling page
            iad.label_dlg_Location= interpretLocalString(getAppletParameter(LBL_DLG_LOCATION, label_dlg_Location));
            iad.label_dlg_CreateDS= interpretLocalString(getAppletParameter(LBL_DLG_CREATE_DS, label_dlg_CreateDS));
            iad.label_dlg_CreateSMS= interpretLocalString(getAppletParameter(LBL_DLG_CREATE_SMS, label_dlg_CreateSMS));
            iad.label_dlg_Browse= interpretLocalString(getAppletParameter(LBL_DLG_BROWSE, label_dlg_Browse));
            iad.label_dlg_Cancel= interpretLocalString(getAppletParameter(LBL_DLG_CANCEL, label_dlg_Cancel));
            iad.label_dlg_Install= interpretLocalString(getAppletParameter(LBL_DLG_INSTALL, label_dlg_Install));
            
            //reinitialize the Install Dialog so that it will reflect the new strings we've loaded
            iad.setLabels();
        } // readDialogLocalization

	    /** 
	     * interpretLocalString
	     * 
	     * This function takes in a String as it is retrieved from the calling page,
	     * and it converts any unicode escape sequences in the input string to characters,
	     * returning the converted string as the result of the function.
	     * 
	     */
	    private String interpretLocalString(String in){
        	// The input must not be null. Text without any escape is returned unchanged through
        	// the tail copy below.
        	String out= "";
        	String escape_seq= "\\u";
        	int i, j, l;
        	int ucInt;
        	
        	l= in.length();
        	i= in.indexOf(escape_seq);
        	j= 0;
        	
        	while (i>=0){
        		//first take the portion of the old string from j up to i and add it
        		//to the output string
        		out+= in.substring(j, i);
        		
        		//now convert the unicode value from i+2.... i+5 to a String and add to the output
        		if (i+6<=l){
        			ucInt= Integer.parseInt(in.substring(i+2, i+6),16);
        			out+=(char)(ucInt);
        		}
        		
        		//reset j for next go around
        		j=i+6;
        		i=in.indexOf(escape_seq, i+1);
        	}
        	
        	if (j<l){
        		out+=in.substring(j);
        	}
        	
        	return out;
	    }
	    
    /**	
	 * start the install process
	 */
	public void start(){
	    // The browser may call start() again on revisits. Only the first call launches the install
	    // thread, so the install never runs twice in one applet instance.
	    threadnum++;
	    
	    if (threadnum==1){
	        // The thread builds its dialog in its constructor from parentFrame, so this relies on
	        // init() having set parentFrame first.
	        Thread installThread = new InstallerThread(this, log, textArea);
	        try{
	        	printMessage("Starting install thread number " + threadnum);
	            installThread.start();
	        }catch(Exception e){
	            printMessage("Error starting install thread number " + threadnum + ": " + e.toString());
	        }
	    }
	}
	
	public void deleteFile(String fileName){
	    try{
	    	File f=new File(fileName);
	    	f.delete();
			printMessage("Successfully deleted file: " + fileName);
	    }catch(Exception e){
	    	printMessage("Error deleting file- " + fileName + " : " + e);
	    }
	}
	
	public void init(){
	    boolean abort = false;
	    
	    log= "Starting Install Applet...\n";
	    
	    //first thing to do, let's set the background to white and the font to
	    //Arial normal 12pt.
	    setBackground(Color.white);
	    Font font = new Font("Arial",Font.PLAIN,12);
	    setFont(font);
	    
	    //First off, let's see what version of SUN/Netscape java we're dealing with.
	    //We have to do this because the signed applets are very different beasts for
	    //the two different JVM's
	    
	    //get environment strings
	    String javaVersion= System.getProperty("java.version");
	    log+="Java version: " + javaVersion + "\n";
	    
	    String javaVendor= System.getProperty("java.vendor");
	    log+="Java vendor: " + javaVendor + "\n";
	 
	    //Versions comparing at or above "1.2" are treated as the newer JVMs.
	    newJava= (javaVersion.compareTo("1.2")>=0);
	    
	    //Microsoft JVM is identified by the vendor string.
	    msJava= (javaVendor.indexOf("Microsoft")>=0);
	    
	    //if we're running the old Netscape JVM, request the privileges up front
	    //to get the dialog box askin' for permissions out of the way.
	    if (!newJava){
	        log+="Requesting privileges...\n";
	        PrivilegeManager.enablePrivilege("UniversalConnect");
		    PrivilegeManager.enablePrivilege("UniversalFileAccess");
		    PrivilegeManager.enablePrivilege("UniversalExecAccess");
	    }
	    
	    // read in parameters from calling page
	    try{
	    	readParameters();
	    } catch(Exception e){
	    	log+=e.getMessage() + "\n";
	    	log+="Aborting install...\n";
	    	abort=true;
	    }
	    //initialize textarea
	    Font textFont = new Font("Arial",Font.PLAIN,12);
	    textArea.setFont(textFont);
	    canvas = new Canvas();
	    
	    setLayout(new GridLayout(2,1,10,10));

	    add(canvas);
	    add(textArea);
	    
	    textArea.setVisible(false);
	    // This copies everything logged before the text area existed. From here on, printMessage
	    // appends straight to the text area.
	    textArea.setText(log);

	    // This is taken only after the canvas is added, because AWT gives no Graphics for a
	    // component that is not yet in a displayable container. All drawing goes through this one
	    // Graphics.
	    cg= canvas.getGraphics();
	    
	    //---
	    //set up our visual feedback objects
	    //---
	    try{
            pb= new ProgressBar(0f, 100f);
            pb.setPos(50, 50);
            pb.setSize(300, 25);
        } catch (Exception e){
            log+="Error creating progress bar: " + e + "\n";
        }
        
        title= new StatusLine(label_dlg_Title);
        title.setPos(75, 20);
        
        status= new StatusLine(label_Initializing);
        status.setPos(75, 100);
        
        currentFileLine= new StatusLine("");
        currentFileLine.setPos(90, 120);
        
        Container parent= this.getParent();
        // This walks up the container chain to the enclosing Frame, which becomes the owner of the
        // install dialog.
        while (!(parent instanceof Frame)){
        	parent=parent.getParent();
        }
        
        parentFrame= (Frame)parent;
	    if (abort) stop();
	} // init
	
	/*
	 * readStatusLocalization
	 * 
	 * This function specifically deals with localization of the status strings.
	 * Pulls in the proper values from calling page, converts unicode representations to plain strings, and
	 * dumps the new labels into the InstallApplet.
	 */
	private void readStatusLocalization() throws Exception{
		label_Initializing= interpretLocalString(getAppletParameter(LBL_INIT, label_Initializing));
		label_Downloading= interpretLocalString(getAppletParameter(LBL_DOWNLOAD, label_Downloading));
		label_Unzipping= interpretLocalString(getAppletParameter(LBL_UNZIP, label_Unzipping));
		label_Configuring= interpretLocalString(getAppletParameter(LBL_CONFIG, label_Configuring));
		label_InstallSuccess= interpretLocalString(getAppletParameter(LBL_SUCCESS, label_InstallSuccess));
		label_InstallCancelled= interpretLocalString(getAppletParameter(LBL_CANCEL, label_InstallCancelled));
		label_InstallError= interpretLocalString(getAppletParameter(LBL_ERROR, label_InstallError));
		label_Finished= interpretLocalString(getAppletParameter(LBL_FINISH, label_Finished));
		label_dlg_Title= interpretLocalString(getAppletParameter(LBL_DLG_TITLE, label_dlg_Title));
	}
	
	static class InstallerThread extends Thread{
		private InstallAppDialog iad;
		public String logString;
		private final InstallerApplet applet;
		
		
		public InstallerThread(InstallerApplet applet, String log, TextArea textA){
			this.applet= applet;
			iad= new InstallAppDialog(applet.parentFrame, applet.label_dlg_Title);
			logString=log;
		}
		
		private void setShortcuts(String execName, boolean ds, boolean sms, String path, boolean noJRE){
			Runtime rt = Runtime.getRuntime();
			
			String execFullPath= path+execName;
			// Arguments are positional: script, target executable, optional -a "-nojre", desktop
			// flag, start-menu flag, then a fixed true. For path C:\App\ and App.exe, with only
			// the desktop shortcut chosen, the command is WScript "C:\App\CreateShortcut.js"
			// "C:\App\App.exe" true false true.
			String command= scriptExecutable + " \"" + path + shortcutProg + "\"";
			command+= " \"" + execFullPath + "\"";
                        
                        if(noJRE){
                        	command += " -a \"" + NO_JRE_FLAG + "\"";
                        }
                        
                        if (ds){
				command+= " true";
			} else {
				command+= " false";
			}
			
			if (sms){
				command+=" true";
			} else {
				command+=" false";
			}
			command +=" true";
			
			InstallerApplet.printMessage("\nCalling shortcut script: " + command);
			
			try{
				// Runtime.exec returns once the process is launched and does not wait for it. The
				// message below therefore reports the launch, not the script's outcome.
				rt.exec(command);
				if (ds || sms){
					InstallerApplet.printMessage("Created shortcuts");
				}
			} catch (Exception e){
				InstallerApplet.printMessage("Error setting shortcut: " + e.getMessage());
			}
		}
		
		public void run(){
			boolean permissionsGranted = false;
			boolean error = false;
			
			InstallerApplet.printMessage("\nStarting Install Thread");
			
			//FIRST: set priveleges
			InstallerApplet.printMessage("Getting privileges if necessary...");
			if (!InstallerApplet.newJava){
				PrivilegeManager.enablePrivilege("UniversalConnect");
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
				PrivilegeManager.enablePrivilege("UniversalExecAccess");
			}
			
			//SECOND: check priveleges, in case they're not granted (PM will sometimes fail if it won't
			//present a dialog box)
			
			//If Netscape (Old java) check the granted privileges
			if (!InstallerApplet.newJava){
				try{
					PrivilegeManager.checkPrivilegeGranted("UniversalConnect");
					PrivilegeManager.checkPrivilegeGranted("UniversalFileAccess");
					PrivilegeManager.checkPrivilegeGranted("UniversalExecAccess");
					permissionsGranted= true;
				}catch(ForbiddenTargetException fte){
					permissionsGranted = false;
					InstallerApplet.printMessage("ForbiddenTargetException caught!: " + fte);
				}catch(Exception e){
					// Any exception other than ForbiddenTargetException leaves permissionsGranted
					// false, so the install is reported as cancelled.
					InstallerApplet.printMessage("Error checking old permissions: " + e);
				}
			} else {
				//If not Netscape (New Java) check write, read and exec permissions with the security manager
				try{
					// With no security manager installed, everything is treated as granted. The
					// paths and program named here serve only as sample targets for the permission
					// checks.
					SecurityManager sm = System.getSecurityManager();
					if (sm!=null){
						sm.checkWrite("C:/temp.txt");
						sm.checkRead("C:/Program Files/");
						sm.checkExec("notepad.exe");
					}
					permissionsGranted=true;
				}catch(SecurityException se){
					permissionsGranted=false;
					InstallerApplet.printMessage("Security Exception caught!: " + se);
				}catch(Exception e){
					InstallerApplet.printMessage("Error checking new permissions: " + e);
				}
			}
			
			//THIRD(!): Sanity check to ensure that we can run this thing!!
			if (!permissionsGranted){
				InstallerApplet.status.draw(InstallerApplet.cg, applet.label_InstallCancelled);
				applet.showFinishMessage();
				InstallerApplet.printMessage("\nInstallation Cancelled by user (permission denied)");
				return;
			} else {
				InstallerApplet.printMessage("Permission check OK");
				//paint explicitly so the feedback objects get drawn
				applet.paint(InstallerApplet.cg);
			}
	        
	        //if we do have permissions, proceed to download the install script and start installing
	        String script = "";
	        try{
	        	script = NetFileTransferClient.readRemoteFile(
					"http",
					applet.serverIP,
					applet.serverPath + applet.packagePath + applet.scriptFile);
				InstallerApplet.printMessage("Successfully downloaded install script file");
				InstallerApplet.printMessage("\nScript:");
				InstallerApplet.printMessage("--------\n");
				InstallerApplet.printMessage(script);
				InstallerApplet.printMessage("\n--------\n");
			}catch (Exception e){
				InstallerApplet.printMessage("\nError reading install script file");
				InstallerApplet.printMessage(e.toString());
				InstallerApplet.status.draw(InstallerApplet.cg, applet.label_InstallError);
				applet.paint(InstallerApplet.cg);
				// A failed script download ends the thread without the finish message and without
				// saving the log.
				return;
			}
			
			//then, parse the script
			ScriptParser sp = new ScriptParser(script);
			InstallerApplet.printMessage("Parsed install script");
			
			//set up install info dialog box with stuff from the config file
			if (sp.getShowTrace())
				applet.showTrace();
			
			iad.setLocalPath(sp.getDefaultInstallPath());
			iad.setDesktopShortcut(sp.getCreateDTShortcut());
			iad.setStartMenuShortcut(sp.getCreateSMShortcut());
			
			//show the info dialog box and await user response
			if (sp.getShowDialog()){
				try {
					applet.readDialogLocalization(iad);
				}catch (Exception e){
					InstallerApplet.printMessage("Error Localizing InstallerApp Dialog: " + e);
					// A localization failure does not stop the install. The dialog still shows
					// with whatever labels were set, and the final status becomes the error label.
					error= true;	
				}
				iad.show();
				applet.paint(InstallerApplet.cg);
				int retValue = iad.getResult();
				// any result other than INSTALL cancels the installation
				if (retValue!= InstallAppDialog.INSTALL){
					InstallerApplet.status.draw(InstallerApplet.cg, applet.label_InstallCancelled);
					applet.showFinishMessage();
					InstallerApplet.printMessage("\nInstallation Cancelled by user");
					applet.paint(InstallerApplet.cg);
					return;
				}
				applet.paint(InstallerApplet.cg);
			}
			
			// From here, step failures only set error. Every later step still runs, and the flag
			// only picks the final status label.
			long startTime = new Date().getTime();
			InstallerApplet.printMessage("Installation proceeding: " + startTime);
			InstallerApplet.printMessage("Target Directory: " + iad.getLocalPath());
			if (iad.getDesktopShortcut()) InstallerApplet.printMessage("User selected to add desktop shortcut");
			if (iad.getStartMenuShortcut()) InstallerApplet.printMessage("User selected to add startmenu shortcut");
			
			//now we're good to move all neccessary files over			
			InstallerApplet.pb.setProgress(10f);
			applet.paint(InstallerApplet.cg);
			InstallerApplet.status.draw(InstallerApplet.cg, applet.label_Downloading);
			
			// move over "install" files
			Vector fileList = sp.getFileList();
			
			// Both the plain file list and the zip list are fetched from serverPath + packagePath
			// into the chosen local path.
			if(fileList.size() > 0){
				FileMover fileMover= new FileMover(
					fileList, 
					applet.serverIP, 
					applet.serverPath + applet.packagePath, 
					iad.getLocalPath(), 
					false, 
					InstallerApplet.pb,
					InstallerApplet.cg,
					10f,
					20f,				
					InstallerApplet.currentFileLine);
				fileMover.installFiles();
			}
                        
                        InstallerApplet.pb.setProgress(20f);
			applet.paint(InstallerApplet.cg);
			
			boolean noJRE = sp.getNoJRE();
                        Vector zipFileList = sp.getZipFileList();
			if(zipFileList.size() > 0){
				//If JRE is specified NOT to be installed, remove it from the list.
                                if(noJRE){
                                	InstallerApplet.printMessage("Examining zip file install list for JRE.zip...");
                                	int i = 0;
                                	// The index only advances when nothing is removed, because
                                	// removeElementAt shifts the later elements down. This removes
                                	// every case-insensitive match of jre.zip, including adjacent
                                	// duplicates.
                                	while(i < zipFileList.size()){
                                		if(((String)zipFileList.elementAt(i)).equalsIgnoreCase(JRE_ZIP_FILE)){
                                			InstallerApplet.printMessage("Removing JRE from zip file install list");
                                			zipFileList.removeElementAt(i);
                                			continue;
                                		}
                                		i++;
                                	}
                                }
                                
				FileMover fileMover = new FileMover(
					zipFileList, 
					applet.serverIP, 
					applet.serverPath + applet.packagePath, 
					iad.getLocalPath(), 
					false, 
					InstallerApplet.pb,
					InstallerApplet.cg,
					20f,
					60f,
					InstallerApplet.currentFileLine);
				fileMover.installFiles();
			}
			
			InstallerApplet.pb.setProgress(60f);
			InstallerApplet.pb.draw(InstallerApplet.cg);
			
			// move over supporting files
			Vector silentList = new Vector();
			silentList.addElement(shortcutProg);
			silentList.addElement(uninstallerScript1);
			silentList.addElement(uninstallerScript2);
			silentList.addElement(uninstallerProg);
			
			// Support files come from supportPath, not packagePath.
			FileMover supportFileMover= new FileMover(
				silentList,
				applet.serverIP,
				applet.serverPath + applet.supportPath,
				iad.getLocalPath(),
				true,
				InstallerApplet.pb,
				InstallerApplet.cg,
				60f,
				68f,
				InstallerApplet.currentFileLine);
			supportFileMover.installFiles();
			
			InstallerApplet.pb.setProgress(68f);
			InstallerApplet.pb.draw(InstallerApplet.cg);
				
			// move over the uninstaller strings dictionary. if the locale is the default,
			// do not change the dictionaries path. otherwise, append the locale to
			// baseDictionaryPath (indicates where to find the uninstaller string file)
			if (!(applet.locale.equals("english_united_states")) && !applet.locale.equals("")){
				applet.dictionaryPath= applet.baseDictionaryPath + applet.locale + "/";
			}
			
			FileMover dictionaryFileMover= new FileMover(uninstallerDictSource, uninstallerDictTarget, applet.serverIP,
					applet.dictionaryPath, iad.getLocalPath(), true, InstallerApplet.cg, 
					InstallerApplet.currentFileLine);

			dictionaryFileMover.installFiles();

			InstallerApplet.pb.setProgress(70f);
			InstallerApplet.pb.draw(InstallerApplet.cg);

			InstallerApplet.status.draw(InstallerApplet.cg, applet.label_Unzipping);

			// This uses the list after the JRE filtering above, so a skipped jre.zip is neither
			// downloaded nor unzipped.
			if(zipFileList.size() > 0){
				InstallerApplet.printMessage("\nUnzipping files...");
				for (int i= 0; i< zipFileList.size(); i++){
					String zipFile= (String) zipFileList.elementAt(i);
					InstallerApplet.printMessage("Unzipping " + zipFile + " to " + iad.getLocalPath());
					try{
						Unzipper uz= new Unzipper();
						int result= uz.unzipFileInPlaceandVerifyFromNetWithStatus(
								iad.getLocalPath(),
								zipFile,
								"http",
								applet.serverIP,
								applet.serverPath + applet.packagePath,
								InstallerApplet.currentFileLine,
								InstallerApplet.cg);
                                                if (result== Unzipper.VERIFY_FAILED){
                                                	InstallerApplet.printMessage("Verify Failed");
                                                	error=true;
                                                }else {
                                                	InstallerApplet.printMessage("Unzip operation verified");
                                                	//if operation was a success, remove zipfile
                                                	applet.deleteFile(iad.getLocalPath() + zipFile);
                                                }
					} catch (Exception e){
						InstallerApplet.printMessage("Error unzipping: " + e);
						error=true;
					}
					// Zip progress fills the 70 to 90 band in equal steps per archive, and it
					// advances even when an archive fails. With 4 archives, after the second one
					// (i = 1) the bar is at 70 + 20 * 2/4 = 80.
					InstallerApplet.pb.setProgress(70f + 20F*((float)(i + 1) / zipFileList.size()));
					InstallerApplet.pb.draw(InstallerApplet.cg);
				}
			}
		
			InstallerApplet.pb.setProgress(90f);
			InstallerApplet.pb.draw(InstallerApplet.cg);
		
			InstallerApplet.status.draw(InstallerApplet.cg, applet.label_Configuring);
		
			// configFileName uses a Windows separator and is appended directly, so the local path
			// must end with a separator.
			String configFile= iad.getLocalPath() + configFileName;
			try{
				InstallerApplet.printMessage("Writing Config File...");
				ConfigFileWriter.writeConfigFile(configFile, applet.primaryIP, applet.secondaryIP, applet.primaryPort);
				InstallerApplet.printMessage("Successfully wrote Config File");
			} catch (Exception e){
				InstallerApplet.printMessage("Error writing Config File: " + e);
				error=true;
			}
			
			setShortcuts(sp.getExecutableFile(), iad.getDesktopShortcut(),iad.getStartMenuShortcut(),
                                iad.getLocalPath(), noJRE);
			
			InstallerApplet.pb.setProgress(100F);
			InstallerApplet.pb.draw(InstallerApplet.cg);
			applet.paint(InstallerApplet.cg);
			
			// now that we're done, endeth the installin' with *style*!
			if (error){
				InstallerApplet.status.draw(InstallerApplet.cg, applet.label_InstallError);
			}else {
				InstallerApplet.status.draw(InstallerApplet.cg, applet.label_InstallSuccess);
			}
			
			long endTime = new Date().getTime();
			InstallerApplet.printMessage("\nInstallation completed: duration- " + (endTime- startTime));
			
			// The log is saved only when the thread reaches the end. Both cancel paths return
			// before this point.
			applet.saveLog(iad.getLocalPath());
			
			iad.dispose();
                        applet.showFinishMessage();
			InstallerApplet.printMessage("It is now OK to close this browser window");
			applet.paint(InstallerApplet.cg);
		}		
	}
}
