/*
 * Checks the launch path in one pass. The application object must be EvlalixAppication.
 * MainActivity, given the package's launch intent, must ask for any image through
 * ACTION_GET_CONTENT. A picked content URI must then be passed on to ArtifactActivity as the
 * ImageUri string extra.
 */
package com.evlalix.sketchcartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherPicksPhotoAndOpensArtifactActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this checks that
        // registration.
        assertTrue(context instanceof EvlalixAppication);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // The picker is started for a result, so it is read with getNextStartedActivityForResult
        // rather than getNextStartedActivity.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Delivers RESULT_OK with the URI through onActivityResult, as the picker would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArtifactActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo.toString(), opened.getStringExtra("ImageUri"));
    }
}
