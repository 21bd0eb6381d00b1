package com.lantarex.viewer.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The program's start under Robolectric, its host here: {@code mvn -q test -Dtest=Start}.
 * It starts the application and its launcher activity as a tap on the icon does, prints each
 * screen as a view tree with ids and texts and draws it to target/screenshots/start-N.png, then
 * performs the actions of -Dactions=a,b,... and, with -Dinteractive=true (and -DforkCount=0),
 * actions read from standard input:
 * click:ID, tap:TEXT, type:ID=TEXT, menu:ID, link:TEXT, drawer, back, wait:MS, quit; and as
 * a finger or keyboard gives them: touch:ID, gesture:MS=X0:Y0:X1:Y1[+X0:Y0:X1:Y1], key:NAME,
 * ime:TEXT, bars.
 * The application's data stays in target/start-data from one start to the next (target: the
 * build's folder, -Dbuild.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    private final Host host = new Host();
    private int shot;

    @Test
    public void start() throws Exception {
        Path kept = Paths.get(System.getProperty("build.dir", "target"), "start-data");
        Host.copy(kept, Host.dataDir());
        try {
            host.launch();
            show("launched");
            for (String action : System.getProperty("actions", "").split(",")) {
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
        } finally {
            if (!host.ended()) {
                host.leave();
            }
            Host.copy(Host.dataDir(), kept);
        }
    }

    /** Performs one action and shows the screen after it; false when the program has ended or was left. */
    private boolean perform(String action) throws Exception {
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        try {
            if (action.equals("quit")) {
                return false;
            } else if (action.startsWith("click:")) {
                host.click(arg);
            } else if (action.startsWith("type:")) {
                host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (action.startsWith("menu:")) {
                host.menu(arg);
            } else if (action.startsWith("link:")) {
                host.link(arg);
            } else if (action.startsWith("tap:")) {
                host.tap(arg);
            } else if (action.startsWith("touch:")) {
                host.touch(arg);
            } else if (action.startsWith("gesture:")) {
                String[] fingers = arg.substring(arg.indexOf('=') + 1).split("\\+");
                float[][] paths = new float[fingers.length][];
                for (int i = 0; i < fingers.length; i++) {
                    String[] at = fingers[i].split(":");
                    paths[i] = new float[] {Float.parseFloat(at[0]), Float.parseFloat(at[1]),
                            Float.parseFloat(at[2]), Float.parseFloat(at[3])};
                }
                host.gesture(Long.parseLong(arg.substring(0, arg.indexOf('='))), paths);
            } else if (action.startsWith("key:")) {
                host.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg), 0);
            } else if (action.startsWith("ime:")) {
                host.ime(arg);
            } else if (action.equals("bars")) {
                host.systemBars();
            } else if (action.equals("drawer")) {
                host.drawer();
            } else if (action.equals("back")) {
                host.back();
            } else if (action.startsWith("wait:")) {
                host.settle(Long.parseLong(arg));
            } else {
                System.out.println("unknown action " + action);
                return true;
            }
        } catch (AssertionError e) {
            System.out.println(e.getMessage().split("\n")[0]);
            return true;
        }
        show(action);
        return !host.ended();
    }

    private void show(String title) throws Exception {
        System.out.println("== " + title + " ==");
        if (host.ended()) {
            System.out.println("(the program has ended)");
            return;
        }
        System.out.print(host.screen());
        List<View> windows = host.windows();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            canvas.translate(Math.max(0, (base.getWidth() - window.getWidth()) / 2f),
                    Math.max(0, (base.getHeight() - window.getHeight()) / 2f));
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("build.dir", "target"), "screenshots/start-" + (shot++) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen: " + png.getPath() + ")");
    }
}
