/*
 * Builds and runs a fixed-size Swing window that takes an input path and an output path, hands
 * them to a ConversionManager, and shows everything the program prints to standard output in a
 * read-only log area. Widgets are created lazily by getters that set their pixel bounds and, for
 * buttons, wire an ActionListener to a private handler; initComponents adds them to a null-layout
 * frame. The constructor must run initComponents before redirecting System.out, because the
 * redirecting stream writes through getTextareaLog. main installs a look and feel first, then
 * builds and shows the frame on the event-dispatch thread. Convert starts a conversion, the Select
 * buttons fill the path fields from a file chooser, and the remaining buttons open web pages in
 * the default browser.
 */
package com.zenravio.videoconverter;

import ivolo.metamorph.Conversion;
import ivolo.metamorph.ConversionManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Video converter main window
 * 
*/
public class ZenravioVideoConverterFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    //top banner
    private JButton btnTopBanner;

    //bottom links
    private JButton btnFacebook;
    private JButton btnTechnimi;
    private JButton btnTwitter;
    private JPanel panelLinks;

    /**
     * Like the other widget fields, this stays null until its getter first runs, so code that may
     * run before initComponents must go through the getter rather than read the field.
     */
    private JScrollPane scrollPaneLog;
    private JLabel lblOutputFile;
    private JLabel lblInputFile;
    private JTextField txtInputFile;
    private JButton btnInputFile;
    private JButton btnOutputFile;
    private JTextField txtOutputFile;
    private JButton btnStartConverting;
    private JButton btnHelp;
    private JTextArea txtareaLog;
    private JButton btnMoreDownloads;

    /**
     * installLnF tries this class name; on platforms where it cannot be loaded, setLookAndFeel
     * throws and the look and feel already active is kept.
     */
    private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

    /**
     * After the widgets exist, System.out is replaced for the whole JVM, so any later println
     * anywhere in the program, including the completion banner, lands in this window's log.
     */
    public ZenravioVideoConverterFrame() {
        initComponents();

        // redirect standard output into the log area
        OutputStream out = new OutputStream()
        {
            // Single-byte writes append the byte as one char and then scroll to the end like the
            // bulk write below.
            @Override
            public void write(int b) throws IOException
            {
                getTextareaLog().append(String.valueOf((char)b));
                // Moving the caret to the document length makes the enclosing scroll pane follow
                // the newest text.
                getTextareaLog().setCaretPosition(getTextareaLog().getDocument().getLength());
            }
            @Override
            public void write(byte[] b, int off, int len)
            {
                // Bulk writes decode the given byte range with the platform default charset, so a
                // multi-byte character written in one call stays intact.
                getTextareaLog().append(new String(b, off, len));
                getTextareaLog().setCaretPosition(getTextareaLog().getDocument().getLength());
            }

        };
        // Autoflush true pushes each println into the text area at once instead of holding it in a
        // buffer. System.err is left alone, so stack traces and the look-and-feel message still go
        // to the console, not the log.
        System.setOut(new PrintStream(out, true));
    }

    /**
     * The frame uses absolute positioning, so every child's setBounds decides where it appears.
     * The 500x400 size matches the 500-wide banner and the links panel at y 324 with height 76,
     * which ends exactly at 324 + 76 = 400.
     */
    private void initComponents() {
        setTitle("Acmesoft Video Converter 1.0");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/ZenravioVideoConverterIcon.png"))); //$NON-NLS-1$
        setResizable(false);
        // JFrame forwards setLayout to its content pane; with a null layout a child without bounds
        // would have zero size and not show.
        setLayout(null);
        add(getBtnTopBanner());
        add(getPanelLinks());
        add(getLblOutputFile());
        add(getBtnOutputFile());
        add(getTxtOutputFile());
        add(getTxtInputFile());
        add(getLblInputFile());
        add(getBtnInputFile());
        // Adding the scroll pane also creates the log text area that the constructor's output
        // stream then writes into.
        add(getScrollPaneLog());
        add(getBtnStartConverting());
        add(getBtnHelp());
        setSize(500, 400);
    }

    /**
     * Not added by initComponents directly; it reaches the window only through getPanelLinks.
     * Border and content area are turned off so only the image shows, and the rollover icon swaps
     * in the glow image on hover.
     */
    private JButton getBtnMoreDownloads() {
        if (btnMoreDownloads == null) {
            btnMoreDownloads = new JButton();
            // The leading slash makes getResource look the image up at the classpath root rather
            // than next to this class's package.
            btnMoreDownloads.setIcon(new ImageIcon(getClass().getResource("/more_downloads_small.png"))); //$NON-NLS-1$
            btnMoreDownloads.setToolTipText("More downloands from Acmesoft.");
            btnMoreDownloads.setBorderPainted(false);
            btnMoreDownloads.setOpaque(false);
            btnMoreDownloads.setBorder(null);
            btnMoreDownloads.setContentAreaFilled(false);
            btnMoreDownloads.setRolloverIcon(new ImageIcon(getClass().getResource("/more_downloads_small_glow.png"))); //$NON-NLS-1$
            btnMoreDownloads.setIconTextGap(0);
            btnMoreDownloads.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnMoreDownloadsActionActionPerformed(event);
                }
            });
        }
        return btnMoreDownloads;
    }

    /**
     * Read-only stops the user from typing into the log; append still works because it changes the
     * document directly and ignores the editable flag.
     */
    private JTextArea getTextareaLog() {
        if (txtareaLog == null) {
            txtareaLog = new JTextArea();
            txtareaLog.setEditable(false);
        }
        return txtareaLog;
    }

    private JButton getBtnHelp() {
        if (btnHelp == null) {
            btnHelp = new JButton();
            btnHelp.setFont(new Font("Tahoma", Font.PLAIN, 18));
            btnHelp.setForeground(Color.red);
            btnHelp.setText("Help");
            // Help sits under Convert: Convert spans y 180 to 216, leaving an 8 px gap before Help
            // at 224. Both are 120 wide from x 10, ending at 130, which leaves 10 px before the
            // log at x 140.
            btnHelp.setBounds(10, 224, 120, 36);
            btnHelp.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnHelpActionActionPerformed(event);
                }
            });
        }
        return btnHelp;
    }

    private JButton getBtnStartConverting() {
        if (btnStartConverting == null) {
            btnStartConverting = new JButton();
            btnStartConverting.setFont(new Font("Tahoma", Font.PLAIN, 18));
            btnStartConverting.setForeground(Color.black);
            btnStartConverting.setText("Convert");
            // The top edge at y 180 lines up with the top of the log scroll pane.
            btnStartConverting.setBounds(10, 180, 120, 36);
            btnStartConverting.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnStartConverting.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnStartConvertingActionActionPerformed(event);
                }
            });
        }
        return btnStartConverting;
    }

    private JTextField getTxtOutputFile() {
        if (txtOutputFile == null) {
            txtOutputFile = new JTextField();
            // Both path fields start at x 88 and are 320 wide, ending at 408, 10 px before the
            // Select buttons at x 418.
            txtOutputFile.setBounds(88, 145, 320, 20);
        }
        return txtOutputFile;
    }

    private JTextField getTxtInputFile() {
        if (txtInputFile == null) {
            txtInputFile = new JTextField();
            txtInputFile.setBounds(88, 116, 320, 20);
        }
        return txtInputFile;
    }

    private JButton getBtnOutputFile() {
        if (btnOutputFile == null) {
            btnOutputFile = new JButton();
            btnOutputFile.setText("Select");
            // Placed at x 418 with width 72, so it ends at 490, the same right edge as the log
            // area.
            btnOutputFile.setBounds(418, 145, 72, 24);
            btnOutputFile.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnOutputFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnOutputFileActionActionPerformed(event);
                }
            });
        }
        return btnOutputFile;
    }

    private JButton getBtnInputFile() {
        if (btnInputFile == null) {
            btnInputFile = new JButton();
            btnInputFile.setText("Select");
            btnInputFile.setBounds(418, 113, 72, 24);
            btnInputFile.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnInputFile.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnInputFileActionActionPerformed(event);
                }
            });
        }
        return btnInputFile;
    }

    private JLabel getLblInputFile() {
        if (lblInputFile == null) {
            lblInputFile = new JLabel();
            lblInputFile.setText("Input File:");
            lblInputFile.setBounds(14, 115, 53, 24);
        }
        return lblInputFile;
    }

    private JLabel getLblOutputFile() {
        if (lblOutputFile == null) {
            lblOutputFile = new JLabel();
            lblOutputFile.setText("Output File:");
            lblOutputFile.setBounds(12, 148, 81, 14);
        }
        return lblOutputFile;
    }

    private JScrollPane getScrollPaneLog() {
        if (scrollPaneLog == null) {
            scrollPaneLog = new JScrollPane(getTextareaLog());
            // The log spans x 140 to 490 and y 180 to 307, clearing the links panel that starts at
            // y 324.
            scrollPaneLog.setBounds(140, 180, 350, 127);
        }
        return scrollPaneLog;
    }

    private JPanel getPanelLinks() {
        if (panelLinks == null) {
            panelLinks = new JPanel();
            panelLinks.setBackground(new Color(255, 254, 215));
            panelLinks.setBounds(0, 324, 500, 76);
            // Because the row count is nonzero, GridLayout works out the column count from the
            // number of components, so the four buttons added below share the 500 px width in
            // equal cells of 125 px each.
            panelLinks.setLayout(new GridLayout(1, 3));
            panelLinks.add(getBtnFacebook());
            panelLinks.add(getBtnTechnimi());
            panelLinks.add(getBtnTwitter());
            // The order of these add calls sets the left-to-right order of the link buttons.
            panelLinks.add(getBtnMoreDownloads());
        }
        return panelLinks;
    }

    private JButton getBtnTwitter() {
        if (btnTwitter == null) {
            btnTwitter = new JButton();
            btnTwitter.setIcon(new ImageIcon(getClass().getResource("/follow_us_on_twitter_small.png"))); //$NON-NLS-1$
            btnTwitter.setToolTipText("Follow us on Twitter for latest tools and news from Acmesoft");
            btnTwitter.setBorderPainted(false);
            btnTwitter.setOpaque(false);
            btnTwitter.setBorder(null);
            btnTwitter.setContentAreaFilled(false);
            btnTwitter.setRolloverIcon(new ImageIcon(getClass().getResource("/follow_us_on_twitter_small_glow.png"))); //$NON-NLS-1$
            btnTwitter.setIconTextGap(0);
            btnTwitter.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnTwitterActionActionPerformed(event);
                }
            });
        }
        return btnTwitter;
    }

    private JButton getBtnTechnimi() {
        if (btnTechnimi == null) {
            btnTechnimi = new JButton();
            btnTechnimi.setIcon(new ImageIcon(getClass().getResource("/discuss_on_technimi_small.png"))); //$NON-NLS-1$
            btnTechnimi.setToolTipText("Discuss on Technimi, the first Technical Networking site. See what others have to say about the tools of Acmesoft.");
            btnTechnimi.setBorderPainted(false);
            btnTechnimi.setOpaque(false);
            btnTechnimi.setBorder(null);
            btnTechnimi.setContentAreaFilled(false);
            btnTechnimi.setRolloverIcon(new ImageIcon(getClass().getResource("/discuss_on_technimi_small_glow.png"))); //$NON-NLS-1$
            btnTechnimi.setIconTextGap(0);
            btnTechnimi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnTechnimiActionActionPerformed(event);
                }
            });
        }
        return btnTechnimi;
    }

    private JButton getBtnFacebook() {
        if (btnFacebook == null) {
            btnFacebook = new JButton();
            btnFacebook.setIcon(new ImageIcon(getClass().getResource("/become_a_fan_on_facebook_small.png"))); //$NON-NLS-1$
            btnFacebook.setToolTipText("Become a fan of Acmesoft on facebook to motivate us bring more free tools for you.");
            btnFacebook.setMaximumSize(new Dimension(160, 105));
            btnFacebook.setBorderPainted(false);
            btnFacebook.setOpaque(false);
            btnFacebook.setBorder(null);
            btnFacebook.setContentAreaFilled(false);
            btnFacebook.setRolloverIcon(new ImageIcon(getClass().getResource("/become_a_fan_on_facebook_small_glow.png"))); //$NON-NLS-1$
            btnFacebook.setIconTextGap(0);
            btnFacebook.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnFacebookActionActionPerformed(event);
                }
            });
        }
        return btnFacebook;
    }

    /**
     * The banner is a button so that the whole 500x100 image at the top is clickable; a null
     * border and no content fill leave only the picture visible.
     */
    private JButton getBtnTopBanner() {
        if (btnTopBanner == null) {
            btnTopBanner = new JButton();
            btnTopBanner.setIcon(new ImageIcon(getClass().getResource("/ZenravioVideoConverterBanner.png"))); //$NON-NLS-1$
            btnTopBanner.setToolTipText("Acmesoft Video Converter");
            btnTopBanner.setOpaque(false);
            btnTopBanner.setBorder(null);
            btnTopBanner.setContentAreaFilled(false);
            btnTopBanner.setBounds(0, 0, 500, 100);
            btnTopBanner.setCursor(new Cursor(Cursor.HAND_CURSOR));
            btnTopBanner.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    btnTopBannerActionActionPerformed(event);
                }
            });
        }
        return btnTopBanner;
    }
    
    
    /**
     * Must run before any component is created, which main ensures by calling it before scheduling
     * the frame; widgets created earlier would keep their old UI. Any exception is caught and only
     * reported, so startup continues with the default look and feel.
     */
    private static void installLnF() {
        try {
            String lnfClassname = PREFERRED_LOOK_AND_FEEL;
            if (lnfClassname == null)
                lnfClassname = UIManager.getCrossPlatformLookAndFeelClassName();
            UIManager.setLookAndFeel(lnfClassname);
        } catch (Exception e) {
            System.err.println("Cannot install "+PREFERRED_LOOK_AND_FEEL
                               +" on this platform:"+e.getMessage());
        }
    }
    /**
     * The frame is built and shown inside invokeLater, so all widget creation happens on the
     * event-dispatch thread.
     */
    public static void main(String[] args) {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        installLnF();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ZenravioVideoConverterFrame frame = new ZenravioVideoConverterFrame();
                frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
                frame.setTitle("Acmesoft Video Converter 1.0");
                // Giving the content pane the frame's current size as its preferred size and then
                // packing makes the content area itself 500x400, so the absolute bounds fit; the
                // outer frame grows by the title bar and borders.
                frame.getContentPane().setPreferredSize(frame.getSize());
                frame.pack();
                // A null reference component centres the window on the screen.
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    /**
     * Each click builds a new ConversionManager, registers the two paths exactly as typed together
     * with a completion callback, then switches to a wait cursor, clears the log and starts. A
     * FileNotFoundException from the manager calls is printed to System.err, so it shows on the
     * console rather than in the log.
     */
    private void btnStartConvertingActionActionPerformed(ActionEvent event) {
        try
        {
            ConversionManager manager = new ConversionManager();
            manager.add(txtInputFile.getText(), txtOutputFile.getText(), new ConversionManager.IConversionCompletedHandler() {
                
                // Restores the hand cursor, shows a modal message with no parent window, and
                // prints a banner that reaches the log through the redirected System.out.
                public void onConversionCompleted(Conversion conversion) {
                    ZenravioVideoConverterFrame.this.getBtnStartConverting().setCursor(new Cursor(Cursor.HAND_CURSOR));
                    JOptionPane.showMessageDialog(null, "Conversion process completed.");
                    System.out.println("=============================");
                    System.out.println("Process completed");
                    System.out.println("=============================");
                    System.out.println("\n");
                }
            });
            // The wait cursor is set only after add has returned without throwing.
            getBtnStartConverting().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Clearing before start means the log holds only the output of this run; after setText
            // the document length is 0, so the caret goes to the start.
            getTextareaLog().setText("");
            getTextareaLog().setCaretPosition(getTextareaLog().getDocument().getLength());
            manager.start();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The chooser opens in the user's home directory. On approval the same absolute path goes into
     * both fields, so the output path defaults to the input path until the other Select button or
     * typing changes it; cancelling leaves both fields untouched.
     */
    private void btnInputFileActionActionPerformed(ActionEvent event) {
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
        int returnVal = fileChooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            getTxtInputFile().setText(fileChooser.getSelectedFile().getAbsolutePath());
            getTxtOutputFile().setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Only the output field is replaced, so choosing an input file afterwards would overwrite this
     * choice again.
     */
    private void btnOutputFileActionActionPerformed(ActionEvent event) {
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
        int returnVal = fileChooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            getTxtOutputFile().setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Opens the help page in the default browser through Desktop.browse. URISyntaxException can
     * come only from the fixed literal being malformed, IOException from the browser failing to
     * launch; both traces go to System.err and the window carries on.
     */
    private void btnHelpActionActionPerformed(ActionEvent event) {
        try {
            String myURL = "http://www.acmesoft.example/component/content/article/id/8";
            Desktop myNewBrowserDesktop = java.awt.Desktop.getDesktop();
            URI myNewLocation = new URI(myURL);
            myNewBrowserDesktop.browse(myNewLocation);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the help handler, opening the site's home page when the banner is clicked.
     */
    private void btnTopBannerActionActionPerformed(ActionEvent event) {
        try {
            String myURL = "http://www.acmesoft.example/";
            Desktop myNewBrowserDesktop = java.awt.Desktop.getDesktop();
            URI myNewLocation = new URI(myURL);
            myNewBrowserDesktop.browse(myNewLocation);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same browse pattern, opening the Facebook page.
     */
    private void btnFacebookActionActionPerformed(ActionEvent event) {
        try {
            String myURL = "http://www.facebook.com/pages/Acmesoft/100000000000000";
            Desktop myNewBrowserDesktop = java.awt.Desktop.getDesktop();
            URI myNewLocation = new URI(myURL);
            myNewBrowserDesktop.browse(myNewLocation);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same browse pattern, opening the discussion forum page.
     */
    private void btnTechnimiActionActionPerformed(ActionEvent event) {
        try {
            String myURL = "http://www.technimi.com/index.php?do=/group/acmesoft/forum/";
            Desktop myNewBrowserDesktop = java.awt.Desktop.getDesktop();
            URI myNewLocation = new URI(myURL);
            myNewBrowserDesktop.browse(myNewLocation);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same browse pattern, opening the Twitter profile.
     */
    private void btnTwitterActionActionPerformed(ActionEvent event) {
        try {
            String myURL = "http://twitter.com/acmesoft";
            Desktop myNewBrowserDesktop = java.awt.Desktop.getDesktop();
            URI myNewLocation = new URI(myURL);
            myNewBrowserDesktop.browse(myNewLocation);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same browse pattern, opening the site's home page as the downloads link.
     */
    private void btnMoreDownloadsActionActionPerformed(ActionEvent event) {
        try {
            String myURL = "http://www.acmesoft.example";
            Desktop myNewBrowserDesktop = java.awt.Desktop.getDesktop();
            URI myNewLocation = new URI(myURL);
            myNewBrowserDesktop.browse(myNewLocation);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
