/*
 * Stand-in for the uCrop image-crop library, under the short names the entry screens call
 * (i_2 = the crop request, i_2.a = its options). It starts this stand-in's CropActivity, which
 * writes the image to the destination file and answers with request code 69.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class i_2 {
    static final String SOURCE = "source", DESTINATION = "destination", OPTIONS = "options",
            OUTPUT = "output", ERROR = "error";
    public static final int REQUEST_CROP = 69, RESULT_ERROR = 96;

    private final Intent request = new Intent();

    private i_2(Uri source, Uri destination) {
        request.putExtra(SOURCE, source).putExtra(DESTINATION, destination);
    }

    /** A crop of source, to be written to destination. */
    public static i_2 d(Uri source, Uri destination) {
        return new i_2(source, destination);
    }

    public i_2 g(a options) {
        request.putExtra(OPTIONS, options.bundle);
        return this;
    }

    /** Opens the crop screen; its result comes back to activity under REQUEST_CROP. */
    public void e(Activity activity) {
        activity.startActivityForResult(request.setClass(activity, CropActivity.class), REQUEST_CROP);
    }

    /** The written image of a RESULT_OK crop result. */
    public static Uri c(Intent result) {
        return result.getParcelableExtra(OUTPUT);
    }

    /** Why the crop failed, for a RESULT_ERROR result. */
    public static Throwable a(Intent result) {
        return (Throwable) result.getSerializableExtra(ERROR);
    }

    /** Look of the crop screen. */
    public static class a {
        final Bundle bundle = new Bundle();

        /** Bar colour. */
        public void c(int color) {
            bundle.putInt("bar", color);
        }

        /** Status bar colour. */
        public void e(int color) {
            bundle.putInt("status", color);
        }

        /** Colour of the crop button. */
        public void d(int color) {
            bundle.putInt("button", color);
        }

        /** Colour of the frame around the image. */
        public void b(int color) {
            bundle.putInt("frame", color);
        }

        /** Colour of the bar's text. */
        public void g(int color) {
            bundle.putInt("barText", color);
        }

        public void f(String title) {
            bundle.putString("title", title);
        }
    }
}
