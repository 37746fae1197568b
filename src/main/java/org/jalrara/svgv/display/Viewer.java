package org.jalrara.svgv.display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.jalrara.svgv.reader.SvgDocument;

/**
 * The SVG viewer: a Canvas showing a document, with a StatusBar below it. It runs as a window
 * from main, or as an applet showing the document named by the parameter "src".
 */
public class Viewer extends JApplet implements ActionListener
{
    // true when started from main rather than by an applet host
    boolean invokedStandalone = false;
    // where the document on show came from
    String currentPath = "";

    Canvas canvas = new Canvas();
    StatusBar statusBar = new StatusBar();

    public void init()
    {
        canvas.setBackground(Color.white);
        getContentPane().add(canvas, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        PanMouseHandler panHandler = new PanMouseHandler(canvas);
        canvas.addMouseListener(panHandler);
        canvas.addMouseMotionListener(panHandler);
        LinkToMouseHandler linkHandler = new LinkToMouseHandler(canvas, this);
        canvas.addMouseListener(linkHandler);
        canvas.addMouseMotionListener(linkHandler);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        addMenuItem(fileMenu, "Open...");
        addMenuItem(fileMenu, "Print...");
        if (invokedStandalone)
            addMenuItem(fileMenu, "Exit");
        menuBar.add(fileMenu);
        JMenu viewMenu = new JMenu("View");
        addMenuItem(viewMenu, "Zoom In");
        addMenuItem(viewMenu, "Zoom Out");
        addMenuItem(viewMenu, "Zoom All");
        menuBar.add(viewMenu);
        setJMenuBar(menuBar);

        if (!invokedStandalone) {
            String src = getParameter("src");
            if (src != null) {
                try {
                    // src is relative to the page that holds the applet
                    loadDocument(new URL(getDocumentBase(), src).toString());
                } catch (MalformedURLException e) {
                    showStatus("Cannot load " + src);
                }
            }
        }
    }

    private void addMenuItem(JMenu menu, String label)
    {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(this);
        menu.add(item);
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        if (command.equals("Open...")) {
            JFileChooser chooser = new JFileChooser(".");
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                loadDocument(chooser.getSelectedFile().getPath());
        }
        else if (command.equals("Print..."))
            canvas.print();
        else if (command.equals("Exit"))
            System.exit(0);
        else if (command.equals("Zoom In"))
            canvas.zoom(0.5);
        else if (command.equals("Zoom Out"))
            canvas.zoom(2);
        else if (command.equals("Zoom All"))
            canvas.zoomAll();
    }

    /**
     * Shows the message in the status bar.
     */
    public void showStatus(String message)
    {
        statusBar.showStatus(message);
    }

    /**
     * Reads the document at url and shows it fitted to the canvas. A document that can't be read
     * leaves the drawing as it was.
     */
    public void loadDocument(String url)
    {
        SvgDocument svg = new SvgDocument();
        if (!svg.readSvgUrl(url)) {
            showStatus("Cannot load " + url);
            return;
        }
        // zoomAll fits the drawing to the canvas, so the canvas is laid out first
        validate();
        canvas.setGraphic(svg.getSvgGraphics());
        canvas.zoomAll();
        canvas.draw();
        currentPath = url;

        Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
        if (invokedStandalone && frame != null)
            frame.setTitle(svg.getSvgTitle() != null ? svg.getSvgTitle() : url);
    }

    public static void main(String[] args)
    {
        Viewer viewer = new Viewer();
        viewer.invokedStandalone = true;
        viewer.init();

        JFrame frame = new JFrame("svgv");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(viewer);
        frame.setSize(600, 600);
        frame.setVisible(true);

        if (args.length > 0)
            viewer.loadDocument(args[0]);
    }
}
