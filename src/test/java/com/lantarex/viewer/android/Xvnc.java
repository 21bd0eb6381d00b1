package com.lantarex.viewer.android;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A VNC server for a test: Debian's Xvnc on 127.0.0.1, on the first free display from :20, 640x480
 * with the classic stippled root window (black and white pixels in turn), named "xvnc :N", with or
 * without a VNC password; {@link #close} stops it.
 */
public final class Xvnc implements AutoCloseable {
    /** The fixed key of VNC password files, as the JDK's DES takes it. */
    private static final byte[] FILE_KEY = {(byte) 0xe8, 0x4a, (byte) 0xd6, 0x60, (byte) 0xc4, 0x72, 0x1a, (byte) 0xe0};

    public final int display;
    private final List<String> command;
    private final File passwordFile;
    private Process process;

    /** A server asking for that password, or for none when it is null. */
    public Xvnc(String password) throws Exception {
        int n = 20;
        while (new File("/tmp/.X11-unix/X" + n).exists() || new File("/tmp/.X" + n + "-lock").exists() || !free(5900 + n)) {
            n++;
        }
        display = n;
        command = new ArrayList<>(Arrays.asList("Xvnc", ":" + n, "-rfbport", String.valueOf(5900 + n),
                "-localhost", "-geometry", "640x480", "-depth", "24", "-retro", "-BlacklistThreshold", "1000",
                "-desktop", "xvnc :" + n));
        if (password == null) {
            passwordFile = null;
            command.addAll(Arrays.asList("-SecurityTypes", "None"));
        } else {
            passwordFile = File.createTempFile("xvnc", ".passwd");
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FILE_KEY, "DES"));
            Files.write(passwordFile.toPath(), des.doFinal(Arrays.copyOf(password.getBytes(StandardCharsets.US_ASCII), 8)));
            command.addAll(Arrays.asList("-SecurityTypes", "VncAuth", "-PasswordFile", passwordFile.getPath()));
        }
        start();
    }

    /** Starts the server (again) on its display. */
    public void start() throws Exception {
        process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            close();
            throw new IllegalStateException("Xvnc :" + display + " did not start");
        }
    }

    /** Starts an X client program on this server's display (xev, xclip, xmessage, xdotool). */
    public Process client(String... program) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(program).redirectErrorStream(true);
        builder.environment().put("DISPLAY", ":" + display);
        return builder.start();
    }

    /** The address an address book entry gives for this server. */
    public String address() {
        return "127.0.0.1::" + (5900 + display);
    }

    /** Stops the server, dropping its clients. */
    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    private static boolean free(int port) {
        try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private boolean listening() {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 5900 + display)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void close() throws InterruptedException {
        stop();
        if (passwordFile != null) {
            passwordFile.delete();
        }
    }
}
