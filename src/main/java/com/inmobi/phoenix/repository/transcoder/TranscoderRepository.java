/*
 * Serves transcoder lookups by IP range. init reads the file named by the TranscoderFile setting
 * through TranscoderIPRangeReader and hands the resulting start, end and Transcoder arrays to the
 * inherited setRanges. When isUpdatable is true, a java.util.Timer reruns the same load method,
 * which rereads the file only when its modification time differs from the one recorded at the last
 * successful load. The timer thread and request threads share the range data and the entry count,
 * and destroy cancels the timer.
 */
package com.inmobi.phoenix.repository.transcoder;

import com.inmobi.phoenix.batteries.data.RangeRepository;
import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.entity.Transcoder;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.util.PropertiesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

/**
 * The Repository class wrapping of ip range query on top of which we can get
 * the transcoder for a particular ip
 */
public class TranscoderRepository extends RangeRepository<Transcoder> implements
        RepositoryManager {

    private static final String TRANSCODER_FILE_KEY = "TranscoderFile";
    private Logger logger;
    private File transcoderIPFile;
    /**
     * The -1 start makes the first comparison in loadTranscoderIPRange differ, so init always
     * reads the file once.
     */
    private long lastModificationTimestamp = -1;

    /**
     * Stays null when isUpdatable is false, which is why destroy checks it before cancelling.
     */
    private Timer fileReloadTimer;
    private TranscoderIPRangeReader transcoderReader;
    private volatile int noOfIPRanges = 0;

    @Override
    public void init(Logger sysLogger, Configuration configuration, String instanceName)
            throws InitializationException {
        super.init(sysLogger, configuration, instanceName);
        this.logger = sysLogger;

        String filePath = PropertiesUtil.getStringRequired(configuration,
                TRANSCODER_FILE_KEY);
        transcoderIPFile = new File(filePath);
        transcoderReader = new TranscoderIPRangeReader(sysLogger);
        try {

            loadTranscoderIPRange();
            boolean isUpdatable = Boolean.parseBoolean(PropertiesUtil
                    .getStringRequired(configuration, "isUpdatable"));
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // value skips the timer and the three timer keys are never read.
            if (isUpdatable) {
                logger.debug("Repository is periodically updatable. Setting up timer task");
                long initialDelay = Long.parseLong(PropertiesUtil
                        .getStringRequired(configuration, "initialDelay"));
                long refreshTime = Long.parseLong(PropertiesUtil
                        .getStringRequired(configuration, "refreshTime"));

                TranscoderFileReloadTask fileReloadTimerTask = new TranscoderFileReloadTask();
                fileReloadTimer = new Timer(instanceName
                        + "-Repository-Update-TimerTask");
                // The configured delays are in seconds and Timer takes milliseconds. For example,
                // initialDelay 60 and refreshTime 300 give a first reload after 60000 ms and one
                // every 300000 ms after that.
                fileReloadTimer.schedule(fileReloadTimerTask,
                        (initialDelay * 1000), (refreshTime * 1000));
            }
        } catch (FileNotFoundException ex) {
            // FileNotFoundException is a subclass of IOException, so this handler must stay ahead
            // of the next one to keep its own message.
            throw new InitializationException(
                    "Could not find transcoder IP file", ex);
        } catch (IOException ex) {
            throw new InitializationException(
                    "Error reading transcoder IP file", ex);
        }
    }

    /**
     * Also runs on the timer thread; lastModificationTimestamp and noOfIPRanges are written there
     * without synchronization, and noOfIPRanges is volatile so getEntityCount sees the new count.
     */
    private void loadTranscoderIPRange() throws FileNotFoundException,
            IOException, InitializationException {
        // A missing path or a directory fails here with InitializationException, before any read
        // is attempted.
        if (!transcoderIPFile.isFile()) {
            throw new InitializationException(
                    "The transcoder file path specified in configuration entry: "
                            + TRANSCODER_FILE_KEY + " is invalid");
        }
        long currentModificationTime = transcoderIPFile.lastModified();
        // Any difference triggers a reload, including a timestamp that moved backwards; an
        // unchanged file is skipped without being read.
        if (lastModificationTimestamp != currentModificationTime) {
            logger.info("Reloading Transcoder IP file...");
            TranscoderIPRange transcoderIPRange = transcoderReader.readTranscoderRangeConfig(transcoderIPFile);
            setRanges(transcoderIPRange.getRangeLower(), transcoderIPRange.getRangeUpper(),
                    transcoderIPRange.getRangeEntity());
            noOfIPRanges = transcoderIPRange.getEntityCount();
            // The timestamp is recorded only after the read and setRanges succeed, so a load that
            // throws keeps the old timestamp and the next timer run tries again.
            lastModificationTimestamp = currentModificationTime;
        }
    }

    @Override
    public void destroy() {
        logger.debug("Destroy invoked. Shutting down refresh timer");

        if (fileReloadTimer != null) {
            fileReloadTimer.cancel();
        }
    }

    private class TranscoderFileReloadTask extends TimerTask {

        @Override
        public void run() {
            try {
                loadTranscoderIPRange();
            } catch (Exception exception) {
                // Catching every Exception keeps the Timer thread alive, because an exception
                // escaping run would end that thread and cancel every later reload; the previously
                // loaded ranges stay in use.
                logger.error("Error while transcoder IP file", exception);
            }

        }
    }

    @Override
    public Repository getRepository() {
        return this;
    }

    /**
     * It will return the no. of Transcoder entries read from the file
     */
    public int getEntityCount() {
        return noOfIPRanges;
    }
}
