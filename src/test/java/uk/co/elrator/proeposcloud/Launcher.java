package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app on Robolectric, prints its log and saves a screenshot to
 * target/screen.png. With -Dconfig=MID,SID,TID it starts as a provisioned till (Config.txt
 * written as onboarding would) that syncs with the cloud stand-in and logs in as employee
 * -Dlogin=ID,PIN (an employee the launcher puts in the cloud first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        String config = System.getProperty("config", "");
        if (!config.isEmpty()) {
            String[] c = config.split(",");
            String[] login = System.getProperty("login", "1,1234").split(",");
            host.withConfig(c[0], Integer.parseInt(c[1]), Integer.parseInt(c[2]))
                    .withEmployee(Integer.parseInt(login[0]), login[1], "*");
        }
        host.start();
        host.run(Duration.ofSeconds(8));
        if (!config.isEmpty()) {
            String[] login = System.getProperty("login", "1,1234").split(",");
            host.logIn(Integer.parseInt(login[0]), login[1]);
            host.run(Duration.ofSeconds(3));
        }
        View v = host.activity.get().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
