// Stand-in for the Facebook SDK's LoggingBehavior: the kinds of SDK logging.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
