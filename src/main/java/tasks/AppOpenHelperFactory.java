/*
 * Room's open delegate for AppDatabase at schema version 1, working directly on SQLiteConnection
 * objects. createAllTables runs the CREATE statements in array order and dropAllTables drops every
 * table by name. onOpen hands the connection to the database object, and onPreMigrate removes the
 * FTS sync triggers before a migration. Schema validation reports success without reading the
 * tables.
 */
package tasks;

import androidx.annotation.NonNull;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.prisalia.app.db.AppDatabase_Impl;

/**
 * The schema of AppDatabase: creates and drops its nine tables. entries_fts is an FTS4 index over the
 * titles and excerpts of entries, kept in step by triggers.
 */
public final class AppOpenHelperFactory extends RoomOpenDelegate {
    /**
     * Column list shared by entries and entry_search, so both tables always get the same columns.
     * entry_search adds savedAt after them, and any edit here changes both tables.
     */
    static final String[] ENTRY_COLUMNS = {"`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", "`feedId` INTEGER NOT NULL",
            "`postId` TEXT", "`title` TEXT", "`author` TEXT", "`date` TEXT", "`dateMillis` INTEGER NOT NULL", "`url` TEXT",
            "`thumbUrl` TEXT", "`excerpt` TEXT", "`content` TEXT", "`streamData` TEXT", "`isUnread` INTEGER NOT NULL",
            "`isBookmarked` INTEGER NOT NULL", "`feedTitle` TEXT", "`isShowInHome` INTEGER NOT NULL",
            "`isHidden` INTEGER NOT NULL", "`isVisitWebsite` INTEGER NOT NULL", "`isOpenInBrowser` INTEGER NOT NULL"};

    /**
     * Order matters: the triggers are declared on entries, so entries must come before them. The
     * two BEFORE triggers delete the old entries_fts row by rowid, and the two AFTER triggers
     * insert the new title and excerpt. An update therefore leaves one index row per entry:
     * editing the title of rowid 7 removes docid 7 and adds it again with the new text.
     */
    static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, "
                    + "`name` TEXT, `url` TEXT, `web` TEXT, `googleBlogId` TEXT, `orderBy` TEXT, `maxResults` INTEGER NOT NULL, "
                    + "`isJson` INTEGER NOT NULL, `isFetch` INTEGER NOT NULL, `isNotify` INTEGER NOT NULL, `isSearch` INTEGER NOT NULL, "
                    + "`isShowInHome` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isVisitWeb` INTEGER NOT NULL, "
                    + "`isOpenInBrowser` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT)",
            "CREATE TABLE IF NOT EXISTS `entries` (" + String.join(", ", ENTRY_COLUMNS) + ")",
            "CREATE TABLE IF NOT EXISTS `entry_search` (" + String.join(", ", ENTRY_COLUMNS) + ", `savedAt` INTEGER NOT NULL)",
            "CREATE VIRTUAL TABLE IF NOT EXISTS `entries_fts` USING FTS4(`title` TEXT, `excerpt` TEXT, content=`entries`)",
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_UPDATE BEFORE UPDATE ON `entries` BEGIN "
                    + "DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END",
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_BEFORE_DELETE BEFORE DELETE ON `entries` BEGIN "
                    + "DELETE FROM `entries_fts` WHERE `docid`=OLD.`rowid`; END",
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_UPDATE AFTER UPDATE ON `entries` BEGIN "
                    + "INSERT INTO `entries_fts`(`docid`, `title`, `excerpt`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`excerpt`); END",
            "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_entries_fts_AFTER_INSERT AFTER INSERT ON `entries` BEGIN "
                    + "INSERT INTO `entries_fts`(`docid`, `title`, `excerpt`) VALUES (NEW.`rowid`, NEW.`title`, NEW.`excerpt`); END",
            "CREATE TABLE IF NOT EXISTS `mav_module` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT, "
                    + "`kindId` TEXT, `title` TEXT, `order` INTEGER NOT NULL, `isUc` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `youtube_video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kindId` INTEGER NOT NULL, "
                    + "`videoId` TEXT, `title` TEXT, `channelTitle` TEXT, `channelId` TEXT, `publishedAt` TEXT, "
                    + "`timestamp` INTEGER NOT NULL, `duration` TEXT, `viewCount` TEXT, `thumbnailUrl` TEXT, `isLive` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `youtube_search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoId` TEXT, "
                    + "`title` TEXT, `channelTitle` TEXT, `channelId` TEXT, `publishedAt` TEXT, `timestamp` INTEGER NOT NULL, "
                    + "`duration` TEXT, `viewCount` TEXT, `thumbnailUrl` TEXT, `isLive` INTEGER NOT NULL, `metadata` TEXT)",
            "CREATE TABLE IF NOT EXISTS `dummy_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"};

    /**
     * Given to the super constructor as both the identity hash and the legacy identity hash.
     */
    static final String IDENTITY_HASH = "8c1f0c6e5b1d4a7e9f3b2a6d7c8e9f01";

    public final AppDatabase_Impl database;

    public AppOpenHelperFactory(AppDatabase_Impl database) {
        super(1, IDENTITY_HASH, IDENTITY_HASH);
        this.database = database;
    }

    @Override
    public void createAllTables(@NonNull SQLiteConnection connection) {
        // Every statement carries IF NOT EXISTS, so running this on a database that already holds
        // some of the objects creates only the missing ones.
        for (String sql : CREATE) SQLite.execSQL(connection, sql);
    }

    @Override
    public void dropAllTables(@NonNull SQLiteConnection connection) {
        // This list must name the same tables as CREATE. The triggers need no entry because SQLite
        // drops a table's triggers along with the table.
        for (String table : new String[]{"feed", "category", "entries", "entry_search", "entries_fts", "mav_module",
                "youtube_video", "youtube_search", "dummy_table"}) {
            SQLite.execSQL(connection, "DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    @Override
    public void onCreate(@NonNull SQLiteConnection connection) {
    }

    @Override
    public void onOpen(@NonNull SQLiteConnection connection) {
        // Every open is forwarded to the database object given to the constructor.
        database.onDatabaseOpened(connection);
    }

    @Override
    public void onPreMigrate(@NonNull SQLiteConnection connection) {
        // Room's helper drops triggers whose names start with room_fts_content_sync_. That covers
        // all four entries triggers, so none of them can fire while a migration changes the
        // tables.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public void onPostMigrate(@NonNull SQLiteConnection connection) {
    }

    @NonNull
    @Override
    public ValidationResult onValidateSchema(@NonNull SQLiteConnection connection) {
        // Always reports the schema as valid; the connection is never queried.
        return new ValidationResult(true, null);
    }
}
