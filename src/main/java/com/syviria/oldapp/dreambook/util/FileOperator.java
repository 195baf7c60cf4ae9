package com.syviria.oldapp.dreambook.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/** File work on the device: the book folders and their packages. */
public class FileOperator {
    private static final String TAG = "FileOperator";
    /** Below this many free bytes a download is not started. */
    private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;

    public static boolean isOutOfDiskSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_SPACE;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the file (and its folders) where it is not there yet. */
    public static File newFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        return file;
    }

    /** Unpacks the zip into the folder; false where it is no zip or an entry would land outside. */
    public static boolean unzip(File zip, String destDir) {
        try {
            ZipUtils.unZipFile(zip.getPath(), destDir, "UTF-8");
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "unzip " + zip, e);
            return false;
        }
    }

    /** Deletes the folder with all it holds. */
    public static void delFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFolder(child.getPath());
            }
        }
        file.delete();
    }

    /** Makes the folder and its parents. */
    public static void newFolder(String path) {
        new File(path).mkdirs();
    }

    public static void delFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** The last part of a path: "a/b/c.png" gives "c.png". */
    public static String getFileNameByPath(String path) {
        return new File(path).getName();
    }

    /** Copies a file, making the target's folder. */
    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        target.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(from).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** The file's MD5 in lower-case hex. */
    public static String getFileMD5(File file) throws IOException {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
