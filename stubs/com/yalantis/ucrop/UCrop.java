/*
 * Stand-in for the uCrop image-crop library: the crop request and its options. It starts this
 * stand-in's CropActivity, which writes the image to the destination file and answers with request
 * code 69.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    static final String SOURCE = "source", DESTINATION = "destination", OPTIONS = "options",
            OUTPUT = "output", ERROR = "error";
    public static final int REQUEST_CROP = 69, RESULT_ERROR = 96;

    private final Intent request = new Intent();

    private UCrop(Uri source, Uri destination) {
        request.putExtra(SOURCE, source).putExtra(DESTINATION, destination);
    }

    /** A crop of source, to be written to destination. */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        request.putExtra(OPTIONS, options.bundle);
        return this;
    }

    /** Opens the crop screen; its result comes back to activity under REQUEST_CROP. */
    public void start(Activity activity) {
        activity.startActivityForResult(request.setClass(activity, CropActivity.class), REQUEST_CROP);
    }

    /** The written image of a RESULT_OK crop result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(OUTPUT);
    }

    /** Why the crop failed, for a RESULT_ERROR result. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(ERROR);
    }

    /** Look of the crop screen. */
    public static class Options {
        final Bundle bundle = new Bundle();

        /** Bar colour. */
        public void setToolbarColor(int color) {
            bundle.putInt("bar", color);
        }

        /** Status bar colour. */
        public void setStatusBarColor(int color) {
            bundle.putInt("status", color);
        }

        /** Colour of the crop button. */
        public void setActiveWidgetColor(int color) {
            bundle.putInt("button", color);
        }

        /** Colour of the frame around the image. */
        public void setCropFrameColor(int color) {
            bundle.putInt("frame", color);
        }

        /** Colour of the bar's text. */
        public void setToolbarWidgetColor(int color) {
            bundle.putInt("barText", color);
        }

        public void setToolbarTitle(String title) {
            bundle.putString("title", title);
        }
    }
}
