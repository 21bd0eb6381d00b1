package com.lantarex.viewer.android;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a program on the VNC server hears of the keyboard and the mouse: xev's window over the whole
 * desktop (keys go to the window under the pointer), read as text, and the pointer's place as
 * xdotool reads it.
 */
public final class Xev implements AutoCloseable {
    private static final Pattern KEY = Pattern.compile("state 0x(\\p{XDigit}+), keycode \\d+ \\(keysym 0x\\p{XDigit}+, (\\S+)\\)");
    private static final Pattern BUTTON = Pattern.compile("state 0x\\p{XDigit}+, button (\\d+)");
    private static final String[][] MODIFIERS = {{"1", "Shift+"}, {"4", "Control+"}, {"8", "Alt+"}, {"40", "Super+"}};

    private final Xvnc server;
    private final File log;
    private final Process xev;

    public Xev(Xvnc server) throws Exception {
        this.server = server;
        log = File.createTempFile("xev", ".log");
        ProcessBuilder builder = new ProcessBuilder("xev", "-geometry", "640x480+0+0", "-event", "keyboard", "-event", "button");
        builder.environment().put("DISPLAY", ":" + server.display);
        xev = builder.redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 50 && log.length() == 0; i++) {
            Thread.sleep(100);
        }
    }

    /** The keys pressed, other than modifiers, each with the modifiers held: "a", "Control+c", "Alt+F4". */
    public List<String> keys() throws IOException {
        List<String> keys = new ArrayList<>();
        for (String event : events("KeyPress")) {
            Matcher key = KEY.matcher(event);
            if (key.find() && !key.group(2).matches("(Shift|Control|Alt|Super|Caps|ISO_Level3|Meta)_?.*")) {
                StringBuilder held = new StringBuilder();
                int state = Integer.parseInt(key.group(1), 16);
                for (String[] modifier : MODIFIERS) {
                    if ((state & Integer.parseInt(modifier[0], 16)) != 0) {
                        held.append(modifier[1]);
                    }
                }
                keys.add(held + key.group(2));
            }
        }
        return keys;
    }

    /** The mouse buttons pressed (+N) and released (-N), in turn. */
    public List<String> buttons() throws IOException {
        List<String> buttons = new ArrayList<>();
        for (String event : events("Button")) {
            Matcher button = BUTTON.matcher(event);
            if (button.find()) {
                buttons.add((event.startsWith("ButtonPress") ? "+" : "-") + button.group(1));
            }
        }
        return buttons;
    }

    /** Forgets what was heard so far. */
    public void clear() throws IOException {
        Files.write(log.toPath(), new byte[0]);
    }

    /** Where the pointer is on the desktop: {x, y}. */
    public int[] pointer() throws Exception {
        Process xdotool = server.client("xdotool", "getmouselocation");
        String where = new String(xdotool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        xdotool.waitFor();
        Matcher at = Pattern.compile("x:(\\d+) y:(\\d+)").matcher(where);
        if (!at.find()) {
            throw new IllegalStateException("xdotool: " + where);
        }
        return new int[] {Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2))};
    }

    /** xev's reports of the events whose names start with that, each as one text. */
    private List<String> events(String name) throws IOException {
        List<String> events = new ArrayList<>();
        for (String event : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n(?=\\S)")) {
            if (event.startsWith(name)) {
                events.add(event);
            }
        }
        return events;
    }

    @Override
    public void close() {
        xev.destroy();
        log.delete();
    }
}
