/*
 * The start: runs the app in Robolectric as a phone would start it (not a test). It grants what a
 * user grants, asks the package manager for the launcher activity of the manifest, lets the
 * splash hand over to the room overview, prints what each screen shows and saves a PNG of the
 * room overview as target/start.png. Run: see README.md.
 */
package com.taltania.mote200.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Lauf.class, "starteApp"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Lauf {

        @Test
        public void starteApp() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Telefon.richteEin(app);

            Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = starte(start);
            System.out.println("== " + start.getComponent().getShortClassName());
            zeige(splash.getWindow().getDecorView(), "");

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Intent weiter = shadowOf(splash).getNextStartedActivity();
            System.out.println("Splash beendet: " + splash.isFinishing());
            Activity uebersicht = starte(weiter);
            System.out.println("== " + weiter.getComponent().getShortClassName());
            View bildschirm = uebersicht.getWindow().getDecorView();
            zeige(bildschirm, "");

            Bitmap bild = Bitmap.createBitmap(bildschirm.getWidth(), bildschirm.getHeight(), Bitmap.Config.ARGB_8888);
            bildschirm.draw(new Canvas(bild));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bild.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Bild: target/start.png");
        }

        private static Activity starte(Intent intent) throws ClassNotFoundException {
            ComponentName name = intent.getComponent();
            Class<? extends Activity> klasse = Class.forName(name.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(klasse, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        }

        /** Prints every shown text of the view tree, one line each, indented by depth. */
        private static void zeige(View view, String einzug) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(einzug + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup gruppe = (ViewGroup) view;
                for (int i = 0; i < gruppe.getChildCount(); i++) {
                    zeige(gruppe.getChildAt(i), einzug + " ");
                }
            }
        }
    }
}
