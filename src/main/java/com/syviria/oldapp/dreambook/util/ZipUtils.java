/*
 * Extracts zip archives into a folder, decoding entry names with a caller-chosen charset, and
 * packs a single file or a whole folder tree into a new zip. Unpacking checks each entry's
 * resolved path against the destination before writing anything for it, and creates parent folders
 * as needed. Packing recurses through zipFileOrDirectory, which streams each regular file into one
 * shared output stream under a path relative to the packed root.
 */
package com.syviria.oldapp.dreambook.util;

import android.util.Log;

import com.syviria.oldapp.dreambook.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipUtils
{
    public static void unZipFile(String zipFilePath, String unzipDestPath,String charsetName) throws IOException
    {
        // The charset decodes entry names, which matters for archives whose names are not stored
        // as UTF-8. The archive is closed when the loop ends or throws.
        try (ZipFile zipFile = new ZipFile(zipFilePath,charsetName))
        {
        File destDir = new File(unzipDestPath + "/");
        for (Enumeration<?> entries = zipFile.getEntries(); entries.hasMoreElements();)
        {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            String outPath = unzipDestPath + "/" + zipEntryName;
            if (!isInsideDir(destDir, new File(outPath)))
            {
                zipFile.close();
                throw new IOException("Zip entry outside of target directory: " + zipEntryName);
            }
            if(entry.isDirectory()){
               Log.d("ZipUtils", UiUtils.getResources().getString(R.string.create_compress_file) + zipEntryName);
                File file = new File(outPath);
                if (!file.exists())
                {
                    file.mkdirs();
                }
            }else{
                Log.d("ZipUtils", UiUtils.getResources().getString(R.string.create_compress_file) + zipEntryName);
                // Because outPath is always joined with /, cutting at the last / gives the parent
                // folder. For example, entry img/a.jpg under /sd/x gives /sd/x/img, which is
                // created first so the FileOutputStream can open.
                String substring = outPath.substring(0, outPath.lastIndexOf("/"));
                File file2 = new File(substring);
                if (!file2.exists())
                {
                    file2.mkdirs();
                }
                try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outPath));
                     InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry)))
                {
                byte[] buf = new byte[1024];
                int readLen = 0;
                // 若读到文件结尾返回-1,跳出循环
                while ((readLen = inputStream.read(buf)) != -1)
                {
                    outputStream.write(buf, 0, readLen);
                }
                }
                
            }
            
        }
        }
    }
    
    /**
     * Compares canonical paths, appending a separator so that a sibling sharing a prefix is
     * rejected. With base /data/out, the target /data/outside/f would pass a plain startsWith but
     * fails against /data/out/. The base itself counts as inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException
    {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath))
        {
            return true;
        }
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }
    
    /**
     * Overwrites dest if it already exists. Zipping folder /a/b that holds c.txt writes the entry
     * b/c.txt, since the root's own name starts every path.
     */
    public static void zip(String src, String dest)
            throws IOException
    {
        ZipOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        try
        {
            File outFile = new File(dest);
            File fileOrDirectoryToZip = new File(src);
            fileOutputStream = new FileOutputStream(outFile);
            out = new ZipOutputStream(fileOutputStream);
            zipFileOrDirectory(out, fileOrDirectoryToZip, "");
            
        } finally
        {
            // Closing the zip stream finishes the archive by writing its central directory, so out
            // is closed before the underlying file stream.
            if (out != null)
            {
                try
                {
                    out.flush();
                    out.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call appends the current folder's name plus / to relativeFileNameFromRoot, so nesting
     * depth is mirrored in entry names. A folder with no children adds no entry at all.
     */
    private static void zipFileOrDirectory(ZipOutputStream out,
            File fileOrDirectoryToZip, String relativeFileNameFromRoot) throws IOException
    {
        FileInputStream fileInputStream = null;
        try
        {
            if (!fileOrDirectoryToZip.isDirectory())
            {
                byte[] tmpBuf = new byte[4096];
                int len;
                fileInputStream = new FileInputStream(
                        fileOrDirectoryToZip);
                out.putNextEntry(new ZipEntry(relativeFileNameFromRoot
                        + fileOrDirectoryToZip.getName()));
                while ((len = fileInputStream.read(tmpBuf)) != -1)
                {
                    out.write(tmpBuf, 0, len);
                }
                out.closeEntry();
            } else
            {
                File[] children = fileOrDirectoryToZip.listFiles();
                for (File child : children)
                {
                    zipFileOrDirectory(out, child,
                            relativeFileNameFromRoot
                                    + fileOrDirectoryToZip.getName() + "/");
                }
            }
        } finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
