package com.inmobi.phoenix.repository.transcoder;

import com.inmobi.phoenix.entity.Transcoder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.configuration.ConfigurationRuntimeException;
import org.apache.log4j.Logger;

/**
 * A class to read a transcoder file (each line is of form start, end, user
 * agent, separated by SEPARATOR) and turn it into ip range(range query).
 */
public class TranscoderIPRangeReader {

    private final Logger logger;
    /**
     * Fields are split on the control character 0x01 rather than a comma or tab, so user agent
     * text may contain those.
     */
    public static final String SEPARATOR = String.valueOf((char) 1);

    public TranscoderIPRangeReader(Logger sysLogger) {
        this.logger = sysLogger;

    }

    /**
     * Reads the mapping of the form lowerBound upperBound transcoder presented
     * in the
     * specified file.
     * 
     * @param transcoderIPFile
     *            File object pointing at a valid ip mapping file containing
     *            start addresses and their
     *            corresponding end addresses along with transcoder
     *            information
     * @return Returns TranscoderIPRange containing the array of start
     *         addresses, array of end addresses
     *         and the corresponding transcoder elements
     * @throws IOException
     *             if an io error occurs or a valid ip mapping file is not
     *             specified
     * @throws ConfigurationRuntimeException
     *             if the ip file was not configured as per requirements of
     *             mapping
     */
    public TranscoderIPRange readTranscoderRangeConfig(File transcoderIPFile)
            throws IOException {
        BufferedReader bufReader = null;
        String currentLine = null;
        int i = 0;
        // The file is read twice: once to size the arrays, once to fill them. If the file grows
        // between the passes, writing past the array end throws ArrayIndexOutOfBoundsException.
        int lines = lineCounter(transcoderIPFile);
        // Opened before the try block, so an exception while allocating the arrays leaves this
        // reader unclosed.
        FileReader transcoderFileReader = new FileReader(transcoderIPFile);
        long[] ipRangeStart = new long[lines];
        long[] ipRangeEnd = new long[lines];
        Transcoder[] transcoder = new Transcoder[lines];

        try {
            bufReader = new BufferedReader(transcoderFileReader);

            while ((currentLine = bufReader.readLine()) != null) {
                // split drops trailing empty strings, so a line whose user agent is empty yields 2
                // fields and is rejected below.
                String[] transcoderIPRange = currentLine.split(SEPARATOR);

                // Any malformed line, including a blank one, aborts the whole load; no partial
                // result is returned.
                if (transcoderIPRange.length != 3) {
                    throw new ConfigurationRuntimeException(
                            "The transcoder IP range is incorrectly specified"
                                    + " in: " + currentLine);
                }

                try {
                    ipRangeStart[i] = Long.parseLong(transcoderIPRange[0]
                            .trim());
                    // No check that start is at most end or that lines are sorted; ranges are
                    // passed on in file order.
                    ipRangeEnd[i] = Long
                            .parseLong(transcoderIPRange[1].trim());
                    String transcoderUA = transcoderIPRange[2].trim();
                    transcoder[i] = new Transcoder(transcoderUA);
                    i++;
                } catch (NumberFormatException numberFormatException) {
                    // Wrapped as IOException so callers handle bad numbers the same way as read
                    // failures.
                    throw new IOException(
                            "One of the IP values was incorrectly specified in: "
                                    + currentLine, numberFormatException);
                }
            }

            return new TranscoderIPRange(ipRangeStart, transcoder, ipRangeEnd);

        } finally {
            // Closing the BufferedReader also closes the wrapped FileReader.
            closeResource(bufReader);
        }
    }

    private void closeResource(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException ioException) {
                logger.warn("Problem closing resource: " + resource,
                        ioException);
            }
        }
    }

    /**
     * Counts every line, blank ones too, so it matches the number of readLine calls in the second
     * pass.
     */
    private static int lineCounter(File transcoderIPFile) throws IOException {

        FileReader fr = new FileReader(transcoderIPFile);
        BufferedReader br = new BufferedReader(fr);
        int i = 0;
        try {
            while (br.readLine() != null) {
                i++;
            }
        } finally {
            br.close();
        }
        return i;

    }
}
