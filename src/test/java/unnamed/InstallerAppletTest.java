/*
 * Drives InstallerApplet end to end: a JDK HttpServer on port 80 answers whatever paths a test
 * puts in served, AppletViewer starts the applet, and the test finds the applet's install thread,
 * answers its dialog on the event thread and joins it. Afterwards it checks the files in the
 * temporary install folder, the install log, the status text and the progress bar. The maps and
 * windows are static or global, so closeWindows clears them after every test to keep one test's
 * package out of the next.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import viewer.AppletViewer;

// Runs the applet the way its page does (viewer.AppletViewer: Frame, init, start)
// against a test web server on 127.0.0.1:80 holding each test's own small package.
public class InstallerAppletTest {

	static final String PACKAGE = "/ma/Install/Package/";
	static final String SUPPORT = "/ma/Install/Support/";
	static final String[] SUPPORT_FILES = { "CreateShortcut.js", "Uninstaller.wsf", "Uninstaller.js", "IPMAConsoleUninstall.exe" };

	static HttpServer server;
	/**
	 * Request path to response body; a path not in it gets a 404.
	 */
	static Map<String, byte[]> served = new HashMap<String, byte[]>();
	// a length to declare other than the body's: 0 for none, more for a body cut short
	static Map<String, Long> declared = new HashMap<String, Long>();
	/**
	 * Synchronized because the server's handler thread adds to it while the test thread reads it.
	 */
	static List<String> requested = Collections.synchronizedList(new ArrayList<String>());

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String location;

	@BeforeClass
	public static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			byte[] body = served.get(exchange.getRequestURI().getPath());
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				// A declared length of 0 makes the server send the body chunked with no length,
				// and a length above the body's size leaves the client reading a short body; an
				// empty body is sent as -1, no body at all.
				exchange.sendResponseHeaders(200, declared.getOrDefault(exchange.getRequestURI().getPath(), body.length == 0 ? -1L : body.length));
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stopServer(){
		server.stop(0);
	}

	@After
	public void closeWindows(){
		for (Frame f : Frame.getFrames()) f.dispose();
		served.clear();
		declared.clear();
		requested.clear();
	}

	void serve(String path, String text){
		served.put(path, text.getBytes());
	}

	void serveScript(String settings, String files) throws IOException {
		// The install path given to the applet is the temporary folder with a trailing slash, so
		// tests can append file names straight to location.
		location = tmp.getRoot().getPath() + "/";
		serve(PACKAGE + "installscript.txt", settings + "DefaultInstallPath=" + location + "\nFiles:\n" + files);
		for (String support : SUPPORT_FILES)
			serve(SUPPORT + support, "");
		serve("/ma/locales/english_united_states/maDictionaryPhone.js", "dict-en");
	}

	// serves a zip of the given entries (name, text, name, text...) and its checksum
	static void serveZip(String name, boolean rightChecksum, String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		CRC32 crc = new CRC32();
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes());
			crc.update(entries[i + 1].getBytes());
		}
		zip.close();
		served.put(PACKAGE + name, bytes.toByteArray());
		// The checksum is the decimal CRC32 over the entries' contents in order, not over the zip
		// bytes; adding 1 gives a value that cannot match.
		served.put(PACKAGE + name + ".Checksum", String.valueOf(crc.getValue() + (rightChecksum ? 0 : 1)).getBytes());
	}

	static InstallerApplet run(String... params) throws Exception {
		String[] args = new String[params.length + 1];
		args[0] = "unnamed.InstallerApplet";
		System.arraycopy(params, 0, args, 1, params.length);
		return (InstallerApplet)AppletViewer.show(args);
	}

	static Thread installThread(){
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof InstallerApplet.InstallerThread) return t;
		return null;
	}

	// the dialog once the install thread waits in its modal loop: a press before that is lost
	static InstallAppDialog awaitDialog() throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds in all.
		for (int i = 0; i < 200; i++) {
			// WaitDispatchSupport.enter on the install thread's stack means it is blocked in the
			// modal dialog's event loop.
			if (Arrays.toString(installThread().getStackTrace()).contains("java.awt.WaitDispatchSupport.enter"))
				for (Window w : Window.getWindows())
					if (w instanceof InstallAppDialog && w.isShowing()) return (InstallAppDialog)w;
			Thread.sleep(50);
		}
		throw new AssertionError("the install dialog did not show");
	}

	static void press(InstallAppDialog dialog, String action) throws Exception {
		// invokeAndWait runs the handler on the event thread and returns only after it finishes.
		EventQueue.invokeAndWait(() -> dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, action)));
	}

	static void awaitInstallThread() throws InterruptedException {
		Thread t = installThread();
		// With no install thread left there is nothing to wait for; otherwise the wait is capped
		// at 30 seconds.
		if (t != null) t.join(30000);
	}

	String installed(String name) throws IOException {
		// The name is appended as given, so tests spell nested paths with the separator the applet
		// writes.
		return new String(Files.readAllBytes(new File(location + name).toPath()));
	}

	@Test
	public void installsThePackageWithTheDialog() throws Exception {
		serveScript("ShowTrace=true\nShowDialog=true\nCreateStartMenuShortcut=false\nNoJRE=true\nExecutable=Console.bat\n",
			"Console.bat\ndocs/readme.txt\napp.zip\njre.zip\n");
		serve(PACKAGE + "Console.bat", "console");
		serve(PACKAGE + "docs/readme.txt", "readme");
		serveZip("app.zip", true, "app/", "", "app/one.txt", "one", "app/two.txt", "two");
		serveZip("jre.zip", true, "jre.txt", "jre");
		serve("/ma/locales/german_germany/maDictionaryPhone.js", "dict-de");

		InstallerApplet applet = run("serverip=127.0.0.1", "locale=german_germany", "primaryip=127.0.0.2",
			"secondaryip=127.0.0.3", "primaryport=2912", "install_lbl_dlg_location=Ort f\\u00fcr die Installation:");
		InstallAppDialog dialog = awaitDialog();
		assertEquals("Ort f\u00fcr die Installation:", dialog.label_dlg_Location);
		assertEquals(location, dialog.getLocalPath());
		assertTrue(dialog.getDesktopShortcut());
		assertFalse(dialog.getStartMenuShortcut());
		press(dialog, "INSTALL");
		awaitInstallThread();

		// Component 1 is the trace area, shown because the script sets ShowTrace.
		assertTrue(applet.getComponent(1).isVisible());
		assertEquals("console", installed("Console.bat"));
		assertEquals("readme", installed("docs\\readme.txt"));
		assertEquals("one", installed("app\\one.txt"));
		assertEquals("two", installed("app\\two.txt"));
		// The zip is removed after unpacking, and with NoJRE the JRE zip is never even requested.
		assertFalse(new File(location + "app.zip").exists());
		assertFalse(requested.contains(PACKAGE + "jre.zip"));
		for (String support : SUPPORT_FILES)
			assertTrue(support, new File(location + support).exists());
		assertEquals("dict-de", installed("UninstallerDict.js"));
		String config = installed("data\\GlobalSettings.xml");
		assertTrue(config, config.contains("<IPAddress>127.0.0.2</IPAddress><Port>2912</Port>"));
		assertTrue(config, config.contains("<Server IPAddress=\"127.0.0.3\">"));
		assertTrue(installed("InstallLog.txt").contains("Unzip operation verified"));
		assertEquals(100f, InstallerApplet.pb.getProgress(), 0f);
		assertEquals(applet.label_InstallSuccess, InstallerApplet.status.getText());

		// The expected call quotes the script and executable paths; WScript.log in the working
		// directory is re-read up to 200 times at 50 ms until the line appears.
		String shortcutCall = "\"" + location + "CreateShortcut.js\" \"" + location + "Console.bat\" -a \"-nojre\" true false true";
		File wscriptLog = new File("WScript.log");
		String calls = "";
		for (int i = 0; i < 200 && !calls.contains(shortcutCall); i++) {
			Thread.sleep(50);
			if (wscriptLog.exists()) calls = new String(Files.readAllBytes(wscriptLog.toPath()));
		}
		assertTrue(calls, calls.contains(shortcutCall));
	}

	@Test
	public void aTypedLocationIsKeptWhole() throws Exception {
		serveScript("ShowDialog=true\n", "Console.bat\n");
		serve(PACKAGE + "Console.bat", "console");

		run("serverip=127.0.0.1");
		InstallAppDialog dialog = awaitDialog();
		// The path field is the second component of the dialog's first container.
		TextField field = (TextField)((Container)dialog.getComponent(0)).getComponent(1);
		EventQueue.invokeAndWait(() -> field.setText(location + "typed"));
		press(dialog, "INSTALL");
		awaitInstallThread();

		// The typed path has no trailing slash, yet the file lands inside typed/, so the whole
		// text is used as the folder.
		assertEquals("console", installed("typed/Console.bat"));
	}

	@Test
	public void cancelInstallsNothing() throws Exception {
		serveScript("ShowDialog=true\n", "Console.bat\n");
		serve(PACKAGE + "Console.bat", "console");

		InstallerApplet applet = run("serverip=127.0.0.1");
		press(awaitDialog(), "CANCEL");
		awaitInstallThread();

		assertFalse(applet.getComponent(1).isVisible());
		// Nothing at all is written to the install folder, not even the log.
		assertEquals(0, tmp.getRoot().list().length);
		assertEquals(applet.label_InstallCancelled, InstallerApplet.status.getText());
	}

	@Test
	public void withoutServerIPTheInstallFails() throws Exception {
		// No page parameters at all, so serverip is missing.
		InstallerApplet applet = run();
		awaitInstallThread();

		assertTrue(((TextArea)applet.getComponent(1)).getText().contains("Could not read serverIP parameter"));
		assertEquals(applet.label_InstallError, InstallerApplet.status.getText());
	}

	@Test
	public void missingFilesAndBadChecksumsAreLoggedAndTheRestInstalls() throws Exception {
		// Each entry meets one failure: ".." leaves the install path, missing.txt gets a 404,
		// cut.txt declares 100 bytes but sends 3, and bad.zip carries a wrong checksum; after.txt
		// shows the list goes on past them.
		serveScript("ShowDialog=false\n", "..\nmissing.txt\ncut.txt\nafter.txt\nbad.zip\n");
		serve(PACKAGE + "cut.txt", "cut");
		declared.put(PACKAGE + "cut.txt", 100L);
		serve(PACKAGE + "after.txt", "after");
		serveZip("bad.zip", false, "inside.txt", "inside");

		InstallerApplet applet = run("serverip=127.0.0.1");
		awaitInstallThread();

		String log = installed("InstallLog.txt");
		assertTrue(log, log.contains("Target file is outside the install path: .."));
		assertTrue(log, log.contains("IO Error: java.io.FileNotFoundException"));
		assertTrue(log, log.contains("Error installing file - missing.txt"));
		assertFalse(log, log.contains("Successfully installed file - missing.txt"));
		assertTrue(log, log.contains("Only read 3 bytes, expected 100 bytes"));
		assertEquals("after", installed("after.txt"));
		assertTrue(log, log.contains("Verify Failed"));
		// A zip that fails verification is kept, though its contents were still unpacked.
		assertTrue(new File(location + "bad.zip").exists());
		assertEquals("inside", installed("inside.txt"));
		assertEquals(applet.label_InstallError, InstallerApplet.status.getText());
	}

	@Test
	public void aPre12BrowserJVMUsesItsPrivilegesAndSmallChunks() throws Exception {
		serveScript("ShowDialog=false\n", "big.bin\ncut.txt\n");
		byte[] big = new byte[5000];
		new Random(1).nextBytes(big);
		served.put(PACKAGE + "big.bin", big);
		// A declared length of 0 sends big.bin chunked, with no length to go by; its 5000 seeded
		// random bytes must still arrive intact.
		declared.put(PACKAGE + "big.bin", 0L);
		serve(PACKAGE + "cut.txt", "cut");
		declared.put(PACKAGE + "cut.txt", 100L);

		String version = System.getProperty("java.version");
		// The old version is set only around run, which calls init and start, and restored in
		// finally so later tests see the real one.
		System.setProperty("java.version", "1.1.8");
		try {
			run("serverip=127.0.0.1");
		} finally {
			System.setProperty("java.version", version);
		}
		awaitInstallThread();

		assertFalse(InstallerApplet.newJava);
		assertFalse(InstallerApplet.msJava);
		String log = installed("InstallLog.txt");
		// These lines come from the netscape.security path, answered here by the stubs that grant
		// every privilege.
		assertTrue(log, log.contains("Requesting privileges..."));
		assertTrue(log, log.contains("Permission check OK"));
		assertArrayEquals(big, Files.readAllBytes(new File(location + "big.bin").toPath()));
		assertTrue(log, log.contains("Only read 3 bytes, expected 100 bytes"));
	}
}
