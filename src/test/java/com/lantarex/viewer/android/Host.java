package com.lantarex.viewer.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's part for the program under Robolectric: starts the launcher activity of the manifest
 * and the activities the program starts, finishes them, lets time pass, and gives a user's
 * taps, typing, menu choices and back presses to the topmost window.
 */
public final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int toasts;

    /** The application's data folder, known before the application is created (with a lazy application). */
    public static Path dataDir() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists(R.class.getPackage().getName() + "-dataDir");
    }

    public static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Starts the application and its launcher activity, as a tap on its icon does. */
    public Host launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // as on a device, what the application's start posted runs before the launch
        settle(300);
        start(launch);
        settle(300);
        return this;
    }

    public void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent() != null
                    ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager()
                            .resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public boolean ended() {
        return stack.isEmpty();
    }

    /** Lets the main looper and the program's own threads run for a while, the clock with them. */
    public Host settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // a frame, as the display takes one: running animations and scrolls move on
            for (View window : windows()) {
                Picture frame = new Picture();
                window.draw(frame.beginRecording(Math.max(1, window.getWidth()), Math.max(1, window.getHeight())));
                frame.endRecording();
            }
            Intent next = current() == null ? null : shadowOf(current()).getNextStartedActivity();
            if (next != null && next.resolveActivity(current().getPackageManager()) != null) {
                start(next);
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
            }
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
        return this;
    }

    /** Takes the program to the background, as the home button does. */
    public void leave() {
        for (ActivityController<? extends Activity> controller : stack) {
            controller.pause().stop();
        }
        settle(200);
    }

    /** The id of that name: the program's own, else the platform's (such as a dialog's button1). */
    public int id(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        return id != 0 ? id : res.getIdentifier(name, "id", "android");
    }

    /** The activity's window and the dialogs shown over it, bottom first. */
    public List<View> windows() {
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

    public Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    /** The view with that id on the screen, in the topmost window that has one; null if none. */
    public View find(String name) {
        int id = id(name);
        List<View> roots = windows();
        for (int i = roots.size() - 1; id != 0 && i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), View.class, found);
            for (View view : found) {
                if (view.getId() == id) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Shown, and not scrolled or paged out of its window. */
    private static boolean onScreen(View view) {
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    private View need(String name) {
        View view = find(name);
        if (view == null) {
            throw new AssertionError("no view #" + name + " on the screen:\n" + screen());
        }
        return view;
    }

    public <T extends View> T findOfType(Class<T> type) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<T> found = new ArrayList<>();
            collect(roots.get(i), type, found);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (!onScreen(view)) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    public Host click(String name) {
        need(name).performClick();
        return settle(300);
    }

    /** Types the text into the field, replacing what it held. */
    public Host type(String name, String text) {
        View view = need(name);
        if (!(view instanceof EditText)) {
            throw new AssertionError("#" + name + " is no text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        return settle(300);
    }

    /** Chooses a menu item: of a toolbar, in the topmost window that has it, else of the activity's options menu. */
    public Host menu(String name) {
        int id = id(name);
        List<View> roots = windows();
        for (int i = roots.size() - 1; id != 0 && i >= 0; i--) {
            List<Toolbar> toolbars = new ArrayList<>();
            collect(roots.get(i), Toolbar.class, toolbars);
            for (Toolbar toolbar : toolbars) {
                Menu menu = toolbar.getMenu();
                if (menu.findItem(id) != null && menu.findItem(id).isVisible()) {
                    menu.performIdentifierAction(id, 0);
                    return settle(300);
                }
            }
        }
        if (id == 0 || !shadowOf(current()).clickMenuItem(id)) {
            throw new AssertionError("no menu item #" + name + " on the screen:\n" + screen());
        }
        return settle(300);
    }

    public Host drawer() {
        DrawerLayout drawer = findOfType(DrawerLayout.class);
        if (drawer == null) {
            throw new AssertionError("no drawer on the screen:\n" + screen());
        }
        drawer.openDrawer(Gravity.START);
        return settle(300);
    }

    public Host back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle(300);
    }

    /** The screen as text: each window's view tree, with ids, texts and states. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            dump(root, "", out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("Toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (!onScreen(view)) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && ((TextView) view).getHint() != null) {
                out.append(" hint=\"").append(((TextView) view).getHint()).append('"');
            } else {
                out.append(" \"").append(text).append('"');
            }
        }
        if (view instanceof android.widget.Checkable) {
            out.append(((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (!view.isEnabled()) {
            out.append(" (disabled)");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
