/*
 * Opens the system picker for any image as soon as it is created, forwards the chosen URI as the
 * ImageUri string extra to ArtifactActivity, and then finishes whatever the result. It has no
 * layout of its own. The only state it shares is the static uploadPath, which the tests read after
 * styles have been applied.
 */
package com.evlalix.sketchcartoon;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    static final int PICK_IMAGE = 1;
    // The upload path that FilterLoadTask reads from the filter page
    public static String uploadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, including one after the activity is recreated, because
        // savedInstanceState is not checked.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code or an empty result opens nothing, but the
        // finish below still runs, so backing out of the picker also leaves this screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, ArtifactActivity.class);
            intent.putExtra("ImageUri", data.getData().toString());
            startActivity(intent);
        }
        finish();
    }
}
