/*
 * Defines the schema steps Room runs to move the database from version 1 to version 8, each one a
 * Migration with its start and end version. The steps for 1–3 and 5–7 are constants that only run
 * SQL on the open database. The 4→5 and 7→8 steps are built from a Context because they attach the
 * older "priravik" file as tempDb and copy rows out of it. Several steps drop a table before
 * creating it again, so the rows it held are not kept. If copying throws, the two copying steps
 * recreate their tables empty instead of passing the error on.
 */
package com.priravik.priravik.data.room

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migrations {

    companion object {
        /**
         * Creates three tables. Each uses CREATE TABLE IF NOT EXISTS, so a table that already has
         * that name is left as it is and the step does not fail.
         */
        val MIGRATION_1_2 = object: Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS 'push_messages' ('id' BIGINT NOT NULL, 'push_message_json' TEXT, PRIMARY KEY('id'))")
                database.execSQL("CREATE TABLE IF NOT EXISTS 'push_message_details' ('type' TEXT NOT NULL, 'show_count' INTEGER NOT NULL, PRIMARY KEY('type'))")
                // menu_clicks is keyed on timestamp alone, so two clicks stored with the same
                // timestamp value map to a single row.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'menu_clicks' ('timestamp' BIGINT NOT NULL, 'type' TEXT NOT NULL, 'city_id' INTEGER NOT NULL, PRIMARY KEY('timestamp'))")
            }
        }
        val MIGRATION_2_3 = object: Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only adds the favorites table and leaves every existing table unchanged.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'favorites' ('id' TEXT NOT NULL, 'favorite_json' TEXT, PRIMARY KEY('id'))")
            }
        }
        val MIGRATION_3_4 = object: Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The version-2 push_messages table is dropped rather than altered. Stored
                // messages are discarded, and the table starts empty with uuid as its key.
                database.execSQL("DROP TABLE IF EXISTS 'push_messages'")
                database.execSQL("CREATE TABLE IF NOT EXISTS 'push_messages' ('uuid' TEXT NOT NULL, 'message_id' TEXT, 'delivery_timestamp' BIGINT, 'push_message_json' TEXT, PRIMARY KEY('uuid'))")
            }
        }
        /**
         * This needs a Context to find the older "priravik" database file, so it is a factory and
         * not a constant like the others.
         */
        fun getMigration_4_5(context: Context): Migration = TripsMigration(context, 4, 5)

        val MIGRATION_5_6 = object: Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Both tables are dropped before they are created again, so no rows from version 5
                // are carried over.
                database.execSQL("DROP TABLE IF EXISTS 'tariffs'")
                database.execSQL("DROP TABLE IF EXISTS 'payment_methods'")
                database.execSQL("CREATE TABLE IF NOT EXISTS 'tariffs' ('id' TEXT NOT NULL, 'tariff_json' TEXT, PRIMARY KEY('id'))")
                // payment_methods has a composite key, so the same id can appear once per type.
                // For example, (1, "card") and (1, "cash") are separate rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS 'payment_methods' ('id' INTEGER NOT NULL, 'type' TEXT NOT NULL, 'payment_method_json' TEXT, PRIMARY KEY('id', 'type'))")
            }
        }
        val MIGRATION_6_7 = object: Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // As in the 3→4 step for push_messages, notifications is rebuilt empty, with the
                // is_shown flag and uuid as its key.
                database.execSQL("DROP TABLE IF EXISTS 'notifications'")
                database.execSQL("CREATE TABLE IF NOT EXISTS 'notifications' ('uuid' TEXT NOT NULL, 'is_shown' INTEGER NOT NULL, 'message_id' TEXT, 'delivery_timestamp' BIGINT, 'push_message_json' TEXT, PRIMARY KEY('uuid'))")
            }
        }
        /**
         * Like the 4→5 step, this reads from the older "priravik" file, so it needs a Context.
         */
        fun getMigration_7_8(context: Context): Migration = HelloMigration(context, 7, 8)

        // Copies trips from the older "priravik" database; on failure the tables are recreated empty.
        private class TripsMigration(
            private val context: Context,
            startVersion: Int,
            endVersion: Int,
        ): Migration(startVersion, endVersion) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // The older file is attached under the alias tempDb, so its tables can be read
                    // as tempDb.<name> in the same statements that write to main.
                    database.execSQL("ATTACH DATABASE '${context.getDatabasePath("priravik")}' AS tempDb")

                    // The trip tables are cleared first, so the copies below never run into
                    // existing primary keys.
                    database.execSQL("DROP TABLE IF EXISTS trips")
                    database.execSQL("DROP TABLE IF EXISTS trip_details")
                    database.execSQL("CREATE TABLE IF NOT EXISTS main.trips ('id' TEXT NOT NULL, 'baseId' INTEGER NOT NULL, 'isActive' INTEGER NOT NULL, 'createTimestamp' TEXT, 'trip_json' TEXT, PRIMARY KEY ('id', 'baseId'))")
                    database.execSQL("CREATE TABLE IF NOT EXISTS main.trip_details ('orderId' TEXT NOT NULL, 'trip_details_json' TEXT, PRIMARY KEY ('orderId'))")

                    // Copies every ride row and renames its columns: ride_id becomes id, base_id
                    // becomes baseId, is_active becomes isActive, timestamp becomes
                    // createTimestamp and json_data becomes trip_json. If the attached file has no
                    // rides table, this statement throws and the catch branch rebuilds the tables
                    // empty.
                    database.execSQL(
                        "INSERT INTO main.trips (id, baseId, isActive, createTimestamp, trip_json) " +
                                "SELECT ride_id, " +
                                "base_id, " +
                                "is_active, " +
                                "timestamp, " +
                                "json_data " +
                                "FROM tempDb.rides")

                    // Each ride's ride_id becomes the orderId key, which gives one details row per
                    // ride.
                    database.execSQL(
                        "INSERT INTO main.trip_details (orderId, trip_details_json) " +
                                "SELECT ride_id, " +
                                "json_data " +
                                "FROM tempDb.ride_details")

                    // Dropping the source tables after a successful copy leaves the rows only in
                    // the new trip tables.
                    database.execSQL("DROP TABLE IF EXISTS tempDb.rides")
                    database.execSQL("DROP TABLE IF EXISTS tempDb.ride_details")
                } catch (t: Throwable) {
                    // Any failure above ends here, even after a partial copy. The drop-and-create
                    // below discards whatever was copied and leaves both tables with the schema
                    // this step creates.
                    t.printStackTrace()

                    database.execSQL("DROP TABLE IF EXISTS trips")
                    database.execSQL("DROP TABLE IF EXISTS trip_details")
                    database.execSQL("CREATE TABLE IF NOT EXISTS trips ('id' TEXT NOT NULL, 'baseId' INTEGER NOT NULL, 'isActive' INTEGER NOT NULL, 'createTimestamp' TEXT, 'trip_json' TEXT, PRIMARY KEY ('id', 'baseId'))")
                    database.execSQL("CREATE TABLE IF NOT EXISTS trip_details ('orderId' TEXT NOT NULL, 'trip_details_json' TEXT, PRIMARY KEY ('orderId'))")
                }
            }
        }

        // Copies the hello data from the older "priravik" database; on failure the table is recreated empty.
        private class HelloMigration(
            private val context: Context,
            startVersion: Int,
            endVersion: Int,
        ): Migration(startVersion, endVersion) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // An upgrade from 4 or lower has attached this file as tempDb already, and it
                    // can't be detached inside Room's upgrade transaction, so that attach is reused.
                    runCatching { database.execSQL("ATTACH DATABASE '${context.getDatabasePath("priravik")}' AS tempDb") }

                    // main.hello: the attached file has a hello table too, the one copied below.
                    database.execSQL("DROP TABLE IF EXISTS main.hello")
                    // The hello table holds a single row, always with id 0, as the insert below
                    // writes it.
                    database.execSQL("CREATE TABLE IF NOT EXISTS main.hello ('id' INTEGER NOT NULL, 'hello_json' TEXT, PRIMARY KEY ('id'))")

                    // The scalar subquery yields json_data from one row of tempDb.hello, or NULL
                    // when that table is empty. Either way exactly one row with id 0 is written.
                    // If tempDb.hello does not exist, the statement throws instead.
                    database.execSQL(
                        "INSERT INTO main.hello (id, hello_json) " +
                                "VALUES(0, " +
                                "(SELECT json_data FROM tempDb.hello))")

                    // Removes the source table from the older file once its value has been copied.
                    database.execSQL("DROP TABLE IF EXISTS tempDb.hello")
                } catch (t: Throwable) {
                    // Any failure above ends here and leaves hello present but empty.
                    t.printStackTrace()

                    database.execSQL("DROP TABLE IF EXISTS hello")
                    database.execSQL("CREATE TABLE IF NOT EXISTS hello ('id' INTEGER NOT NULL, 'hello_json' TEXT, PRIMARY KEY ('id'))")
                }
            }
        }
    }

}
