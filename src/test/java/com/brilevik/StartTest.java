/*
 * Checks under Robolectric that after the "start" and "wait" steps the top activity is
 * WelcomeActivity, and that clicking btn_start reports LoginActivity opening and leaves it on top.
 */
package com.brilevik;

import com.brilevik.Activity.LoginActivity;
import com.brilevik.Activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallShowsWelcomePagesThenLogin() throws Exception {
        Shell shell = new Shell();
        shell.steps("start", "wait");
        assertTrue(shell.top() instanceof WelcomeActivity);
        assertTrue(shell.step("click btn_start").contains("[LoginActivity opened]"));
        assertTrue(shell.top() instanceof LoginActivity);
    }
}
