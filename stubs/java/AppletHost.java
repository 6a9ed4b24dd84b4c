import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;

/**
 * STAND-IN for the browser's applet plug-in, which these machines lack: it creates the applet
 * named first, hands it the page parameters given as NAME=VALUE, calls init() and shows it in a
 * frame. Nothing more of an applet host is offered.
 * java AppletHost appletGridCom Log=1 CERN=<DN> RDIG=<DN>
 */
public class AppletHost implements AppletStub {

    Hashtable params = new Hashtable();

    public String getParameter(String name) {
	return (String) params.get(name);
    }

    public boolean isActive() {
	return true;
    }

    public URL getDocumentBase() {
	return getCodeBase();
    }

    public URL getCodeBase() {
	try {
	    return new File(".").toURI().toURL();
	} catch (Exception e) {
	    return null;
	}
    }

    public AppletContext getAppletContext() {
	return null;
    }

    public void appletResize(int width, int height) {
    }

    public static Applet start(String[] args) throws Exception {
	AppletHost host = new AppletHost();
	for (int i = 1; i < args.length; i++) {
	    int eq = args[i].indexOf('=');
	    host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
	}
	Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
	applet.setStub(host);
	applet.init();
	JFrame frame = new JFrame(args[0]);
	frame.getContentPane().add(applet);
	frame.setSize(600, 100);
	frame.setVisible(true);
	applet.start();
	return applet;
    }

    public static void main(String[] args) throws Exception {
	start(args);
    }
}
