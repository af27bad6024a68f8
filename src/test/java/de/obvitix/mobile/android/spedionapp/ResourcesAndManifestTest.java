/*
 * Checks the generated resources and the manifest under Robolectric. classes() finds the app's
 * compiled top-level classes by walking the directory tree that holds R.class, and loads them
 * without running their static initialisers. One test inflates every view binding it finds there,
 * another asks the PackageManager about every public concrete activity, service and provider, and
 * a third inflates every layout file and walks its views with rowsTaken. Each test gathers its
 * failures in a list and compares the joined list with "", so one run reports every failure at
 * once.
 */
package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resources and the manifest as the build made them: every binding class inflates its layout in the app's
 * theme with each view it binds, and every concrete activity, service and provider class of the app is declared
 * (the broadcast receivers that are not declared are registered in code).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesAndManifestTest {

    @Test
    public void everyBindingInflatesWithItsViews() throws Exception {
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.obvitix_theme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<String> failed = new ArrayList<>();
        List<Class<?>> bindings = classes("de.obvitix.mobile.android.spedionapp.databinding");
        for (Class<?> cls : bindings) {
            // Skips generated classes that are not ViewBindings or whose simple name does not end
            // with "Binding".
            if (!ViewBinding.class.isAssignableFrom(cls) || !cls.getSimpleName().endsWith("Binding")) continue;
            try {
                // Calls the static inflate(inflater, parent, attachToParent) with false: the
                // FrameLayout supplies layout params without adopting the root.
                Object binding = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, new FrameLayout(themed), false);
                if (((ViewBinding) binding).getRoot() == null) failed.add(cls.getSimpleName() + ": no root");
                // getFields() returns only public fields, inherited ones included; each View or
                // nested binding among them must be bound after inflation.
                for (Field f : cls.getFields()) {
                    if ((View.class.isAssignableFrom(f.getType()) || ViewBinding.class.isAssignableFrom(f.getType()))
                            && f.get(binding) == null) failed.add(cls.getSimpleName() + ": no " + f.getName());
                }
            } catch (ReflectiveOperationException e) {
                // Method.invoke wraps what inflate throws in an InvocationTargetException, so its
                // cause carries the actual inflation error.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failed.add(cls.getSimpleName() + ": " + cause);
            }
        }
        // Fails if the directory scan finds too few classes, since an empty scan would let the
        // loop pass without checking anything.
        assertTrue("binding classes found: " + bindings.size(), bindings.size() > 90);
        assertEquals("", String.join("\n", failed));
    }

    /**
     * No layout's row leaves a view without room: in a horizontal LinearLayout (the orientation a LinearLayout has
     * when none is given) a child of width match_parent without a weight takes the whole row, so nothing shown may
     * follow it.
     */
    @Test
    public void noRowGivesItsWholeWidthToOneView() throws Exception {
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.obvitix_theme);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory the tests run in.
        for (String file : new File("../src/main/res/layout").list()) {
            // Drops the four-character extension, e.g. "activity_main.xml" becomes
            // "activity_main", the name of the field on R.layout.
            String layout = file.substring(0, file.length() - 4);
            FrameLayout parent = new FrameLayout(themed);
            LayoutInflater.from(themed).inflate(R.layout.class.getField(layout).getInt(null), parent, true);
            rowsTaken(parent, layout, failed);
        }
        assertEquals("", String.join("\n", failed));
    }

    /**
     * Recurses through the tree; the taken flag belongs to one group's own children.
     */
    static void rowsTaken(ViewGroup group, String layout, List<String> failed) {
        boolean taken = false;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // GONE children take no room, so they neither need room nor take a row.
            if (child.getVisibility() == View.GONE) continue;
            // Names the child by its id's entry name, or by "#" and its index when it has no id.
            if (taken) failed.add(layout + ": " + child.getClass().getSimpleName() + " " + (child.getId() == View.NO_ID
                    ? "#" + i : child.getResources().getResourceEntryName(child.getId())) + " has no room");
            // For example, in a horizontal row holding A (match_parent, weight 0) followed by a
            // visible B, B is reported; give A a weight of 1 and nothing is reported.
            taken |= group instanceof LinearLayout && ((LinearLayout) group).getOrientation() == LinearLayout.HORIZONTAL
                    && child.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                    && ((LinearLayout.LayoutParams) child.getLayoutParams()).weight == 0;
            if (child instanceof ViewGroup) rowsTaken((ViewGroup) child, layout, failed);
        }
    }

    @Test
    public void everyComponentIsDeclared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        List<String> undeclared = new ArrayList<>();
        for (Class<?> cls : classes("de.obvitix")) {
            // Abstract and non-public classes are skipped; public classes of other kinds fall
            // through every branch unchecked.
            if (Modifier.isAbstract(cls.getModifiers()) || !Modifier.isPublic(cls.getModifiers())) continue;
            ComponentName name = new ComponentName(app, cls);
            try {
                // Each lookup throws NameNotFoundException when the manifest does not declare the
                // component.
                if (Activity.class.isAssignableFrom(cls)) pm.getActivityInfo(name, 0);
                else if (Service.class.isAssignableFrom(cls)) pm.getServiceInfo(name, 0);
                else if (ContentProvider.class.isAssignableFrom(cls)) pm.getProviderInfo(name, 0);
            } catch (PackageManager.NameNotFoundException e) {
                undeclared.add(cls.getName());
            }
        }
        assertEquals("", String.join("\n", undeclared));
    }

    /** The app's compiled top-level classes under a package (not initialised). */
    static List<Class<?>> classes(String pkg) throws Exception {
        ClassLoader loader = ResourcesAndManifestTest.class.getClassLoader();
        URL anchor = loader.getResource(R.class.getName().replace('.', '/') + ".class");
        File root = new File(anchor.toURI());
        // Climbs once per segment of R's name: for de.obvitix.mobile.android.spedionapp.R that is
        // six steps, from R.class up to the root of the class tree.
        for (int i = R.class.getName().split("\\.").length; i > 0; i--) root = root.getParentFile();
        List<Class<?>> out = new ArrayList<>();
        collect(new File(root, pkg.replace('.', '/')), pkg, loader, out);
        return out;
    }

    static void collect(File dir, String pkg, ClassLoader loader, List<Class<?>> out) throws Exception {
        File[] files = dir.listFiles();
        // A missing directory makes listFiles() return null, which yields no classes.
        if (files == null) return;
        for (File f : files) {
            String n = f.getName();
            if (f.isDirectory()) collect(f, pkg + "." + n, loader, out);
            else if (n.endsWith(".class") && !n.contains("$")) {
                out.add(Class.forName(pkg + "." + n.substring(0, n.length() - 6), false, loader));
            }
        }
    }
}
