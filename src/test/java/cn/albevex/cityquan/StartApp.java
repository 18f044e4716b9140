package cn.albevex.cityquan;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp). Launches the manifest's
 * launcher activity through the real application against the stand-ins, prints the texts the screen shows and writes a PNG
 * (-Dapp.start.png, default target/start.png). With -Dapp.start.accept=true it agrees to the consent dialog and goes on to the
 * home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver.startServers();
        Activity shown;
        if (Boolean.getBoolean("app.start.accept")) {
            shown = AppDriver.startToHome();
        } else {
            shown = AppDriver.launch();
            System.out.println("Consent dialog: " + AppDriver.texts(AppDriver.consentDialog().getWindow().getDecorView()));
        }
        System.out.println(shown.getClass().getSimpleName() + ": " + AppDriver.texts(shown.getWindow().getDecorView()));
        String png = System.getProperty("app.start.png", "target/start.png");
        AppDriver.screenshot(shown, png);
        System.out.println("Screenshot: " + png);
    }
}
