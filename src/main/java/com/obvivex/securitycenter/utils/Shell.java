/*
 * Runs one command through Runtime.exec and collects each line of its standard output into a list.
 * If an IOException or IllegalThreadStateException occurs, it returns the lines read so far. The
 * finally block destroys the process on every path, and standard error is never read.
 */
package com.obvivex.securitycenter.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Shell {

    private static final String TAG = "Shell";

    public static List<String> run(String command) {
        Process localProcess = null;
        // Stays empty when exec fails, so callers can't tell a failure from a command with no
        // output.
        List<String> result = new ArrayList<>();
        try {
            long startTime = System.currentTimeMillis();
            // exec(String) splits the command on whitespace and runs it without a shell, so pipes,
            // redirects and quoting are passed on as plain arguments.
            localProcess = Runtime.getRuntime().exec(command);
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
            // Blocks until the process closes its stdout, which is when readLine returns null.
            do {
                String line = localBufferedReader.readLine();
                if (line == null) {
                    break;
                }
                result.add(line);
            } while (true);
        } catch (IOException e) {
            Log.i(TAG, "run-paramString:" + command + "--localIOException:" + e.getMessage());
            e.printStackTrace();
            if (localProcess != null) {
                localProcess.destroy();
            }
            // Clearing the reference makes the finally block skip a second destroy on this path.
            localProcess = null;
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
            Log.i(TAG, "run-paramString:" + command + "--IllegalThreadStateException:" + e.getMessage());
            if (localProcess != null) {
                localProcess.destroy();
            }
        } finally {
            if (localProcess != null) {
                localProcess.destroy();
            }
        }
        return result;
    }

}
