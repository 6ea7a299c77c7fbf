/*
 * Reaches into the class loader's private path list by reflection and puts the folder first among
 * its app library folders. It then rebuilds the element array that library look-up walks, from the
 * app folders followed by the system ones.
 */
package com;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.BaseDexClassLoader;

/**
 * Puts a folder first in the native library search path of an app's class loader, so that
 * System.loadLibrary finds the game's downloaded libraries before the APK's own. Works on the
 * DexPathList of Android 8 and later.
 */
public class LoadLibraryUtil {

    @SuppressWarnings("unchecked")
    public static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Throwable {
        Object pathList = field(BaseDexClassLoader.class, "pathList").get(classLoader);
        Class<?> pathListClass = pathList.getClass();
        List<File> directories = (List<File>) field(pathListClass, "nativeLibraryDirectories").get(pathList);
        // Removing first keeps a repeated call from listing the folder twice.
        directories.remove(folder);
        directories.add(0, folder);

        List<File> all = new ArrayList<>(directories);
        all.addAll((List<File>) field(pathListClass, "systemNativeLibraryDirectories").get(pathList));
        Method makePathElements = pathListClass.getDeclaredMethod("makePathElements", List.class);
        makePathElements.setAccessible(true);
        // Editing the list alone changes nothing for findLibrary, which searches
        // nativeLibraryPathElements. makePathElements is static, hence the null receiver.
        field(pathListClass, "nativeLibraryPathElements").set(pathList, makePathElements.invoke(null, all));
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
