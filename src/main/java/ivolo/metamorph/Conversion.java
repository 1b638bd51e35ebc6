package ivolo.metamorph;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * One conversion of an input file into an output file, done by ffmpeg;
 * the output's format follows its extension
 *
*/
public class Conversion {
    private final String inputFile;
    private final String outputFile;
    private final ConversionManager.IConversionCompletedHandler handler;

    Conversion(String inputFile, String outputFile, ConversionManager.IConversionCompletedHandler handler) {
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.handler = handler;
    }

    // prints every line ffmpeg writes to standard output, then tells the handler
    void run() {
        try {
            // -y lets ffmpeg overwrite an output file that already exists, as one picked with
            // Select does, instead of stopping to ask.
            Process process = new ProcessBuilder("ffmpeg", "-y", "-i", inputFile, outputFile)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
            }
            process.waitFor();
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached even after an IOException or interrupt, so the handler always hears back and the
        // queue goes on.
        handler.onConversionCompleted(this);
    }
}
