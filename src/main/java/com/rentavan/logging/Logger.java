package com.rentavan.logging;

import android.util.Log;

/**
 * Static helpers that write to the Android log under the single "RentaVan" tag. They prefix
 * the message with the class name when a class is given.
 */
public class Logger {

  private static final String LOG_TAG = "RentaVan";
  
  public static void debug(Class<?> clazz, String message) {
    debug(clazz, message, null);
  }

  public static void debug(Class<?> clazz, String message, Throwable t) {
    // A null class leaves the message bare; otherwise it reads "com.rentavan.chart.Chart:
    // message".
    String fullMessage = clazz != null ? String.format("%s: %s", clazz.getName(), message)
        : message;
    if (t == null) {
      Log.d(Logger.LOG_TAG, fullMessage);
    } else {
      Log.d(Logger.LOG_TAG, fullMessage, t);
    }

  }

  public static void debug(String message) {
    debug(null, message, null);
  }

  public static void error(Class<?> clazz, String message) {
    error(clazz, message, null);
  }

  public static void error(Class<?> clazz, String message, Throwable t) {
    String fullMessage = clazz != null ? String.format("%s: %s", clazz.getName(), message)
        : message;
        if (t == null) {
          Log.e(Logger.LOG_TAG, fullMessage);
        } else {
          Log.e(Logger.LOG_TAG, fullMessage, t);
        }
  }

  public static void error(String message) {
    error(null, message, null);
  }

  private Logger() {
    // prevent instantiation - static only
  }
}
