/*
 * Stand-in for Realm (io.realm.RealmConfiguration): Builder().name(String).build() and getPath(),
 * the database file <files dir>/<name> of the context given to Realm.init. Nothing is opened.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public final class RealmConfiguration {

    private final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Realm's Builder also sets directory, schema version, migration and encryption key; only the
     * file name can be set here.
     */
    public static final class Builder {

        private final File directory;
        private String fileName = "default.realm";

        public Builder() {
            Context context = Realm.getApplicationContext();
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = context.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            fileName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, fileName));
        }
    }
}
