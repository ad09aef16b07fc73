package com.galvivo.host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app as its manifest says (the Application, then the launcher activity), against the
 * backend stand-in on this machine, takes a screenshot and follows the steps file, one step a line
 * (see README). Screenshots go to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @BeforeClass
    public static void backend() {
        System.out.println("backend stand-in on " + Backend.start().getBaseUrl());
    }

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        AppDriver driver = new AppDriver(System.out, new File("target/screenshots"));
        driver.launch();
        driver.print("start");
        driver.shot("start");
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                driver.step(line);
            }
        }
    }
}
