package com.brilevik;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The device's media store: lists the audio clips that the start's `audio` step put on the device's external volume. */
public class ShellMedia extends ContentProvider {
    /** Each clip: display name, path, size, duration in ms. */
    static final List<Object[]> clips = new ArrayList<>();

    /** Puts a clip of that many seconds on the device (silence, as WAV: the device's player reads its length). */
    static void add(Context app, String name, int seconds) throws Exception {
        if (clips.isEmpty()) Robolectric.setupContentProvider(ShellMedia.class, MediaStore.AUTHORITY);
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), wav(seconds));
        clips.add(new Object[]{name, f.getPath(), f.length(), seconds * 1000L});
    }

    /** Seconds of silence as a WAV file (8 kHz, 8 bit, mono). */
    static byte[] wav(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(44 + 8000 * seconds).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 8000 * seconds).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000 * seconds);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        if (!uri.getPathSegments().get(0).equals("external")) return c;
        for (int n = 0; n < clips.size(); n++) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Audio.Media.DISPLAY_NAME: row[i] = clips.get(n)[0]; break;
                    case MediaStore.Audio.Media.DATA: row[i] = clips.get(n)[1]; break;
                    case MediaStore.Audio.Media.SIZE: row[i] = clips.get(n)[2]; break;
                    case MediaStore.Audio.Media.DURATION: row[i] = clips.get(n)[3]; break;
                    default: row[i] = n + 1;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
