package com.lantarex.viewer.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part for the program under Robolectric: starts the launcher activity of the manifest
 * and the activities the program starts, finishes them, lets time pass, and gives a user's
 * taps, typing, menu choices and back presses to the topmost window.
 */
public final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The intents the program handed to other apps' activities, oldest first. */
    public final List<Intent> elsewhere = new ArrayList<>();
    private int toasts;
    private int shownElsewhere;
    /** What the soft keyboard was last told of the field it typed into. */
    public EditorInfo editor;

    /** The application's data folder, known before the application is created (with a lazy application). */
    public static Path dataDir() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists(R.class.getPackage().getName() + "-dataDir");
    }

    /** Makes to a copy of from: what from no longer holds (a deleted record) goes from to as well. */
    public static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        if (Files.isDirectory(to)) {
            try (Stream<Path> old = Files.walk(to)) {
                for (Path file : (Iterable<Path>) old.sorted(java.util.Comparator.reverseOrder())::iterator) {
                    if (!file.equals(to)) {
                        Files.delete(file);
                    }
                }
            }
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
        // a device has its Android id from its first start
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(settings, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        }
        // the data partition's size and free space, as the device's storage reports them
        java.io.File disk = dataDir().toFile();
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(),
                (int) Math.min(Integer.MAX_VALUE, disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) Math.min(Integer.MAX_VALUE, disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) Math.min(Integer.MAX_VALUE, disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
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
            // the activity below is paused, and stopped once the new one covers it
            ActivityController<? extends Activity> below = stack.peek();
            if (below != null) {
                below.pause();
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
            if (below != null) {
                below.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands an intent to the program's activities as Android does: an activity of launch mode
     * singleTask in the stack, or singleTop on top, gets it in onNewIntent (those above it
     * finish); else a new one starts.
     */
    public void open(Intent intent) {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        for (ActivityController<? extends Activity> controller : stack) {
            boolean top = controller == stack.peek();
            if (controller.get().getClass().getName().equals(info.name)
                    && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                            || top && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) {
                while (!top && stack.peek() != controller) {
                    stack.pop().pause().stop().destroy();
                }
                // a stopped one (the program left, say) comes back first
                if (top && !(boolean) ReflectionHelpers.getField(controller.get(), "mStopped")) {
                    controller.pause().newIntent(intent).resume();
                } else {
                    controller.restart().start().newIntent(intent).resume();
                }
                return;
            }
        }
        start(intent);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public boolean ended() {
        return stack.isEmpty();
    }

    /** Lets the main looper and the program's own threads run for a while, the clock with them. */
    public Host settle(long ms) {
        long start = System.currentTimeMillis();
        long clock = SystemClock.uptimeMillis();
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // the clock keeps up with the time that passed, the program's work and frames included
            long behind = System.currentTimeMillis() - start - (SystemClock.uptimeMillis() - clock);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, behind)));
            // a frame, as the display takes one: running animations and scrolls move on
            for (View window : windows()) {
                // the frame's time, which view animations run by
                Object attached = ReflectionHelpers.getField(window, "mAttachInfo");
                if (attached != null) {
                    ReflectionHelpers.setField(attached, "mDrawingTime", android.os.SystemClock.uptimeMillis());
                }
                Picture frame = new Picture();
                window.draw(frame.beginRecording(Math.max(1, window.getWidth()), Math.max(1, window.getHeight())));
                frame.endRecording();
            }
            Intent next = current() == null ? null : shadowOf(current()).getNextStartedActivity();
            ComponentName target = next == null ? null : next.resolveActivity(current().getPackageManager());
            if (target != null && target.getPackageName().equals(current().getPackageName())) {
                open(next);
            } else if (next != null) {
                // another app's screen (a browser, the store, a mail app): it is not run here
                elsewhere.add(next);
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                // the activity below comes back
                if (!stack.isEmpty() && !current().isFinishing()) {
                    stack.peek().restart().start().resume();
                }
            }
        } while ((System.currentTimeMillis() < start + ms || SystemClock.uptimeMillis() < clock + ms)
                && !stack.isEmpty());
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

    /**
     * The view with that id on the screen, in the topmost window that has one; null if none. A
     * name that is no id finds a view showing that text (a list's row without an id of its own).
     */
    public View find(String name) {
        int id = id(name);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), View.class, found);
            for (View view : found) {
                if (id != 0 ? view.getId() == id
                        : view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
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
        List<View> roots = windows();
        for (int i = roots.size() - 1; view == null && id(name) != 0 && i >= 0; i--) {
            // shown but scrolled out of its window: the user scrolls to it first
            View hidden = roots.get(i).findViewById(id(name));
            if (hidden != null && hidden.isShown()) {
                hidden.requestRectangleOnScreen(new Rect(0, 0, hidden.getWidth(), hidden.getHeight()), true);
                settle(100);
                view = find(name);
            }
        }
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

    /** Taps the view; a disabled one takes the tap without acting, as on a device. */
    public Host click(String name) {
        View view = need(name);
        if (view.isEnabled()) {
            view.performClick();
        }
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
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; popup != null && shadowOf(popup).isShowing() && i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if ((id != 0 && item.getItemId() == id) || name.equals(String.valueOf(item.getTitle()))) {
                popup.getMenu().performIdentifierAction(item.getItemId(), 0);
                popup.dismiss();
                return settle(300);
            }
        }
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

    /** Taps a link (a clickable span of a text that takes taps on links) with that text, in the topmost window showing it. */
    public Host link(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<TextView> views = new ArrayList<>();
            collect(roots.get(i), TextView.class, views);
            for (TextView view : views) {
                CharSequence shown = view.getText();
                if (!(shown instanceof Spanned) || !view.isEnabled() || !(view.getMovementMethod() instanceof LinkMovementMethod)) {
                    continue;
                }
                Spanned spanned = (Spanned) shown;
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                        span.onClick(view);
                        return settle(300);
                    }
                }
            }
        }
        WebView page = findOfType(WebView.class);
        if (page != null && ((WebPages) Shadow.extract(page)).tapLink(text)) {
            return settle(300);
        }
        throw new AssertionError("no link \"" + text + "\" on the screen:\n" + screen());
    }

    /** Taps that text (as shown, without the spaces around it), in the topmost window showing it; the tap goes to the nearest view under it that takes taps. */
    public Host tap(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = withText(roots.get(i), text);
            if (view != null && !onScreen(view)) {
                // scrolled out of its window: the user scrolls to it first
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                settle(100);
            }
            if (view != null && onScreen(view)) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) {
                        // a row of a list: the list takes the tap
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        return settle(300);
                    }
                    view = (View) view.getParent();
                }
                view.performClick();
                return settle(300);
            }
        }
        throw new AssertionError("no text \"" + text + "\" on the screen:\n" + screen());
    }

    /** The shown view with exactly that text, the one drawn on top first. */
    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Host drawer() {
        DrawerLayout drawer = findOfType(DrawerLayout.class);
        if (drawer == null) {
            throw new AssertionError("no drawer on the screen:\n" + screen());
        }
        drawer.openDrawer(Gravity.START);
        return settle(300);
    }

    /** Taps the view with a finger: down and up at its middle, as the touch screen reports them. */
    public Host touch(String name) {
        return touch(name, 1);
    }

    /** Taps the view that many times in quick succession (2: a double tap), in the middle of its part on the screen. */
    public Host touch(String name, int taps) {
        View view = need(name);
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        for (int i = 1; i < taps; i++) {
            fingers(view.getRootView(), 60, new float[] {x, y, x, y});
            settle(60);
        }
        fingers(view.getRootView(), 60, new float[] {x, y, x, y});
        return settle(300);
    }

    /**
     * Fingers on the topmost window for about ms milliseconds: each path {x0, y0, x1, y1} (window
     * pixels) is a finger that goes down at its start, moves evenly to its end and lifts; later
     * fingers go down after the first and lift before it.
     */
    public Host gesture(long ms, float[]... paths) {
        List<View> roots = windows();
        fingers(roots.get(roots.size() - 1), ms, paths);
        return settle(300);
    }

    private void fingers(View root, long ms, float[]... paths) {
        int steps = (int) Math.max(2, ms / 20);
        long down = SystemClock.uptimeMillis();
        touchEvent(root, down, MotionEvent.ACTION_DOWN, 1, paths, 0);
        for (int p = 1; p < paths.length; p++) {
            touchEvent(root, down, MotionEvent.ACTION_POINTER_DOWN | p << MotionEvent.ACTION_POINTER_INDEX_SHIFT, p + 1, paths, 0);
        }
        for (int i = 1; i <= steps; i++) {
            settle(ms / steps);
            touchEvent(root, down, MotionEvent.ACTION_MOVE, paths.length, paths, i / (float) steps);
        }
        for (int p = paths.length - 1; p > 0; p--) {
            touchEvent(root, down, MotionEvent.ACTION_POINTER_UP | p << MotionEvent.ACTION_POINTER_INDEX_SHIFT, p + 1, paths, 1);
        }
        touchEvent(root, down, MotionEvent.ACTION_UP, 1, paths, 1);
    }

    private void touchEvent(View root, long down, int action, int fingers, float[][] paths, float t) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int p = 0; p < fingers; p++) {
            properties[p] = new MotionEvent.PointerProperties();
            properties[p].id = p;
            properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = paths[p][0] + (paths[p][2] - paths[p][0]) * t;
            coords[p].y = paths[p][1] + (paths[p][3] - paths[p][1]) * t;
            coords[p].pressure = 1;
            coords[p].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        Dialog dialog = owner(root);
        if (dialog != null) {
            dialog.dispatchTouchEvent(event);
        } else if (current() != null && root == current().getWindow().getDecorView()) {
            current().dispatchTouchEvent(event);
        } else {
            root.dispatchTouchEvent(event);
        }
        event.recycle();
    }

    private static Dialog owner(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The user swipes the system bars in from the screen's top edge: in full screen they were
     * hidden, and the window hears that they are shown.
     */
    public Host systemBars() {
        View decor = current().getWindow().getDecorView();
        decor.dispatchSystemUiVisibilityChanged(decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        return settle(300);
    }

    /** A key of a hardware keyboard pressed and released (KeyEvent.KEYCODE_*, with the meta state of the keys held), to the focused window. */
    public Host key(int keyCode, int meta) {
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(down, SystemClock.uptimeMillis(), action, keyCode, 0, meta,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD);
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                current().dispatchKeyEvent(event);
            }
            settle(50);
        }
        return settle(250);
    }

    /** The soft keyboard types text into the focused field, committing it as an input method does. */
    public Host ime(String text) {
        Dialog dialog = topDialog();
        View focus = (dialog != null ? dialog.getWindow() : current().getWindow()).getDecorView().findFocus();
        if (focus == null || !focus.onCheckIsTextEditor()) {
            throw new AssertionError("no text field has the focus:\n" + screen());
        }
        editor = new EditorInfo();
        focus.onCreateInputConnection(editor).commitText(text, 1);
        return settle(300);
    }

    public Host back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            // the key goes to the dialog's key listener first, as on a device
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            out.append("PopupMenu");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                out.append(" \"").append(popup.getMenu().getItem(i).getTitle()).append('"');
            }
            out.append('\n');
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("Toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        for (; shownElsewhere < elsewhere.size(); shownElsewhere++) {
            out.append("To another app: ").append(elsewhere.get(shownElsewhere).toUri(0)).append('\n');
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (!onScreen(view)) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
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
        if (view instanceof WebView) {
            out.append(' ').append(((WebView) view).getUrl()).append(" \"").append(((WebView) view).getTitle()).append('"');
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

    /**
     * Android's part for the program's own services (registered in robolectric.properties): a
     * service is created when it is first bound or started; each connection gets its binder, each
     * start its onStartCommand, on the main thread after the call; once it is neither started nor
     * bound it is destroyed. Services of other packages keep Robolectric's stand-in.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Services extends ShadowContextImpl {
        private static final Map<ComponentName, Running> RUNNING = new HashMap<>();
        /** The application the running services belong to (a test's new application starts with none). */
        private static android.app.Application owner;

        private static final class Running {
            final ServiceController<? extends Service> controller;
            final Map<ServiceConnection, Intent> connections = new HashMap<>();
            IBinder binder;
            boolean bound;
            boolean rebind;
            boolean started;
            int startId;

            Running(ServiceController<? extends Service> controller) {
                this.controller = controller;
            }
        }

        private static ComponentName own(Intent intent) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            if (app != owner) {
                owner = app;
                RUNNING.clear();
            }
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            return info != null && app.getPackageName().equals(info.serviceInfo.packageName)
                    ? new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name) : null;
        }

        private static Running running(ComponentName name) {
            Running service = RUNNING.get(name);
            if (service == null) {
                try {
                    service = new Running(Robolectric.buildService(
                            Class.forName(name.getClassName()).asSubclass(Service.class)).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                RUNNING.put(name, service);
            }
            return service;
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = own(intent);
            if (name == null) {
                return super.bindService(intent, connection, flags);
            }
            Running service = running(name);
            if (!service.bound) {
                service.binder = service.controller.get().onBind(intent);
                service.bound = true;
            } else if (service.connections.isEmpty() && service.rebind) {
                service.controller.get().onRebind(intent);
            }
            if (service.connections.put(connection, intent) != null) {
                // already bound: no second onServiceConnected
                return true;
            }
            post(() -> {
                if (service.connections.containsKey(connection)) {
                    connection.onServiceConnected(name, service.binder);
                }
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            for (Map.Entry<ComponentName, Running> entry : RUNNING.entrySet()) {
                Running service = entry.getValue();
                Intent intent = service.connections.remove(connection);
                if (intent != null) {
                    if (service.connections.isEmpty()) {
                        service.rebind = service.controller.get().onUnbind(intent);
                        post(() -> stopIfIdle(entry.getKey(), service));
                    }
                    return;
                }
            }
            if (!shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(connection)) {
                throw new IllegalArgumentException("Service not registered: " + connection);
            }
            super.unbindService(connection);
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = own(intent);
            if (name == null) {
                return super.startService(intent);
            }
            Running service = running(name);
            service.started = true;
            int startId = ++service.startId;
            post(() -> service.controller.get().onStartCommand(intent, 0, startId));
            return name;
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            ComponentName name = own(intent);
            if (name == null) {
                return super.stopService(intent);
            }
            Running service = RUNNING.get(name);
            if (service == null || !service.started) {
                return false;
            }
            service.started = false;
            post(() -> stopIfIdle(name, service));
            return true;
        }

        private static void stopIfIdle(ComponentName name, Running service) {
            if (RUNNING.get(name) == service && !service.started && service.connections.isEmpty()) {
                RUNNING.remove(name);
                service.controller.destroy();
            }
        }
    }
}
