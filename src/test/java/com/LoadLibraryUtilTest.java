/*
 * Checks that after installNativeLibraryPath a library in the downloaded folder is found ahead of
 * one with the same name in the loader's own folder.
 */
package com;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import dalvik.system.PathClassLoader;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadLibraryUtilTest {

    @Test
    public void downloadedLibraryIsFoundFirst() throws Throwable {
        File apkLibs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk-lib");
        File downloaded = RuntimeEnvironment.getApplication().getFilesDir();
        File apkLib = new File(apkLibs, System.mapLibraryName("game"));
        File downloadedLib = new File(downloaded, System.mapLibraryName("game"));
        apkLibs.mkdirs();
        // Empty files are enough, since the asserts check only which path findLibrary returns.
        apkLib.createNewFile();
        downloadedLib.createNewFile();
        // The empty dex path leaves apkLibs as the loader's only app library folder, so before the
        // change the APK copy is found.
        PathClassLoader loader = new PathClassLoader("", apkLibs.getPath(), getClass().getClassLoader());
        assertEquals(apkLib.getPath(), loader.findLibrary("game"));

        LoadLibraryUtil.installNativeLibraryPath(loader, downloaded);
        assertEquals(downloadedLib.getPath(), loader.findLibrary("game"));
    }
}
