package com.brilevik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: `mvn -q test -Dtest=AppShell -Dsteps=FILE` boots the app in Robolectric, with the
 * backend stand-in, and plays the steps in FILE, one a line, printing what each step shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShell {
    @Test
    public void run() throws Exception {
        Shell shell = new Shell();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            System.out.print(shell.step(line));
            System.out.flush();
        }
    }
}
