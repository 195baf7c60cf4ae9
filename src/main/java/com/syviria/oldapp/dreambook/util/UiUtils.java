/*
 * Static helpers that give access to the application-wide context, resources and shared handler
 * held by MainApplication, and that collect media file paths under a folder tree. The posting
 * helpers all go through that one shared handler.
 */
package com.syviria.oldapp.dreambook.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.syviria.oldapp.dreambook.MainApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * UI工具类
 * 
 */
public class UiUtils
{
    public static Resources getResources()
    {
        return MainApplication.getApplication().getResources();
    }
    
    public static Context getContext()
    {
        return MainApplication.getApplication();
    }
    
    public static void postDelay(Runnable runnable,int millis)
    {
        MainApplication.getHandler().postDelayed(runnable, millis);
    }
    
    /**
     * Runs the task inline when the current thread's id matches the one MainApplication records as
     * main. From any other thread, the task is queued on the shared handler and this call returns
     * before it runs.
     */
    public static void runOnUiThread(Runnable runnable)
    {
        if (Thread.currentThread().getId() == MainApplication.getMainTid())
        {
            runnable.run();
        } else
        {
            MainApplication.getHandler().post(runnable);
        }
    }
    
    /**
     * 搜图片视频路径
     */
    public static ArrayList<String> searchPicture(String path)
    {
        // Walks the tree depth-first, adding each file whose path ends in .jpg, .png or .mp4. The
        // match is case-sensitive, so photo.JPG is skipped. A null, empty or missing path, or a
        // folder that cannot be listed, yields an empty list rather than null.
        ArrayList<String> mImgPaths = new ArrayList<String>();
        if (TextUtils.isEmpty(path))
            return mImgPaths;
        
        File f = new File(path);
        if (f == null || !f.exists())
        {
            return mImgPaths;
        }
        
        File[] files = f.listFiles();
        if (files == null)
        {
            return mImgPaths;
        }
        
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                mImgPaths.addAll(searchPicture(files[i].getAbsolutePath()));
            } else
            {
                String strFileName = files[i].getAbsolutePath();
                if (strFileName.endsWith(".jpg")
                        || strFileName.endsWith(".png") || strFileName.endsWith(".mp4"))
                {
                    mImgPaths.add(strFileName);
                }
            }
        }
        return mImgPaths;
    }
    
}
