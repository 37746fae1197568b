/*
 * Stand-in for a browser's applet host, as no browser hosts applets here. It runs the Viewer as
 * an applet in a 600 x 600 window, with the name=value arguments as its parameters and the
 * current directory as document and code base; showStatus and showDocument print what they are
 * given on standard output.
 *
 *     java -cp target/svgv.jar:target/lib/* host.AppletHost src=examples/shapes.svg
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JFrame;

import org.jalrara.svgv.display.Viewer;

public class AppletHost implements AppletStub, AppletContext
{
    private Hashtable parameters = new Hashtable();
    private Applet applet;
    private URL base;

    public AppletHost(String[] args, Applet applet) throws MalformedURLException
    {
        for (int i = 0; i < args.length; i++) {
            int index = args[i].indexOf('=');
            if (index != -1)
                parameters.put(args[i].substring(0, index), args[i].substring(index + 1));
        }
        this.applet = applet;
        base = new File(".").getAbsoluteFile().toURI().toURL();
    }

    /* AppletStub */
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return (String)parameters.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    /* AppletContext */
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    public void showStatus(String status) { System.out.println("showStatus " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return Collections.emptyIterator(); }

    public static void main(String[] args) throws MalformedURLException
    {
        Viewer viewer = new Viewer();
        viewer.setStub(new AppletHost(args, viewer));

        // as in a page, the applet has its place and size before init
        JFrame frame = new JFrame("Applet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(viewer);
        frame.setSize(600, 600);
        frame.setVisible(true);

        viewer.init();
        viewer.start();
    }
}
