/*
 * Launches MainActivity under Robolectric and sends the Play billing bind intent to a
 * PlayStoreBillingService in the same process. The start test then draws the decor view of that
 * activity into a bitmap and saves it as a PNG.
 */
package in.tank.corp.smrfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here: mvn -B test -Dtest=Start. It does the
 * launcher's part and writes a picture of the window to target/start.png. The tests launch the
 * app through launch() too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** The Play Store's billing service as the app is bound to it. */
    static PlayStoreBillingService billing;

    /**
     * The binding is registered before setup() takes the activity through create, start and
     * resume, so a bind the app makes in those steps reaches the service held in billing. Tests
     * can then call setSelling on that service.
     */
    static MainActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        billing = new PlayStoreBillingService(application);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()), billing);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void start() throws IOException {
        View window = launch().getWindow().getDecorView();
        // createBitmap throws if either size is zero, so this relies on setup() having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the class's NATIVE graphics mode, draw puts real pixels into the bitmap.
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
