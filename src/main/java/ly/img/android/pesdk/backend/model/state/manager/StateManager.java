/*
 * Keeps one Settings instance per state class, creating missing ones on demand through their
 * public no-argument constructor. The no-argument constructor also instantiates the PESDKEvents
 * registry class resolved at class load and attaches it to this manager. writeToParcel does not
 * put the settings into the outgoing Parcel: it marshals a count and class/settings pairs into a
 * scratch Parcel, writes those bytes to a temporary file and parcels only the File. The Parcel
 * constructor reads that file back and rebuilds the map in the same order.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.PesdkApi;
import ly.img.android.ResourceIds;

/**
 * This Class is the central point of States management.
 */
public class StateManager implements Parcelable, SettingsProvider {

    /**
     * Resolved once when the class initializes; if neither package holds PESDKEvents, the
     * RuntimeException from findEventsClass makes class initialization fail.
     */
    public static final Class<? extends StateRegistry> eventsClass = findEventsClass();
    /**
     * Map of State Class to Settings Objects.
     */
    protected Map<Class<? extends StateModel>, Settings> settingsMap;

    protected StateManager(Map<Class<? extends StateModel>, Settings> settingsMap) {
        this.settingsMap = settingsMap;
    }

    public StateManager() {
        settingsMap = new ConcurrentHashMap<>();
        try {
            // Reflection failures are only printed, so the manager then has no attached registry.
            eventsClass.getConstructor().newInstance().attachTo(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the generated events class in the module package and then in the app package
     */
    private static Class<? extends StateRegistry> findEventsClass() {
        // The module package from resources is tried first, then the app's own package name; the
        // first class that resolves is returned.
        String packages[] = new String[]{
                PesdkApi.getResources().getString(ResourceIds.StringIds.imgly_pesdk_module_package),
                PesdkApi.getContext().getPackageName()
        };

        for (String s : packages) {
            try {
                return (Class<? extends StateRegistry>) Class.forName(s + ".PESDKEvents");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        throw new RuntimeException("Could not find class \"" + packages[0] + ".PESDKEvents\" \n" +
                "Please add \"proguardFiles getDefaultProguardFile('proguard-android.txt'), 'proguard-rules.pro'\" to your build config and try again.\n" +
                "If this is not working add \"-keep " + packages[0] + ".PESDKEvents\" to ypu \u00f6roguard rules");
    }

    /**
     * Mirror of writeToParcel: the incoming Parcel holds only a File whose bytes are the
     * marshalled settings Parcel.
     */
    protected StateManager(Parcel in) {

        FileInputStream fis = null;
        Parcel parcel = Parcel.obtain();
        try {
            File file = (File) in.readSerializable();
            // writeToParcel writes a null File on failure; raising an IOException here falls
            // through to the empty-map fallback.
            if (file == null) {
                throw new IOException("No settings file");
            }
            fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int bytesRead;
            // The file is copied in 16384-byte chunks until read returns -1.
            byte[] bytes = new byte[0x4000];
            while ((bytesRead = fis.read(bytes, 0, bytes.length)) != -1) {
                bos.write(bytes, 0, bytesRead);
            }
            bos.flush();

            bytes = bos.toByteArray();
            // unmarshall leaves the data position at the end, so it is reset to 0 before reading.
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);

            // The leading int is the entry count; each entry is a Class, followed by a Settings
            // parcelable only when that Class is non-null.
            int size = parcel.readInt();
            settingsMap = new HashMap<>(size);

            for (int i = 0; i < size; i++) {
                Class objClass = (Class) parcel.readSerializable();
                if (objClass != null) {
                    // The concrete class's own loader is used so its Parcelable creator can be
                    // found.
                    Settings settingsInstance = parcel.readParcelable(objClass.getClassLoader());

                    // put into the map
                    settingsMap.put(objClass, settingsInstance);
                    settingsInstance.attachToHandler(this);
                    settingsInstance.recordHistory();
                }
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the stream is closed quietly and the map is replaced by an empty
            // one, which drops any entries already read.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                }
            }
            settingsMap = new HashMap<>();
        }

        parcel.recycle();
    }

    public static final Parcelable.Creator<StateManager> CREATOR = new Creator<StateManager>() {
        public StateManager createFromParcel(Parcel in) {
            return new StateManager(in);
        }

        public StateManager[] newArray(int size) {
            return new StateManager[size];
        }
    };


    /**
     * Returns the cached instance, or lazily creates, stores, attaches and records one. The method
     * is synchronized, so two calls cannot both create an instance for one class. A null class
     * returns null; a missing constructor or a failed construction ends in a RuntimeException.
     */
    @Override
    public synchronized <StateClass extends Settings> StateClass getSettings(Class<StateClass> stateClass) {
        Settings instance = null;
        if (stateClass == null) {
            return null;
        } else {
            instance = settingsMap.get(stateClass);
        }

        // If not available create a new instance of a that state type.
        if (instance == null) {
            Exception error = null;

            try {
                Constructor<StateClass> constructor = stateClass.getConstructor();
                if (constructor == null) {
                    throw new RuntimeException("StateClass: \"" + stateClass + "\" has no default constructor");
                }
            } catch (Exception e) {
                error = new RuntimeException("StateClass: \"" + stateClass + "\" has no default constructor");
            }

            if (error == null) {
                try {
                    // Stored under its runtime class, which is stateClass itself, so the next
                    // lookup hits the map.
                    instance = (Settings) stateClass.newInstance();
                    settingsMap.put(instance.getClass(), instance);
                    instance.attachToHandler(this);
                    instance.recordHistory();
                    return (StateClass) instance;
                } catch (Exception e) {
                    error = e;
                }
            }

            error.printStackTrace();
            throw new RuntimeException("For details of this error see the log output before");
        }

        return (StateClass) instance;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public synchronized void writeToParcel(Parcel out, int flag) {
        // Settings go into a scratch Parcel, not into out.
        Parcel parcel = Parcel.obtain();

        final Set<Map.Entry<Class<? extends StateModel>, Settings>> set = settingsMap.entrySet();
        // Save the count of the settings
        parcel.writeInt(settingsMap.size());

        // Loop to save every single settings
        for (final Map.Entry<Class<? extends StateModel>, Settings> entry : set) {
            // The key is written even when it is null so the entry count stays in step; the reader
            // then skips the value.
            parcel.writeSerializable(entry.getKey());
            if (entry.getKey() != null) {
                parcel.writeParcelable(entry.getValue(), flag);
            }
        }

        byte[] bytes = parcel.marshall();
        try {
            // The file lives in the default temp directory and is deleted when the VM exits.
            File tmpFile = File.createTempFile("settingsFile", "dump");
            tmpFile.deleteOnExit();

            OutputStream fos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            fos.write(bytes);
            fos.close();

            // Only the File is serialized, so the file must still exist when the Parcel is read
            // back.
            out.writeSerializable(tmpFile);
        } catch (IOException e) {
            // On failure a null file is written to out.
            e.printStackTrace();
            // A null File makes the reading constructor fall back to an empty map.
            out.writeSerializable(null);
        }

        parcel.recycle();
    }
}
