/*
 * Gives each integer log level from 0 to 15 a named constant. A lookup table built once from every
 * constant turns a number back into its name.
 */
package com.ericsson.ltng.core.write;

import java.util.HashMap;
import java.util.Map;

public enum LogLevelName {
    EMERG(0),
    ALERT(1),
    CRIT(2),
    ERR(3),
    WARNING(4),
    NOTICE(5),
    INFO(6),
    DEBUG_SYSTEM(7),
    DEBUG_PROGRAM(8),
    DEBUG_PROCESS(9),
    DEBUG_MODULE(10),
    DEBUG_UNIT(11),
    DEBUG_FUNCTION(12),
    DEBUG_LINE(13),
    DEBUG(14),
    UNKNOWN(15);

    private int logLevel;
    private static final Map<Integer, LogLevelName> LOG_LEVEL_NAMES;

    static {
        LOG_LEVEL_NAMES = new HashMap<>();
        for(LogLevelName loglevelName: LogLevelName.values()) {
            LOG_LEVEL_NAMES.put(loglevelName.logLevel, loglevelName);
        }
    }

    LogLevelName(int logLevel) {
        this.logLevel = logLevel;
    }

    public static LogLevelName getLogLevelName(int logLevel) {
        // Any number without a constant, such as -1 or 16, comes back as UNKNOWN rather than null.
        return LOG_LEVEL_NAMES.getOrDefault(logLevel, UNKNOWN);
    }
}
