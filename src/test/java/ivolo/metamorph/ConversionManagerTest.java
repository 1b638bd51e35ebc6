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
    public void aConversionFfmpegRefusesShowsItsMessageAndStillCompletes() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        CountDownLatch completed = new CountDownLatch(1);
        System.setOut(new PrintStream(log, true));
        try {
            ConversionManager manager = new ConversionManager();
            manager.add(temp.newFile("empty.avi").getPath(), new File(temp.getRoot(), "out.mp4").getPath(),
                    conversion -> completed.countDown());
            manager.start();
            assertTrue(completed.await(60, TimeUnit.SECONDS));
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("Invalid data found when processing input"));
    }
}
