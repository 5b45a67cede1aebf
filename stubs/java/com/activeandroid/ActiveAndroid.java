// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: one SQLite
// database ("Application.db") over android.database.sqlite. initialize() opens it and creates the
// table of every Model subclass found among the app's classes.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static final byte[] MODEL_REF = "com/activeandroid/Model".getBytes(StandardCharsets.UTF_8);

    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens the database of this application (again if the application changed) and creates the
     * missing tables.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A repeated call with the same application returns here; with another application this
        // stub closes and reopens the database, while ActiveAndroid only logs that it is already
        // initialized.
        if (sDatabase != null && Cache.getContext() == app) {
            return;
        }
        if (sDatabase != null) {
            sDatabase.close();
        }
        Cache.setContext(app);
        // This stub uses a fixed name and applies no version or migrations, while ActiveAndroid
        // reads the name and version from the AA_DB_NAME and AA_DB_VERSION manifest meta-data.
        sDatabase = app.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (Class<? extends Model> type : findModels(app.getPackageName())) {
            sDatabase.execSQL(new TableInfo(type).getCreateSql());
        }
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void execSQL(String sql) {
        sDatabase.execSQL(sql);
    }

    public static void beginTransaction() {
        sDatabase.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        sDatabase.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDatabase.endTransaction();
    }

    /**
     * The Model subclasses among the class files under the application's package (class
     * directories, as when run on the JVM).
     */
    private static List<Class<? extends Model>> findModels(String packageName) {
        List<Class<? extends Model>> models = new ArrayList<>();
        ClassLoader loader = Model.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources(packageName.replace('.', '/'));
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    scan(new File(root.toURI()), packageName, loader, models);
                }
            }
        } catch (Exception e) {
            Log.e("ActiveAndroid", "Could not look for models", e);
        }
        return models;
    }

    private static void scan(File dir, String packageName, ClassLoader loader, List<Class<? extends Model>> models)
            throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scan(file, packageName + "." + name, loader, models);
            } else if (name.endsWith(".class") && contains(Files.readAllBytes(file.toPath()), MODEL_REF)) {
                try {
                    Class<?> type = Class.forName(packageName + "." + name.substring(0, name.length() - 6), false, loader);
                    if (Model.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                        models.add(type.asSubclass(Model.class));
                    }
                } catch (Throwable e) {
                    // a class that does not load is no model
                }
            }
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
