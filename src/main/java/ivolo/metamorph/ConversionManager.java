/*
 * Queues conversions whose input file exists. start drains the queue on a new thread, running each
 * conversion to completion before polling the next.
 */
package ivolo.metamorph;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues conversions and runs them one after the other on a thread of its own
 *
*/
public class ConversionManager {

    public interface IConversionCompletedHandler {
        void onConversionCompleted(Conversion conversion);
    }

    /**
     * Concurrent because completion handlers may add to it from the worker thread while that
     * thread is polling.
     */
    private final Queue<Conversion> conversions = new ConcurrentLinkedQueue<Conversion>();

    public void add(String inputFile, String outputFile, IConversionCompletedHandler handler) throws FileNotFoundException {
        if (!new File(inputFile).exists())
            throw new FileNotFoundException(inputFile);
        conversions.add(new Conversion(inputFile, outputFile, handler));
    }

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                Conversion conversion;
                // The loop ends once poll finds the queue empty, so anything added after that runs
                // only after another start.
                while ((conversion = conversions.poll()) != null) {
                    conversion.run();
                }
            }
        }).start();
    }
}
