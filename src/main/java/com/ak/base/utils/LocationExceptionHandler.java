/*
 * Uncaught-exception handler that passes whatever a thread throws to Logger.error, logging it
 * instead of rethrowing.
 */
package com.ak.base.utils;

import com.ak.base.log.Logger;

/**
 * Logs what escapes the locationThread.
 */
final class LocationExceptionHandler
  implements Thread.UncaughtExceptionHandler
{
    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        Logger.error(throwable);
    }
}
