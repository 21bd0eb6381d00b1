package com.lantarex.viewer.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start under Robolectric, its host here: {@code mvn -q test -Dtest=Start}.
 * It does what Android does for a user: creates the application, starts the launcher activity
 * of the manifest, and then the activities the program starts; it prints each screen as a view
 * tree with ids and texts and draws it to target/screenshots/start-N.png. Then it performs the
 * actions of -Dactions=a,b,... and, with -Dinteractive=true (and -DforkCount=0), actions read
 * from standard input:
 * click:ID, type:ID=TEXT, menu:ID, drawer, back, wait:MS, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // as on a device, what the application's start posted runs before the launch
        settle(Long.getLong("settle", 300));
        startActivity(launch);
        show("launched");
        String actions = System.getProperty("actions", "");
        for (String action : actions.split(",")) {
            if (!action.trim().isEmpty() && !perform(action.trim())) {
                return;
            }
        }
        if (Boolean.getBoolean("interactive")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println("action?");
            for (String line; (line = in.readLine()) != null; ) {
                if (!perform(line.trim())) {
                    return;
                }
                System.out.println("action?");
            }
        }
    }

    private void startActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent() != null
                ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Performs one action and shows the screen after it; false when the program has ended. */
    private boolean perform(String action) throws Exception {
        if (action.equals("quit")) {
            return false;
        }
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        if (action.startsWith("click:")) {
            View view = find(arg);
            if (view == null) {
                System.out.println("no view with id " + arg);
                return true;
            }
            view.performClick();
        } else if (action.startsWith("type:")) {
            String id = arg.substring(0, arg.indexOf('='));
            View view = find(id);
            if (!(view instanceof EditText)) {
                System.out.println("no text field with id " + id);
                return true;
            }
            view.requestFocus();
            ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (action.startsWith("menu:")) {
            if (!clickMenuItem(id(arg))) {
                System.out.println("no menu item with id " + arg);
                return true;
            }
        } else if (action.equals("drawer")) {
            DrawerLayout drawer = findOfType(DrawerLayout.class);
            if (drawer == null) {
                System.out.println("no drawer");
                return true;
            }
            drawer.openDrawer(Gravity.START);
        } else if (action.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
        } else if (action.startsWith("wait:")) {
            settle(Long.parseLong(arg));
        } else {
            System.out.println("unknown action " + action);
            return true;
        }
        show(action);
        return !stack.isEmpty();
    }

    /** Lets the main looper and the program's own threads run until the screen is still. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            // the main looper's clock runs with the real one, so that delayed work comes due
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = current() == null ? null : shadowOf(current()).getNextStartedActivity();
            if (next != null && next.resolveActivity(current().getPackageManager()) != null) {
                startActivity(next);
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
            }
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    /** The view with that id, in the topmost window that has one. */
    private View find(String name) {
        int id = id(name);
        List<View> roots = roots();
        for (int i = roots.size() - 1; id != 0 && i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private <T extends View> T findOfType(Class<T> type) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            T view = findOfType(roots.get(i), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T findOfType(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findOfType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A toolbar's menu item, in the topmost window that has it, else the activity's options menu. */
    private boolean clickMenuItem(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; id != 0 && i >= 0; i--) {
            List<Toolbar> toolbars = new ArrayList<>();
            collect(roots.get(i), toolbars);
            for (Toolbar toolbar : toolbars) {
                Menu menu = toolbar.getMenu();
                if (menu.findItem(id) != null && menu.findItem(id).isVisible()) {
                    return menu.performIdentifierAction(id, 0);
                }
            }
        }
        return id != 0 && shadowOf(current()).clickMenuItem(id);
    }

    private static void collect(View view, List<Toolbar> toolbars) {
        if (view instanceof Toolbar && view.isShown()) {
            toolbars.add((Toolbar) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), toolbars);
            }
        }
    }

    private void show(String title) throws Exception {
        settle(Long.getLong("settle", 300));
        System.out.println("== " + title + " ==");
        if (stack.isEmpty()) {
            System.out.println("(the program has ended)");
            return;
        }
        List<View> roots = roots();
        for (View root : roots) {
            dump(root, "");
        }
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (View window : roots.subList(1, roots.size())) {
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            canvas.translate(Math.max(0, (base.getWidth() - window.getWidth()) / 2f),
                    Math.max(0, (base.getHeight() - window.getHeight()) / 2f));
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/screenshots/start-" + (shot++) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen: " + png.getPath() + ")");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && ((TextView) view).getHint() != null) {
                line.append(" hint=\"").append(((TextView) view).getHint()).append('"');
            } else {
                line.append(" \"").append(text).append('"');
            }
        }
        if (view instanceof android.widget.Checkable) {
            line.append(((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (!view.isEnabled()) {
            line.append(" (disabled)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
