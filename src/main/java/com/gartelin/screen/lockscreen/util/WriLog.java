/*
 * Static logging facade that sends messages to Android logcat and, through the w-prefixed
 * variants, also appends a formatted line to a log file. Two global switches gate the two paths:
 * sPrint guards every logcat call and sWrite guards file output. File writes first check or create
 * the target on the caller's thread, then hand the append to one background thread, so callers
 * never wait on disk I/O. Problems in file handling are reported through e(), which reaches logcat
 * only.
 */
package com.gartelin.screen.lockscreen.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WriLog {
    /**
     * Gates every logcat call, including the error reports produced while handling the log file.
     */
    private static boolean sPrint = true;
    /**
     * Checked only by the w-prefixed methods before building and queuing a file line.
     */
    private static boolean sWrite = true;
    private static String sDefaultTag = "_WriLog";
    /**
     * A single worker thread runs queued appends one at a time in submission order, so lines never
     * interleave within the file.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Default target under external storage, named from the class-load time. The directory and
     * file are created on the first write by checkFile, not here.
     */
    private static File sLogFile = new File(Environment.getExternalStorageDirectory(), ".WriLog/" + (new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date()) + ".log"));

    private WriLog() {
    }

    public static void setPrintAndWrite(boolean print, boolean write) {
        sPrint = print;
        sWrite = write;
    }

    /**
     * A null or empty tag is ignored and the current default stays in place.
     */
    public static void setTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            sDefaultTag = tag;
        }

    }

    /**
     * A null file is ignored. Otherwise the target is switched even if creation fails. Parent
     * directories are not made here, but checkFile creates them on the next write.
     */
    public static void setWriteFile(File file) {
        if (file != null) {
            sLogFile = file;
            if (!sLogFile.exists()) {
                try {
                    if (!sLogFile.createNewFile()) {
                        e("setWriteFile can not create");
                    }
                } catch (IOException ex) {
                    e("Create file " + file + " Error! " + ex.getMessage());
                }
            }

        }
    }

    public static boolean getPrint() {
        return sPrint;
    }

    /**
     * msg is turned into text with toString(), so it must be non-null here and in every other
     * logging method.
     */
    public static void v(Object msg) {
        v(sDefaultTag, msg);
    }

    public static void v(String tag, Object msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, Object msg, Throwable tr) {
        if (sPrint) {
            if (tr == null) {
                Log.v(tag, msg.toString());
            } else {
                Log.v(tag, msg.toString(), tr);
            }

        }
    }

    /**
     * Prints to logcat first, then queues the same text for the file. The file copy is still
     * written when printing is off, since only sWrite is checked.
     */
    public static void wv(Object msg) {
        v(msg);
        if (sWrite) {
            write("V", sDefaultTag, msg.toString(), null);
        }

    }

    public static void wv(String tag, Object msg) {
        v(tag, msg);
        if (sWrite) {
            write("V", tag, msg.toString(), null);
        }

    }

    public static void wv(String tag, Object msg, Throwable tr) {
        v(tag, msg, tr);
        if (sWrite) {
            write("V", tag, msg.toString(), tr);
        }

    }

    public static void d(Object msg) {
        d(sDefaultTag, msg);
    }

    public static void d(String tag, Object msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, Object msg, Throwable tr) {
        if (sPrint) {
            if (tr == null) {
                Log.d(tag, msg.toString());
            } else {
                Log.d(tag, msg.toString(), tr);
            }

        }
    }

    public static void wd(Object msg) {
        d(msg);
        if (sWrite) {
            write("D", sDefaultTag, msg.toString(), null);
        }

    }

    public static void wd(String tag, Object msg) {
        d(tag, msg);
        if (sWrite) {
            write("D", tag, msg.toString(), null);
        }

    }

    public static void wd(String tag, Object msg, Throwable tr) {
        d(tag, msg, tr);
        if (sWrite) {
            write("D", tag, msg.toString(), tr);
        }

    }

    public static void i(Object msg) {
        i(sDefaultTag, msg);
    }

    public static void i(String tag, Object msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, Object msg, Throwable tr) {
        if (sPrint) {
            if (tr == null) {
                Log.i(tag, msg.toString());
            } else {
                Log.i(tag, msg.toString(), tr);
            }

        }
    }

    public static void wi(Object msg) {
        i(msg);
        if (sWrite) {
            write("I", sDefaultTag, msg.toString(), null);
        }

    }

    public static void wi(String tag, Object msg) {
        i(tag, msg);
        if (sWrite) {
            write("I", tag, msg.toString(), null);
        }

    }

    public static void wi(String tag, Object msg, Throwable tr) {
        i(tag, msg, tr);
        if (sWrite) {
            write("I", tag, msg.toString(), tr);
        }

    }

    public static void w(Object msg) {
        w(sDefaultTag, msg);
    }

    public static void w(String tag, Object msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable tr) {
        if (sPrint) {
            if (tr == null) {
                Log.w(tag, msg.toString());
            } else {
                Log.w(tag, msg.toString(), tr);
            }

        }
    }

    public static void ww(Object msg) {
        w(msg);
        if (sWrite) {
            write("W", sDefaultTag, msg.toString(), null);
        }

    }

    public static void ww(String tag, Object msg) {
        w(tag, msg);
        if (sWrite) {
            write("W", tag, msg.toString(), null);
        }

    }

    public static void ww(String tag, Object msg, Throwable tr) {
        w(tag, msg, tr);
        if (sWrite) {
            write("W", tag, msg.toString(), tr);
        }

    }

    public static void e(Object msg) {
        e(sDefaultTag, msg);
    }

    /**
     * Calls Log.e directly instead of delegating to the three-argument overload. The result is the
     * same as passing a null throwable.
     */
    public static void e(String tag, Object msg) {
        if (sPrint) {
            Log.e(tag, msg.toString());
        }

    }

    public static void e(String tag, Object msg, Throwable tr) {
        if (sPrint) {
            if (tr == null) {
                Log.e(tag, msg.toString());
            } else {
                Log.e(tag, msg.toString(), tr);
            }

        }
    }

    public static void we(Object msg) {
        e(msg);
        if (sWrite) {
            write("E", sDefaultTag, msg.toString(), null);
        }

    }

    public static void we(String tag, Object msg) {
        e(tag, msg);
        if (sWrite) {
            write("E", tag, msg.toString(), null);
        }

    }

    public static void we(String tag, Object msg, Throwable tr) {
        e(tag, msg, tr);
        if (sWrite) {
            write("E", tag, msg.toString(), tr);
        }

    }

    /**
     * sLogFile is read when the call is made, so a later setWriteFile does not redirect lines that
     * are already queued.
     */
    private static void write(String level, String tag, String msg, Throwable tr) {
        write(sLogFile, getLogInfo(level, tag, msg, tr));
    }

    private static String getLogInfo(String level, String tag, String msg, Throwable tr) {
        // The line is built on the caller's thread, so the timestamp and thread id describe the
        // caller, not the executor thread. For pid 1234, thread 1, level D, tag _WriLog and msg
        // hi, the timestamp is followed by "1234-1 D/_WriLog:hi".
        String log = (new SimpleDateFormat("MM-dd_HH:mm:ss:SSS", Locale.getDefault())).format(new Date()) + " " + android.os.Process.myPid() + "-" + Thread.currentThread().getId() + " " + level + "/" + tag + ":" + msg;
        if (tr != null) {
            // Only the throwable's message goes to the file, on its own line. The stack trace
            // reaches logcat alone.
            log = log + "\n_Message:" + tr.getMessage();
        }

        return log;
    }

    /**
     * If the file cannot be confirmed or created, the line is silently dropped and nothing is
     * queued.
     */
    private static void write(final File file, final String logInfo) {
        if (checkFile(file)) {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Each task opens the file in append mode and closes it again.
                    // try-with-resources closes it even when writing throws, and flush pushes the
                    // line out before the close.
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
                        bw.write(logInfo);
                        bw.newLine();
                        bw.flush();
                    } catch (Exception ex) {
                        // Failures are reported to logcat only, so writing an error never queues
                        // another file write.
                        WriLog.e("write Error! " + ex.getMessage());
                    }

                }
            });
        }

    }

    /**
     * Returns true when the file already exists, or when it and any missing parent directories
     * were just created. Every failure is logged and yields false.
     */
    private static boolean checkFile(File file) {
        if (file == null) {
            return false;
        } else {
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent == null) {
                    e("Can not get directory from " + file);
                    return false;
                }

                if (!parent.exists() && !parent.mkdirs()) {
                    e("Mkdirs for " + parent + " with fail!");
                    return false;
                }

                try {
                    if (!file.createNewFile()) {
                        e("Create file " + file + " failed!");
                        return false;
                    }
                } catch (IOException ex) {
                    e("Create file " + file + " Error! " + ex.getMessage());
                    return false;
                }
            }

            return true;
        }
    }
}
