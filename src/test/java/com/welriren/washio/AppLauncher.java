/*
 * Runs the app's launcher activity under Robolectric from a plain `main`, then prints the visible
 * view tree with view ids and texts. It can also log in first and save a PNG screenshot. `main`
 * starts the Firebase and stub servers on their ports before the JUnit run, so the app's requests
 * reach them. `Screen.show` starts `MainActivity` and, when a user is given, fills in and submits
 * `LoginActivity`. It then opens whichever activity was started next and runs the main looper for
 * three seconds before printing. The `idle` helper and `waitForNextActivity` drive the main looper
 * in 25 ms steps.
 */
package com.welriren.washio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welriren.washio.activities.LoginActivity;
import com.welriren.washio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.FirebaseServer;
import stubs.StubServer;

/**
 * Starts the stand-ins and the app's launcher activity under Robolectric, the host here, and prints what the screen
 * shows. With -Dwashio.user=E-MAIL -Dwashio.password=PASSWORD it logs in first, as a user would; with
 * -Dwashio.screenshot=FILE it also saves the screen as a PNG, with -Dwashio.scrollToEnd=true its scrolling views
 * scrolled to their end. Run: see the README.
 */
public final class AppLauncher {

    /**
     * Exits with 0 when the run passed and 1 otherwise, after printing each failure's trace.
     */
    public static void main(String[] args) throws Exception {
        // Makes the JVM report the runtime name a device reports, and has Robolectric use its jars
        // without pre-instrumentation.
        System.setProperty("java.runtime.name", "Android Runtime");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Both servers start before the test so the app finds them on its first request; ports
        // default to 8089 and 8088.
        FirebaseServer.start(Integer.getInteger("washio.firebasePort", 8089));
        StubServer.start(Integer.getInteger("washio.stubPort", 8088));
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The intent the launcher started, if any; null means the launcher itself is the
            // screen to show.
            Intent next = shadowOf(screen).getNextStartedActivity();
            String user = System.getProperty("washio.user");
            // Logs in only when the launcher moved on and a user is given; the password defaults
            // to empty.
            if (next != null && user != null) {
                LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
                ((EditText) login.findViewById(R.id.email)).setText(user);
                ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("washio.password", ""));
                login.findViewById(R.id.fab_button_done).performClick();
                // The login screen's next activity replaces the launcher's, or null after ten
                // seconds with none.
                next = waitForNextActivity(login);
            }
            if (next != null) {
                // The activity class is taken from the intent's component name, and the intent is
                // passed on as its starting intent.
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            }
            // Three seconds of looper time for replies from the servers to arrive and be shown.
            idle(3000);
            if (Boolean.getBoolean("washio.scrollToEnd")) {
                scrollToEnd(screen.getWindow().getDecorView());
                idle(100);
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "");
            String file = System.getProperty("washio.screenshot");
            if (file != null) {
                View root = screen.getWindow().getDecorView();
                // At least 1×1, since a bitmap cannot be created with a zero width or height,
                // which a view that was never laid out can have.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot: " + file);
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }

        /**
         * Up to 400 rounds of 25 ms, about ten seconds; returns null if no activity was started.
         */
        private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
            for (int i = 0; i < 400; i++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) return next;
                idle(25);
            }
            return null;
        }

        /**
         * Runs `millis / 25` rounds, rounded down: 100 gives 4 rounds, under 25 gives none.
         */
        private static void idle(int millis) throws InterruptedException {
            for (int i = 0; i < millis / 25; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }

        /**
         * Scrolls each `ScrollView` by the height of its first child, which reaches its end; it
         * assumes that child exists. Then it recurses into every child view.
         */
        private static void scrollToEnd(View view) {
            if (view instanceof ScrollView) view.scrollTo(0, ((ScrollView) view).getChildAt(0).getHeight());
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollToEnd(((ViewGroup) view).getChildAt(i));
            }
        }

        private static void print(View view, String indent) {
            // A view that is not visible is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) return;
            String id = "";
            try {
                // Ids of 0 or below have no resource name; positive ids are looked up by name.
                id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            } catch (android.content.res.Resources.NotFoundException generated) {
                // a view id made at run time has no name
            }
            // Text views are printed with their text even without an id; other views only when
            // they have a named id, though their children are always visited.
            if (view instanceof TextView) {
                System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
            } else if (!id.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + " " + id);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
