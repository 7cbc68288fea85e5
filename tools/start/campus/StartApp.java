package campus;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.edu.wecampus.tianda.view.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the campus server stand-in, then opens the app in its host as a launcher
 * tap would (Splash first) and follows the screens it routes to, leaving target/screens/*.png and their texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CampusServer server = CampusServer.start(android.net.Uri.parse(org.robolectric.RuntimeEnvironment.getApplication()
                .getString(com.neusoft.edu.wecampus.tianda.R.string.server_url)).getPort());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.neusoft.edu.wecampus.tianda", Splash.class.getName());
            Activity screen = AppDriver.launch(Splash.class, launcher);
            AppDriver.shot(screen, "splash");
            for (int hop = 0; hop < 3; hop++) {
                Intent next = AppDriver.waitStarted(screen, 5000);
                if (next == null) {
                    break;
                }
                screen = AppDriver.launch(next);
                AppDriver.run(1500, 1500);
                AppDriver.shot(screen, screen.getClass().getSimpleName());
            }
        } finally {
            server.stop();
        }
    }
}
