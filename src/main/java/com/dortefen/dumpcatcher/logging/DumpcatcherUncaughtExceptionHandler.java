/*
 * Handles an uncaught exception by sending its stack message and stack trace through the given
 * Dumpcatcher with the severity "1000" (Level.SEVERE) and the tag "exception". The send runs on a
 * new thread that the crashing thread joins, so the handler returns only after the report has
 * finished or failed. Failures are logged as warnings and never rethrown.
 */
package com.dortefen.dumpcatcher.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Uncaught exception handler that sends the exception through a
 * {@link Dumpcatcher} on a separate thread and waits for it to finish.
 */

public class DumpcatcherUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
    
    private Dumpcatcher mDumpcatcher;
    
    public DumpcatcherUncaughtExceptionHandler(Dumpcatcher dumpcatcher) {
        mDumpcatcher = dumpcatcher;
    }
    
    public void uncaughtException(Thread t, final Throwable e) {
        final Thread thread = new Thread(new Runnable() {

            public void run() {

                try {
                    final String shortMessage = StackFormattingUtil
                            .getStackMessageString(e);

                    final HttpResponse resp = mDumpcatcher.sendCrash(
                            shortMessage,
                            StackFormattingUtil.getStackTraceString(e),
                            String.valueOf(Level.SEVERE.intValue()), "exception");

                    // Reading the body to the end releases the connection; a null response or
                    // missing entity throws here and is logged by the catch below.
                    resp.getEntity().consumeContent();

                    switch (resp.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        // everything okay here
                        break;
                    default:
                        Logger.getLogger("DumpcatcherUncaughtExceptionHandler").log(
                                Level.WARNING,
                                "Unable to sendCrash, status code: "
                                        + resp.getStatusLine().getStatusCode());
                        break;
                    }

                } catch (Exception e) {
                    Logger.getLogger("DumpcatcherUncaughtExceptionHandler").log(Level.WARNING,
                            "Unable to sendCrash", e);
                }

            }
        });
        // send on a separate thread and wait for it to finish
        thread.start();
        try {
            // Blocks the crashing thread until the report is done; if it is interrupted, the wait
            // is logged and the handler returns without waiting further.
            thread.join();
        } catch (InterruptedException e1) {
            Logger.getLogger("DumpcatcherUncaughtExceptionHandler").log(Level.WARNING, "UncaughtExceptionHandler send exception thread is interrupted ****** ");
        }
    }

}
