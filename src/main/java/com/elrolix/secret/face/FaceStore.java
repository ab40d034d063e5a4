package com.elrolix.secret.face;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The faces registered as the owner's (face lock, "myself" album): the photo each came from and
 * its feature. Kept in memory and in one file under the app's files dir.
 */
public class FaceStore {

    private static final String FILE_NAME = "registered_faces";

    private static List<FaceRecord> faces;

    private FaceStore() {
    }

    /**
     * Loads the stored faces once; later calls keep the loaded list.
     */
    public static synchronized void init(Context context) {
        if (faces != null) {
            return;
        }
        faces = new ArrayList<>();
        File file = getFile(context);
        if (!file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            List<FaceRecord> stored = (List<FaceRecord>) in.readObject();
            faces.addAll(stored);
        } catch (Exception e) {
            Logger.error("read registered faces failed", e);
            // Keep the unreadable file aside so the next save does not overwrite it.
            file.renameTo(new File(file.getPath() + ".unreadable." + System.currentTimeMillis()));
        }
    }

    /**
     * A copy of the registered faces, in the order they were saved.
     */
    public static synchronized List<FaceRecord> getFaces(Context context) {
        init(context);
        return new ArrayList<>(faces);
    }

    public static synchronized void saveFace(Context context, FaceRecord record) {
        init(context);
        faces.add(record);
        save(context);
    }

    /**
     * Removes every face registered from this photo.
     */
    public static synchronized void removeFace(Context context, String photoPath) {
        init(context);
        List<FaceRecord> kept = new ArrayList<>();
        for (FaceRecord face : faces) {
            if (photoPath == null ? face.photoPath != null : !photoPath.equals(face.photoPath)) {
                kept.add(face);
            }
        }
        faces = kept;
        save(context);
    }

    private static void save(Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context)))) {
            out.writeObject(new ArrayList<>(faces));
        } catch (Exception e) {
            Logger.error("save registered faces failed", e);
        }
    }

    private static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public static class FaceRecord implements Serializable {
        public String photoPath;
        public byte[] feature;
    }
}
