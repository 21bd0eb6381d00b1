/*
 * Holds seven display strings for one session. Every field is final and set once by the
 * constructor, so an instance is a snapshot that later changes to the session do not update.
 */
package com.lantarex.viewer.android.app;

/**
 * The facts about a live session that InformationFragment shows, read by SecurityInfoTask.
 */
final class ConnectionInfo {
    final String desktopSize;
    final String protocolVersion;
    final String encryption;
    final String encoding;
    final String speed;
    final String title;
    final String connectionType;

    /**
     * The arguments come in the same order as the fields.
     */
    ConnectionInfo(String desktopSize, String protocolVersion, String encryption, String encoding,
                   String speed, String title, String connectionType) {
        this.desktopSize = desktopSize;
        this.protocolVersion = protocolVersion;
        this.encryption = encryption;
        this.encoding = encoding;
        this.speed = speed;
        this.title = title;
        this.connectionType = connectionType;
    }
}
