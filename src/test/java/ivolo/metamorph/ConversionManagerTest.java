/*
 * Checks that add rejects an input file that does not exist, and that a conversion ffmpeg cannot
 * process still reaches its handler. Standard output is swapped for a buffer to capture ffmpeg's
 * message.
 */
package ivolo.metamorph;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConversionManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test(expected = FileNotFoundException.class)
    public void addRefusesAMissingInputFile() throws Exception {
        new ConversionManager().add(new File(temp.getRoot(), "missing.avi").getPath(), "out.mp4", null);
    }

    @Test
    public void aConversionFfmpegRefusesShowsItsMessageAndTheQueueGoesOn() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Two counts: the first conversion's handler, then the one it adds while the worker thread
        // is still polling.
        CountDownLatch completed = new CountDownLatch(2);
        // Autoflush puts lines in the buffer as they are printed; the original stream is restored
        // in finally.
        System.setOut(new PrintStream(log, true));
        try {
            ConversionManager manager = new ConversionManager();
            // An empty file exists, so add accepts it, yet ffmpeg cannot read it.
            String input = temp.newFile("empty.avi").getPath();
            String output = new File(temp.getRoot(), "out.mp4").getPath();
            // a conversion added while the queue is running is run too
            manager.add(input, output, conversion -> {
                completed.countDown();
                try {
                    manager.add(input, output, added -> completed.countDown());
                } catch (FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            manager.start();
            assertTrue(completed.await(60, TimeUnit.SECONDS));
        } finally {
            System.setOut(out);
        }
        // The message reaches the buffer because the conversion prints ffmpeg's merged error
        // stream.
        assertTrue(log.toString(), log.toString().contains("Invalid data found when processing input"));
    }
}
