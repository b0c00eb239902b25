/*
 * Crop screen of the uCrop stand-in (see UCrop): shows the source image under the title and colours
 * of the options; "Crop" writes it as a JPEG to the destination file (scaled down to at most
 * MAX_SIDE pixels a side) and returns the destination Uri. Back cancels.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the source, shows it with the options' title and colours, and on Crop saves the whole
 * image as a 90-quality JPEG; unlike uCrop, no crop area can be chosen.
 */
public class CropActivity extends Activity {
    static final int MAX_SIDE = 2048;

    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri destination = request.getParcelableExtra(UCrop.DESTINATION);
        Bundle options = request.getBundleExtra(UCrop.OPTIONS);
        if (options == null) {
            options = new Bundle();
        }
        try {
            image = decode(request.getParcelableExtra(UCrop.SOURCE));
        } catch (IOException e) {
            fail(e);
            return;
        }
        if (options.containsKey("status")) {
            getWindow().setStatusBarColor(options.getInt("status"));
        }
        TextView title = new TextView(this);
        title.setText(options.getString("title", "Crop"));
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 32);
        title.setBackgroundColor(options.getInt("bar", Color.DKGRAY));
        title.setTextColor(options.getInt("barText", Color.WHITE));
        ImageView view = new ImageView(this);
        view.setImageBitmap(image);
        view.setBackgroundColor(options.getInt("frame", Color.BLACK));
        view.setPadding(8, 8, 8, 8);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setTextColor(options.getInt("button", Color.BLACK));
        crop.setOnClickListener(v -> write(destination));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(view, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(crop);
        setContentView(root);
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options scaled = new BitmapFactory.Options();
        scaled.inSampleSize = 1;
        // The sample size doubles: a 5000-pixel side tries 1 and 2, stops at 4 and decodes 1250
        // pixels; an unreadable source leaves -1 and ends in the IOException below.
        while (Math.max(bounds.outWidth, bounds.outHeight) / scaled.inSampleSize > MAX_SIDE) {
            scaled.inSampleSize *= 2;
        }
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap b = BitmapFactory.decodeStream(in, null, scaled);
            if (b == null) {
                throw new IOException("Not an image: " + source);
            }
            return b;
        }
    }

    private void write(Uri destination) {
        try (OutputStream out = new FileOutputStream(new File(destination.getPath()))) {
            if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Could not write " + destination);
            }
        } catch (IOException e) {
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, destination));
        finish();
    }

    private void fail(IOException e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.ERROR, e));
        finish();
    }
}
