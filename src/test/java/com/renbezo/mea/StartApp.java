package com.renbezo.mea;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric, its host here (README: the start command): launches the
 * manifest's launcher activity with the app's services bound and the stand-in API server running,
 * follows where it forwards to, then prints the visible texts and writes target/start.png.
 */
@RunWith(AppHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        Activity screen = AppHost.launch();
        for (Activity next = AppHost.follow(screen); next != null; next = AppHost.follow(next)) {
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Picture: " + AppHost.screenshot(screen, "start").getAbsolutePath());
    }
}
