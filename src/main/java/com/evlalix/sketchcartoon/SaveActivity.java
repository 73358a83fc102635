/*
 * Shows one saved image: the file path arrives as the path extra, the whole file is decoded with
 * BitmapFactory, and the resulting ImageView is the only view on the screen.
 */
package com.evlalix.sketchcartoon;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SaveActivity extends AppCompatActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imageView = new ImageView(this);
        // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the view
        // empty.
        this.imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        setContentView(this.imageView);
    }
}
