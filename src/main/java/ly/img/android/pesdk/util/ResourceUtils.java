/*
 * collectResourceStrings walks an array resource depth first, gathering its strings in order;
 * loadClasses resolves each gathered name and keeps only classes assignable to the given type,
 * preserving that order.
 */
package ly.img.android.pesdk.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import java.util.ArrayList;

import ly.img.android.PesdkApi;
import ly.img.android.ResourceIds;

public class ResourceUtils {

    public static void collectResourceStrings(int id, ArrayList<String> classNames) {
        Resources resources = PesdkApi.getResources();
        TypedArray resourceList = resources.obtainTypedArray(id);
        int count = resourceList.length();
        for (int i = 0; i < count; i++) {
            // Entries that reference another resource are descended into; entries without a
            // reference get the sentinel default and are read as plain strings, so an entry
            // actually referencing the sentinel is also read as text.
            int currentId = resourceList.getResourceId(i, ResourceIds.OperationIds.imgly_empty_array);
            if (currentId == ResourceIds.OperationIds.imgly_empty_array) {
                classNames.add(resourceList.getString(i));
            } else {
                collectResourceStrings(currentId, classNames);
            }
        }
        // Each recursion level obtains and recycles its own TypedArray.
        resourceList.recycle();
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T>[] loadClasses(int id, Class<? extends T> tClass) {
        ArrayList<String> classNames = new ArrayList<String>();
        collectResourceStrings(id, classNames);
        ArrayList<Class<? extends T>> classArray = new ArrayList<Class<? extends T>>();
        for (String className : classNames) {
            try {
                Class<?> loadedClass = Class.forName(className);
                // Names that load but are not assignable to tClass are dropped without a log;
                // missing classes only log at info level.
                if (tClass.isAssignableFrom(loadedClass)) {
                    classArray.add((Class<? extends T>) loadedClass);
                }
            } catch (ClassNotFoundException e) {
                Log.i("PESDK", "Info: \"" + className + "\" not found. This is just an info, if you don't have integrated the specific module.");
            }
        }
        return classArray.toArray(new Class[classArray.size()]);
    }

}
