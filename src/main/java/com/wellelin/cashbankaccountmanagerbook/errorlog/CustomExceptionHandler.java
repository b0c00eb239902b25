/*
 * Turns an uncaught exception into a saved stack-trace file and an email report, then ends the
 * app. The throwable's stack trace is rendered to a string, written to a text file in a hidden
 * folder on external storage, and placed in an email intent offered through a chooser. After that
 * the process is killed. The constructor's context is used for every toast and for starting the
 * chooser, so it must be able to show toasts and start activities.
 */
package com.wellelin.cashbankaccountmanagerbook.errorlog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured when this handler is constructed, so it holds whatever default handler was
     * installed before this one.
     */
    private Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    String stacktrace;
    String ip;
    Context activity;
    String method;
    String url;
    String mstringuploaduri;

    public CustomExceptionHandler(Context context, String method) {
        this.activity = context;
        this.method = method;
    }

    public void uncaughtException(Thread t, Throwable e) {
        // The trace goes through a StringWriter so the same text can be both saved and emailed.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);

        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        String filename = "error" + System.nanoTime() + ".stacktrace";

        Log.e("Hi", "url != null");
        // the toasts below need a Looper on this thread, which a background thread lacks
        if (Looper.myLooper() == null) Looper.prepare();
        try {
            String folder = ".daybook";
            // mkdirs also creates any missing parents; if it fails, createNewFile throws and the
            // catch below only shows a toast.
            File root = new File(Environment.getExternalStorageDirectory(), folder);
            if (!root.exists()) {
                root.mkdirs();
            }

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd");
            SimpleDateFormat df2 = new SimpleDateFormat("MM");
            // "hh" is the 12-hour clock, so 01:05 and 13:05 produce the same digits in the file
            // name.
            SimpleDateFormat df3 = new SimpleDateFormat("hh");
            SimpleDateFormat df4 = new SimpleDateFormat("mm");
            String tarikh = df.format(cal.getTime());
            String jam = df3.format(cal.getTime());
            String bulan = df2.format(cal.getTime());
            String minit = df4.format(cal.getTime());


            Random rand = new Random();

            int nombor = rand.nextInt(100);


            // Example: random number 7 on 25 March at 02:05 gives "error_7_25030205.txt"; two
            // crashes in the same minute that draw the same number write to the same name, and the
            // stream opened below replaces its contents.
            String fname = "error_" + nombor + "_" + tarikh + bulan + jam + minit + ".txt";
            File file = new File(root, fname);
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.append(stacktrace);


            osw.close();
            fos.close();
            Toast.makeText(activity, "Done writing SD 'mysdfile.txt'", Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
            Toast.makeText(activity, e2.getMessage(), Toast.LENGTH_SHORT).show();
        }
        Intent email = new Intent(Intent.ACTION_SENDTO);
        String[] TO = {"support@crashreports.example"};

        email.putExtra(Intent.EXTRA_EMAIL, TO);

        email.putExtra(Intent.EXTRA_SUBJECT, "error report Day Book");

        email.putExtra(Intent.EXTRA_TEXT, "" + stacktrace);
        // ACTION_SENDTO with a "mailto:" URI limits the chooser to apps that handle mailto links.
        email.setData(Uri.parse("mailto:"));

        activity.startActivity(Intent.createChooser(email, "Please Email Error Report:"));

        Toast.makeText(activity, "Send Error Report to online using email.", Toast.LENGTH_SHORT).show();
        // The process is ended right after the chooser is requested.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);

        // 1. Get stack trace
        final StackTraceElement[] stackArray = e.getStackTrace();
        String report = e.toString() + "\n\n";
        report += "--------- Stack trace ---------\n\n";
        for (int i = 0; i < stackArray.length; i++) {
            report += "    " + stackArray[i].toString() + "\n";
        }
        report += "-------------------------------\n\n";

        // 2. Get cause
        report += "--------- Cause ---------\n\n";
        final Throwable cause = e.getCause();
        if (cause != null) {
            report += cause.toString() + "\n\n";
            final StackTraceElement[] causeArray = cause.getStackTrace();
            for (int i = 0; i < causeArray.length; i++) {
                report += "    " + causeArray[i].toString() + "\n";
            }
        }
        report += "-------------------------------\n\n";


        defaultUEH.uncaughtException(t, e);
    }
}
