// Stands in for the host platform's Log: writes to java.util.logging; info goes to FINE, so a run shows only warnings and errors.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    /** "{}" in the message takes the next argument. */
    public void info(String message, Object... args) {
        logger.log(Level.FINE, () -> format(message, args));
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    private static String format(String message, Object... args) {
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at < 0) {
                break;
            }
            text.replace(at, at + 2, String.valueOf(arg));
        }
        return text.toString();
    }
}
