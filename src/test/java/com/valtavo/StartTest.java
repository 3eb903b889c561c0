/*
 * Robolectric tests of the app's start, run inside the application the manifest declares. One test
 * resolves the package's launch intent to MainActivity2 and expects that activity's own code to
 * throw a NullPointerException during setup. The others check that MidActivity finishes as soon as
 * it starts, and that the generated view binding exposes views of the inflated main layout.
 */
package com.valtavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.belvetec.ang.R;
import com.belvetec.ang.databinding.ActivityMain2Binding;
import com.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, as the README runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainActivity2WhichRefusesThisPackage() throws Exception {
        // Passes only if MyApplication.instance holds the very object Robolectric created as the
        // application.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.instance);
        // getLaunchIntentForPackage gives null when no launcher activity matches, and the next
        // line would then fail with a NullPointerException of its own.
        Intent launch = MyApplication.context.getPackageManager().getLaunchIntentForPackage("com.belvetec.ang");
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        assertEquals(MainActivity2.class, launcher);
        // setup() drives the activity through create, start and resume, so the exception may come
        // from any of those callbacks.
        NullPointerException refused = assertThrows(NullPointerException.class,
                () -> Robolectric.buildActivity(launcher.asSubclass(MainActivity2.class), launch).setup());
        // Only the top frame is checked, so an exception raised inside a framework call or an
        // inner class such as MainActivity2$1 fails here.
        assertTrue(refused.getStackTrace()[0].getClassName().equals(MainActivity2.class.getName()));
    }

    @Test
    public void midActivityClosesWhenNotConnected() {
        // isFinishing is true only if finish() was called during create, start or resume.
        assertTrue(Robolectric.buildActivity(MidActivity.class).setup().get().isFinishing());
    }

    @Test
    public void bindingInflatesTheMainLayout() {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(MyApplication.context, R.style.Theme_AppCompat_Light_DarkActionBar));
        ActivityMain2Binding binding = ActivityMain2Binding.inflate(inflater);
        // assertSame holds only when the binding field and the id lookup in the inflated tree give
        // the same view object.
        assertSame(binding.fab, binding.getRoot().findViewById(R.id.fab));
        assertSame(binding.progressads, binding.getRoot().findViewById(R.id.progressads));
    }
}
