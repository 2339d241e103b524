package com.obbedor.onlineshop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the activity that the manifest marks MAIN/LAUNCHER under Robolectric, waits for
 * its answers from the backend stand-in and prints its screen. `mvn -B -q test -Dtest=Launch`
 */
public class Launch extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = open((Class<Activity>) Class.forName(launcher.activityInfo.name), main);
        System.out.println("\n== " + launcher.activityInfo.name + " ==\n" + screen(activity));
    }
}
