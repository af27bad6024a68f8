/*
 * Adapts the Paho MQTT client's Logger interface. Every severity method, each in three arities,
 * forwards to log or trace with the matching Paho constant, passing null for any argument the
 * shorter overloads lack. Config, info, warning and severe go through log, which uses the log
 * message catalog. Fine, finer and finest go through trace, which uses the trace catalog. Both
 * convert the severity to a java.util.logging Level with mapJULLevel, then pass level, source,
 * catalog, key, arguments and exception to logToAndroidLogcat. initialise stores one resource
 * bundle as both catalogs, and isLoggable accepts every level.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import org.eclipse.paho.client.mqttv3.logging.Logger;

public class MqttLogger implements Logger
{

    /**
     * Written by both initialise and setResourceName, so whichever runs later decides its value.
     */
    private String logMessagePrefix = null;
    private String loggerName = null;
    /**
     * Catalog that log hands on for config, info, warning and severe messages.
     */
    private ResourceBundle logMessageCatalog = null;
    /**
     * Catalog that trace hands on for fine, finer and finest messages; initialise sets it to the
     * same bundle as the log catalog.
     */
    private ResourceBundle traceMessageCatalog = null;

    public MqttLogger()
    {
    }//Constructor()

    /**
     * Looks up message text by key; a key absent from the bundle comes back unchanged instead of a
     * MissingResourceException escaping.
     */
    private String getResourceMessage(ResourceBundle resources, String key)
    {
        try
        {
            return resources.getString(key);
        }
        catch (MissingResourceException exc)
        {
            return key;
        }
    }//getResourceMessage()

    /**
     * Translates each Paho severity constant one-to-one to the Level of the same name; a severity
     * matching no case leaves level null, and null is returned.
     */
    private Level mapJULLevel(int severity)
    {
        Level level = null;

        switch (severity)
        {
            case Logger.SEVERE:
                level = Level.SEVERE;
                break;

            case Logger.WARNING:
                level = Level.WARNING;
                break;

            case Logger.INFO:
                level = Level.INFO;
                break;

            case Logger.CONFIG:
                level = Level.CONFIG;
                break;

            case Logger.FINE:
                level = Level.FINE;
                break;

            case Logger.FINER:
                level = Level.FINER;

                break;
            case Logger.FINEST:
                level = Level.FINEST;
                break;
        }

        return level;
    }//mapJULLevel()

    private void logToAndroidLogcat(Level level, String sourceClassName, String sourceMethodName, ResourceBundle messages, String bundleKey,
                                    Object[] messageArguments, Throwable exception)
    {

    }

    /**
     * The config, info, warning and severe overloads all route through log with their Paho
     * constant; the shorter overloads pass null for insert values and exception.
     */
    @Override
    public void config(String sourceClassName, String sourceMethodName, String logMessage)
    {
        log(Logger.CONFIG, sourceClassName, sourceMethodName, logMessage, null, null);
    }

    @Override
    public void config(String sourceClassName, String sourceMethodName, String logMessage,
                       Object[] insertValues)
    {
        log(Logger.CONFIG, sourceClassName, sourceMethodName, logMessage, insertValues, null);
    }

    @Override
    public void config(String sourceClassName, String sourceMethodName, String logMessage,
                       Object[] insertValues, Throwable exception)
    {
        log(Logger.CONFIG, sourceClassName, sourceMethodName, logMessage, insertValues, exception);
    }

    /**
     * No trace buffer is kept, so there is nothing to dump.
     */
    @Override
    public void dumpTrace()
    {
    }

    @Override
    public String formatMessage(String arg0, Object[] arg1)
    {
        return null;
    }

    /**
     * The fine, finer and finest overloads route through trace rather than log, so their keys are
     * paired with the trace catalog.
     */
    @Override
    public void fine(String sourceClassName, String sourceMethodName, String traceMessage)
    {
        trace(Logger.FINE, sourceClassName, sourceMethodName, traceMessage, null, null);
    }

    @Override
    public void fine(String sourceClassName, String sourceMethodName, String traceMessage,
                     Object[] insertValues)
    {
        trace(Logger.FINE, sourceClassName, sourceMethodName, traceMessage, insertValues, null);
    }

    @Override
    public void fine(String sourceClassName, String sourceMethodName, String traceMessage,
                     Object[] insertValues, Throwable exception)
    {
        trace(Logger.FINE, sourceClassName, sourceMethodName, traceMessage, insertValues, exception);
    }

    /**
     * Same shape as fine, with Logger.FINER as the severity.
     */
    @Override
    public void finer(String sourceClassName, String sourceMethodName, String traceMessage)
    {
        trace(Logger.FINER, sourceClassName, sourceMethodName, traceMessage, null, null);
    }

    @Override
    public void finer(String sourceClassName, String sourceMethodName, String traceMessage,
                      Object[] insertValues)
    {
        trace(Logger.FINER, sourceClassName, sourceMethodName, traceMessage, insertValues, null);
    }

    @Override
    public void finer(String sourceClassName, String sourceMethodName, String traceMessage,
                      Object[] insertValues, Throwable exception)
    {
        trace(Logger.FINER, sourceClassName, sourceMethodName, traceMessage, insertValues, exception);
    }

    /**
     * Same shape as fine, with Logger.FINEST as the severity.
     */
    @Override
    public void finest(String sourceClassName, String sourceMethodName, String traceMessage)
    {
        trace(Logger.FINEST, sourceClassName, sourceMethodName, traceMessage, null, null);
    }

    @Override
    public void finest(String sourceClassName, String sourceMethodName, String traceMessage,
                       Object[] insertValues)
    {
        trace(Logger.FINEST, sourceClassName, sourceMethodName, traceMessage, insertValues, null);
    }

    @Override
    public void finest(String sourceClassName, String sourceMethodName, String traceMessage,
                       Object[] insertValues, Throwable exception)
    {
        trace(Logger.FINEST, sourceClassName, sourceMethodName, traceMessage, insertValues, exception);
    }

    /**
     * Info messages take the log path, like config, warning and severe.
     */
    @Override
    public void info(String sourceClassName, String sourceMethodName, String logMessage)
    {
        log(Logger.INFO, sourceClassName, sourceMethodName, logMessage, null, null);
    }

    @Override
    public void info(String sourceClassName, String sourceMethodName, String logMessage,
                     Object[] insertValues)
    {
        log(Logger.INFO, sourceClassName, sourceMethodName, logMessage, insertValues, null);

    }

    @Override
    public void info(String sourceClassName, String sourceMethodName, String logMessage,
                     Object[] insertValues, Throwable exception)
    {
        log(Logger.INFO, sourceClassName, sourceMethodName, logMessage, insertValues, exception);
    }

    /**
     * Both catalogs receive the same bundle; the third argument goes to logMessagePrefix, which
     * setResourceName can later overwrite.
     */
    @Override
    public void initialise(ResourceBundle resourceBundle, String messagePrefix, String resource)
    {
        logMessageCatalog = resourceBundle;
        traceMessageCatalog = resourceBundle;
        logMessagePrefix = resource;
        loggerName = messagePrefix;
    }

    /**
     * Accepts every severity, so the client never skips a message on level grounds.
     */
    @Override
    public boolean isLoggable(int arg0)
    {
        //nothing to do
        return true;
    }

    /**
     * Log-catalog path: bundleKey is a catalog key, passed on with the insert values rather than
     * as formatted text.
     */
    @Override
    public void log(int severity, String sourceClassName, String sourceMethodName,
                    String bundleKey, Object[] messageArguments, Throwable exception)
    {
        //Convert MQTT severity to Level
        Level level = mapJULLevel(severity);

        // The logMessageCatalog is chosen here, which separates this path from trace.
        logToAndroidLogcat(level, sourceClassName, sourceMethodName, logMessageCatalog, bundleKey, messageArguments, exception);
    }//log()

    @Override
    public void setResourceName(String resourceName)
    {
        logMessagePrefix = resourceName;

    }

    /**
     * Severe messages take the log path with Logger.SEVERE.
     */
    @Override
    public void severe(String sourceClassName, String sourceMethodName, String logMessage)
    {
        log(Logger.SEVERE, sourceClassName, sourceMethodName, logMessage, null, null);
    }

    @Override
    public void severe(String sourceClassName, String sourceMethodName, String logMessage,
                       Object[] insertValues)
    {
        log(Logger.SEVERE, sourceClassName, sourceMethodName, logMessage, insertValues, null);
    }

    @Override
    public void severe(String sourceClassName, String sourceMethodName, String logMessage,
                       Object[] insertValues, Throwable exception)
    {
        log(Logger.SEVERE, sourceClassName, sourceMethodName, logMessage, insertValues, exception);
    }

    /**
     * Same level mapping as log, but the key and data are paired with the trace catalog.
     */
    @Override
    public void trace(int severity, String sourceClassName, String sourceMethodName,
                      String traceMessage, Object[] traceData, Throwable exception)
    {
        //Convert MQTT severity to Level
        Level level = mapJULLevel(severity);

        logToAndroidLogcat(level, sourceClassName, sourceMethodName, traceMessageCatalog, traceMessage, traceData, exception);
    }

    /**
     * Warning messages take the log path with Logger.WARNING.
     */
    @Override
    public void warning(String sourceClassName, String sourceMethodName, String logMessage)
    {
        log(Logger.WARNING, sourceClassName, sourceMethodName, logMessage, null, null);
    }

    @Override
    public void warning(String sourceClassName, String sourceMethodName, String logMessage,
                        Object[] insertValues)
    {
        log(Logger.WARNING, sourceClassName, sourceMethodName, logMessage, insertValues, null);
    }

    @Override
    public void warning(String sourceClassName, String sourceMethodName, String logMessage,
                        Object[] insertValues, Throwable exception)
    {
        log(Logger.WARNING, sourceClassName, sourceMethodName, logMessage, insertValues, exception);
    }
}//MqttLogger Class
