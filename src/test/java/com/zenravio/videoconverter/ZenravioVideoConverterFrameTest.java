/*
 * Starts the program through main before each test and drives its window the way a user would.
 * Clicks run on the event dispatch thread, and private fields are read by reflection. Frames,
 * choosers and dialogs are found by polling the list of showing windows. The tests check the
 * window's layout, the two Select buttons filling the file fields, a real ffmpeg conversion
 * checked with ffprobe, and the URL each link or Help button hands to the browser. Every window is
 * disposed after each test.
 */
package com.zenravio.videoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the window, as main builds it, run under a real display
 */
public class ZenravioVideoConverterFrameTest {
    /**
     * Gives each test a fresh folder for its videos, deleted after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ZenravioVideoConverterFrame frame;
    /**
     * Counted down when doClick returns on the event thread, so chooseAndWait reads the fields
     * only after the button's handler has finished.
     */
    private CountDownLatch clickDone;

    @Before
    public void startProgram() throws Exception {
        // main returns no reference, so the frame is looked up among the showing windows, polling
        // until it appears.
        ZenravioVideoConverterFrame.main(new String[0]);
        frame = waitFor(() -> (ZenravioVideoConverterFrame) find(ZenravioVideoConverterFrame.class));
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes on the event thread so no leftover chooser or dialog can be found by the next
        // test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) window.dispose();
        });
    }

    @Test
    public void mainOpensTheWindow() {
        assertEquals("Acmesoft Video Converter 1.0", frame.getTitle());
        assertFalse(frame.isResizable());
        // Measures the content pane, not the frame, so window borders do not count toward the
        // size.
        assertEquals(new Dimension(500, 400), frame.getContentPane().getSize());
        List<String> buttons = new ArrayList<String>();
        for (Component c : components(frame.getContentPane(), AbstractButton.class)) {
            AbstractButton button = (AbstractButton) c;
            // A button with an icon is recorded as image whatever its text, and one with neither
            // icon nor text is skipped.
            if (button.getIcon() != null) buttons.add("image");
            else if (!button.getText().isEmpty()) buttons.add(button.getText());
        }
        // banner, the four links, the two Select buttons, Convert and Help
        assertEquals(Arrays.asList("image", "image", "image", "image", "image", "Select", "Select", "Convert", "Help"), buttons);
    }

    @Test
    public void selectInputFillsInputAndOutputAndCancelKeepsThem() throws Exception {
        File video = temp.newFile("clip.avi");
        JFileChooser chooser = openChooser("btnInputFile");
        // The first chooser opens in the user's home directory.
        assertEquals(new File(System.getProperty("user.home")), chooser.getCurrentDirectory());
        chooseAndWait(chooser, video);
        assertEquals(video.getAbsolutePath(), text("txtInputFile"));
        assertEquals(video.getAbsolutePath(), text("txtOutputFile"));

        // A cancelled chooser must leave both fields as the earlier approval set them.
        chooseAndWait(openChooser("btnInputFile"), null);
        assertEquals(video.getAbsolutePath(), text("txtInputFile"));
        assertEquals(video.getAbsolutePath(), text("txtOutputFile"));
    }

    @Test
    public void selectOutputFillsOutputOnly() throws Exception {
        File output = temp.newFile("clip.mp4");
        chooseAndWait(openChooser("btnOutputFile"), output);
        // The input field stays empty, so choosing an output does not touch the input.
        assertEquals("", text("txtInputFile"));
        assertEquals(output.getAbsolutePath(), text("txtOutputFile"));
    }

    @Test(timeout = 120000)
    public void convertWritesTheOutputInTheFormatOfItsExtension() throws Exception {
        // Not created with newFile, because ffmpeg writes it below and an empty file is no valid
        // video.
        File input = new File(temp.getRoot(), "clip.avi");
        File output = temp.newFile("clip.mp4"); // exists, as when chosen with Select
        // Generates a one second 64x48 test pattern at 10 frames per second as an AVI; exit code 0
        // means it was written.
        assertEquals(0, run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", input.getPath()).waitFor());
        // Fills both fields and clicks Convert in one event-thread task, so the cursor checked
        // next is the one the click left.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextComponent) field("txtInputFile")).setText(input.getPath());
            ((JTextComponent) field("txtOutputFile")).setText(output.getPath());
            ((AbstractButton) field("btnStartConverting")).doClick();
        });
        Component convert = (Component) field("btnStartConverting");
        // The wait cursor must show while the conversion is still running, before the completion
        // dialog is dismissed.
        assertEquals(Cursor.WAIT_CURSOR, convert.getCursor().getType());

        JOptionPane dialog = waitFor(() -> (JOptionPane) find(JOptionPane.class));
        assertEquals("Conversion process completed.", dialog.getMessage());
        // Clicks the dialog's first button to dismiss it.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) components(dialog, AbstractButton.class).get(0)).doClick());
        // Polls until the log area holds the completion text, then returns the whole log.
        String log = waitFor(() -> text("txtareaLog").contains("Process completed") ? text("txtareaLog") : null);
        // ffmpeg's own line naming mp4 shows both that the format came from the extension and that
        // ffmpeg's messages reach the log.
        assertTrue(log, log.contains("Output #0, mp4, to '" + output.getPath() + "'"));
        assertTrue(log, log.contains("=============================\nProcess completed\n=============================\n"));
        assertEquals(Cursor.HAND_CURSOR, convert.getCursor().getType());

        Process probe = run("ffprobe", "-v", "error", "-show_entries", "format=format_name:stream=codec_type", "-of", "default=nw=1", output.getPath());
        // Stream entries print before the format entry, and the format name is ffmpeg's whole list
        // of names for that family, not just mp4.
        assertEquals("codec_type=video\nformat_name=mov,mp4,m4a,3gp,3g2,mj2\n", new String(probe.getInputStream().readAllBytes()));
    }

    @Test
    public void helpAndLinksOpenTheirPagesInTheBrowser() throws Exception {
        // The file named by the STUB_BROWSER_LOG environment variable gets one line per URL
        // opened; deleting it first means only this test's lines count.
        File browsed = new File(System.getenv("STUB_BROWSER_LOG"));
        browsed.delete();
        String[] buttons = { "btnHelp", "btnTopBanner", "btnFacebook", "btnTechnimi", "btnTwitter", "btnMoreDownloads" };
        // Waits after each click until the log holds i + 1 lines, so each URL is matched to its
        // button by order; the third click, for example, waits for three lines.
        for (int i = 0; i < buttons.length; i++) {
            AbstractButton button = (AbstractButton) field(buttons[i]);
            SwingUtilities.invokeAndWait(button::doClick);
            // Copied into an effectively final local so the lambda can use it.
            int opened = i + 1;
            waitFor(() -> browsed.exists() && Files.readAllLines(browsed.toPath()).size() == opened ? "" : null);
        }
        // Listed in the order of the buttons array, Help first.
        assertEquals(Arrays.asList(
                "http://www.acmesoft.example/component/content/article/id/8",
                "http://www.acmesoft.example/",
                "http://www.facebook.com/pages/Acmesoft/100000000000000",
                "http://www.technimi.com/index.php?do=/group/acmesoft/forum/",
                "http://twitter.com/acmesoft",
                "http://www.acmesoft.example"), Files.readAllLines(browsed.toPath()));
    }

    // clicks a Select button as the user does, and returns the chooser it opens
    private JFileChooser openChooser(String button) throws Exception {
        // A new latch for each click, since every click opens its own chooser.
        clickDone = new CountDownLatch(1);
        // invokeLater lets this method return while the click is still running, so the chooser it
        // opens can be found and driven from the test thread.
        SwingUtilities.invokeLater(() -> {
            ((AbstractButton) field(button)).doClick();
            clickDone.countDown();
        });
        // Polls until a chooser shows in any window.
        return waitFor(() -> (JFileChooser) find(JFileChooser.class));
    }

    // approves the file, or cancels when it is null, and waits until the button's handler is done
    private void chooseAndWait(JFileChooser chooser, File file) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                // Set before approval so the chooser approves this file.
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // Fails if the handler has not finished within ten seconds of the approve or cancel.
        assertTrue(clickDone.await(10, TimeUnit.SECONDS));
    }

    /**
     * A missing field name fails the test with an AssertionError instead of a checked exception.
     */
    private Object field(String name) {
        try {
            Field field = ZenravioVideoConverterFrame.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(frame);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String text(String name) {
        return ((JTextComponent) field(name)).getText();
    }

    private static Process run(String... command) throws Exception {
        // Only standard error is inherited; standard output stays a pipe, which the ffprobe call
        // reads.
        return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    // the first showing component of that type, in any window
    private static Component find(Class<?> type) {
        // Windows that are not showing, such as disposed ones, are skipped, and a window of the
        // wanted type is returned before its children are searched.
        for (Window window : Window.getWindows()) {
            if (!window.isShowing()) continue;
            if (type.isInstance(window)) return window;
            List<Component> found = components(window, type);
            if (!found.isEmpty()) return found.get(0);
        }
        return null;
    }

    /**
     * Searches depth first and returns every matching descendant in component order; a match is
     * searched as well, since it may hold further matches.
     */
    private static List<Component> components(Container container, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) found.add(c);
            if (c instanceof Container) found.addAll(components((Container) c, type));
        }
        return found;
    }

    /**
     * Calls the condition every 50 ms until it gives a non-null value and returns that value.
     * Exceptions from the condition propagate, and after 60 seconds the test fails with timed out.
     */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        T value;
        while ((value = condition.call()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        return value;
    }
}
