/*
 * Room database implementation for thirteen tables, most of them a key plus a JSON text column.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops, validates and opens the
 * schema at version 8, then hands it to the configured SQLite open helper factory.
 * createInvalidationTracker registers the same thirteen table names so query observers are told
 * about writes to them. Eight DAO getters each build one implementation on first use and cache it
 * in a volatile field under the database lock, so every caller of a getter shares one instance.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.priravik.priravik.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.priravik.priravik.data.room.dao.CountryDaoImpl;
import com.priravik.priravik.data.room.dao.CountryInfoDao;
import com.priravik.priravik.data.room.dao.FavoriteDao;
import com.priravik.priravik.data.room.dao.FavoriteDaoImpl;
import com.priravik.priravik.data.room.dao.HelloDaoImpl;
import com.priravik.priravik.data.room.dao.HelloStorage;
import com.priravik.priravik.data.room.dao.MenuPaymentTariffDaoImpl;
import com.priravik.priravik.data.room.dao.NotificationDao;
import com.priravik.priravik.data.room.dao.NotificationDaoImpl;
import com.priravik.priravik.data.room.dao.PushMessageDao;
import com.priravik.priravik.data.room.dao.PushMessageDao2;
import com.priravik.priravik.data.room.dao.PushMessageDaoImpl;
import com.priravik.priravik.data.room.dao.SettingsDaoImpl;
import com.priravik.priravik.data.room.dao.SettingsHolder;
import com.priravik.priravik.data.room.dao.TripDao;
import com.priravik.priravik.data.room.dao.TripDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the TripDaoImpl built by getTripDao and stays null until that first call. It is volatile
   * so a thread that reads it without the lock sees a fully constructed object.
   */
  private volatile TripDao menuClickDao;

  /**
   * Set only by getTariffDao, to a FavoriteDaoImpl.
   */
  private volatile FavoriteDao helloDao;

  /**
   * Set only by getMenuClickDao, to a SettingsDaoImpl.
   */
  private volatile SettingsHolder tripDao;

  /**
   * Set only by getPushMessageDetailDao, to a PushMessageDaoImpl.
   */
  private volatile PushMessageDao2 notificationDao;

  /**
   * Set only by getPushMessageDao, to a MenuPaymentTariffDaoImpl.
   */
  private volatile PushMessageDao favoriteDao;

  /**
   * Set only by getPaymentMethodDao, to a HelloDaoImpl.
   */
  private volatile HelloStorage countryDao;

  /**
   * Set only by getCountryInfoDao, to a CountryDaoImpl.
   */
  private volatile CountryInfoDao tripDetailsDao;

  /**
   * Set only by getNotificationDao, to a NotificationDaoImpl.
   */
  private volatile NotificationDao pushMessageDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so both maps are empty. Writes to a table left out
    // of the name list below would not notify observers of that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "settings","countries","countries_info","push_messages","push_message_details","menu_clicks","favorites","trips","trip_details","payment_methods","tariffs","notifications","hello");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 8. The two strings after it are the identity and legacy
    // hashes that RoomOpenHelper compares with the value stored in room_master_table to decide
    // whether the schema on disk matches this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so a rerun on a partly created file does not fail.
        // Column types, nullability and keys here have to agree with onValidateSchema below, or a
        // freshly created database fails its own check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `settings_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countries` (`id` INTEGER NOT NULL, `country_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countries_info` (`id` INTEGER NOT NULL, `country_info_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_messages` (`uuid` TEXT NOT NULL, `message_id` TEXT, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_message_details` (`type` TEXT NOT NULL, `show_count` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // menu_clicks is keyed by timestamp alone, so two rows with the same timestamp cannot both
        // be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menu_clicks` (`timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `city_id` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, `favorite_json` TEXT, PRIMARY KEY(`id`))");
        // trips has a composite key, so one id may appear once for each baseId. isActive is stored
        // as an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `baseId` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `createTimestamp` TEXT, `trip_json` TEXT, PRIMARY KEY(`id`, `baseId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trip_details` (`orderId` TEXT NOT NULL, `trip_details_json` TEXT, PRIMARY KEY(`orderId`))");
        // payment_methods also has a composite key, made of id and type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payment_methods` (`id` INTEGER NOT NULL, `type` TEXT NOT NULL, `payment_method_json` TEXT, PRIMARY KEY(`id`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tariffs` (`id` TEXT NOT NULL, `tariff_json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`uuid` TEXT NOT NULL, `message_id` TEXT, `is_shown` INTEGER NOT NULL, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hello` (`id` INTEGER NOT NULL, `hello_json` TEXT, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity hash for the check made at open time. INSERT OR
        // REPLACE on a fixed id keeps it to a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1cb5e5c6e093ee70cb9c776470e8db31')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops all thirteen data tables but leaves room_master_table in place. Room's destructive
        // path then calls createAllTables, which rebuilds the tables and rewrites the hash row.
        _db.execSQL("DROP TABLE IF EXISTS `settings`");
        _db.execSQL("DROP TABLE IF EXISTS `countries`");
        _db.execSQL("DROP TABLE IF EXISTS `countries_info`");
        _db.execSQL("DROP TABLE IF EXISTS `push_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `push_message_details`");
        _db.execSQL("DROP TABLE IF EXISTS `menu_clicks`");
        _db.execSQL("DROP TABLE IF EXISTS `favorites`");
        _db.execSQL("DROP TABLE IF EXISTS `trips`");
        _db.execSQL("DROP TABLE IF EXISTS `trip_details`");
        _db.execSQL("DROP TABLE IF EXISTS `payment_methods`");
        _db.execSQL("DROP TABLE IF EXISTS `tariffs`");
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `hello`");
        // Callbacks run after the drop, so they see the emptied schema. A null list means no
        // callbacks were registered.
        if (mCallbacks != null) {
          // The indexed loop reads the size once and walks the callbacks in registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables. It only forwards the
        // event to the registered callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up before any user callback
        // runs, so a callback that queries or observes finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each block builds the expected TableInfo, reads the live table and returns a failure at
        // the first mismatch, naming the table, its entity class and both descriptions. Column
        // arguments are name, type, notNull, primary key position (0 when the column is not in the
        // key), default value and created-from.
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(2);
        // Example: id is INTEGER, NOT NULL and primary key position 1, matching PRIMARY KEY(`id`)
        // in createAllTables.
        _columnsSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSettings.put("settings_json", new TableInfo.Column("settings_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        // TableInfo.read returns the columns, foreign keys and indices as SQLite reports them for
        // the table on disk.
        final TableInfo _existingSettings = TableInfo.read(_db, "settings");
        if (! _infoSettings.equals(_existingSettings)) {
          // The message names the entity class mapped to the table, so a failed open points at the
          // definition that disagrees.
          return new RoomOpenHelper.ValidationResult(false, "settings(com.priravik.priravik.data.room.dao.SettingsWrapper).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsCountries = new HashMap<String, TableInfo.Column>(2);
        _columnsCountries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCountries.put("country_json", new TableInfo.Column("country_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountries = new TableInfo("countries", _columnsCountries, _foreignKeysCountries, _indicesCountries);
        final TableInfo _existingCountries = TableInfo.read(_db, "countries");
        if (! _infoCountries.equals(_existingCountries)) {
          return new RoomOpenHelper.ValidationResult(false, "countries(com.priravik.priravik.data.room.dao.CountryWrapper).\n"
                  + " Expected:\n" + _infoCountries + "\n"
                  + " Found:\n" + _existingCountries);
        }
        final HashMap<String, TableInfo.Column> _columnsCountriesInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsCountriesInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCountriesInfo.put("country_info_json", new TableInfo.Column("country_info_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountriesInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountriesInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountriesInfo = new TableInfo("countries_info", _columnsCountriesInfo, _foreignKeysCountriesInfo, _indicesCountriesInfo);
        final TableInfo _existingCountriesInfo = TableInfo.read(_db, "countries_info");
        if (! _infoCountriesInfo.equals(_existingCountriesInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "countries_info(com.priravik.priravik.data.room.dao.CountryInfoWrapper).\n"
                  + " Expected:\n" + _infoCountriesInfo + "\n"
                  + " Found:\n" + _existingCountriesInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsPushMessages = new HashMap<String, TableInfo.Column>(4);
        _columnsPushMessages.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
        _columnsPushMessages.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, 1));
        _columnsPushMessages.put("delivery_timestamp", new TableInfo.Column("delivery_timestamp", "INTEGER", false, 0, null, 1));
        _columnsPushMessages.put("push_message_json", new TableInfo.Column("push_message_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMessages = new TableInfo("push_messages", _columnsPushMessages, _foreignKeysPushMessages, _indicesPushMessages);
        final TableInfo _existingPushMessages = TableInfo.read(_db, "push_messages");
        if (! _infoPushMessages.equals(_existingPushMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "push_messages(com.priravik.priravik.data.room.dao.PushMessageWrapper).\n"
                  + " Expected:\n" + _infoPushMessages + "\n"
                  + " Found:\n" + _existingPushMessages);
        }
        final HashMap<String, TableInfo.Column> _columnsPushMessageDetails = new HashMap<String, TableInfo.Column>(2);
        _columnsPushMessageDetails.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, 1));
        // show_count is NOT NULL but has position 0, so it is required yet outside the key.
        _columnsPushMessageDetails.put("show_count", new TableInfo.Column("show_count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessageDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessageDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMessageDetails = new TableInfo("push_message_details", _columnsPushMessageDetails, _foreignKeysPushMessageDetails, _indicesPushMessageDetails);
        final TableInfo _existingPushMessageDetails = TableInfo.read(_db, "push_message_details");
        if (! _infoPushMessageDetails.equals(_existingPushMessageDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "push_message_details(com.priravik.priravik.data.room.dao.PushMessageDetailsWrapper).\n"
                  + " Expected:\n" + _infoPushMessageDetails + "\n"
                  + " Found:\n" + _existingPushMessageDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsMenuClicks = new HashMap<String, TableInfo.Column>(3);
        _columnsMenuClicks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, 1));
        _columnsMenuClicks.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsMenuClicks.put("city_id", new TableInfo.Column("city_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuClicks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuClicks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuClicks = new TableInfo("menu_clicks", _columnsMenuClicks, _foreignKeysMenuClicks, _indicesMenuClicks);
        final TableInfo _existingMenuClicks = TableInfo.read(_db, "menu_clicks");
        if (! _infoMenuClicks.equals(_existingMenuClicks)) {
          return new RoomOpenHelper.ValidationResult(false, "menu_clicks(com.priravik.priravik.data.room.dao.MenuClickItem).\n"
                  + " Expected:\n" + _infoMenuClicks + "\n"
                  + " Found:\n" + _existingMenuClicks);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(2);
        _columnsFavorites.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFavorites.put("favorite_json", new TableInfo.Column("favorite_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(_db, "favorites");
        if (! _infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(com.priravik.priravik.data.room.dao.FavoriteWrapper).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        final HashMap<String, TableInfo.Column> _columnsTrips = new HashMap<String, TableInfo.Column>(5);
        // Positions 1 and 2 give the order of the composite key (`id`, `baseId`).
        _columnsTrips.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTrips.put("baseId", new TableInfo.Column("baseId", "INTEGER", true, 2, null, 1));
        _columnsTrips.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
        _columnsTrips.put("createTimestamp", new TableInfo.Column("createTimestamp", "TEXT", false, 0, null, 1));
        _columnsTrips.put("trip_json", new TableInfo.Column("trip_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrips = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrips = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrips = new TableInfo("trips", _columnsTrips, _foreignKeysTrips, _indicesTrips);
        final TableInfo _existingTrips = TableInfo.read(_db, "trips");
        if (! _infoTrips.equals(_existingTrips)) {
          return new RoomOpenHelper.ValidationResult(false, "trips(com.priravik.priravik.data.room.dao.TripWrapper).\n"
                  + " Expected:\n" + _infoTrips + "\n"
                  + " Found:\n" + _existingTrips);
        }
        final HashMap<String, TableInfo.Column> _columnsTripDetails = new HashMap<String, TableInfo.Column>(2);
        _columnsTripDetails.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, 1));
        _columnsTripDetails.put("trip_details_json", new TableInfo.Column("trip_details_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTripDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTripDetails = new TableInfo("trip_details", _columnsTripDetails, _foreignKeysTripDetails, _indicesTripDetails);
        final TableInfo _existingTripDetails = TableInfo.read(_db, "trip_details");
        if (! _infoTripDetails.equals(_existingTripDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "trip_details(com.priravik.priravik.data.room.dao.TripDetailsWrapper).\n"
                  + " Expected:\n" + _infoTripDetails + "\n"
                  + " Found:\n" + _existingTripDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsPaymentMethods = new HashMap<String, TableInfo.Column>(3);
        _columnsPaymentMethods.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // type is position 2 of the (id, type) key.
        _columnsPaymentMethods.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, 1));
        _columnsPaymentMethods.put("payment_method_json", new TableInfo.Column("payment_method_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentMethods = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentMethods = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentMethods = new TableInfo("payment_methods", _columnsPaymentMethods, _foreignKeysPaymentMethods, _indicesPaymentMethods);
        final TableInfo _existingPaymentMethods = TableInfo.read(_db, "payment_methods");
        if (! _infoPaymentMethods.equals(_existingPaymentMethods)) {
          return new RoomOpenHelper.ValidationResult(false, "payment_methods(com.priravik.priravik.data.room.dao.PaymentMethodWrapper).\n"
                  + " Expected:\n" + _infoPaymentMethods + "\n"
                  + " Found:\n" + _existingPaymentMethods);
        }
        final HashMap<String, TableInfo.Column> _columnsTariffs = new HashMap<String, TableInfo.Column>(2);
        _columnsTariffs.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTariffs.put("tariff_json", new TableInfo.Column("tariff_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTariffs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTariffs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTariffs = new TableInfo("tariffs", _columnsTariffs, _foreignKeysTariffs, _indicesTariffs);
        final TableInfo _existingTariffs = TableInfo.read(_db, "tariffs");
        if (! _infoTariffs.equals(_existingTariffs)) {
          return new RoomOpenHelper.ValidationResult(false, "tariffs(com.priravik.priravik.data.room.dao.TariffWrapper).\n"
                  + " Expected:\n" + _infoTariffs + "\n"
                  + " Found:\n" + _existingTariffs);
        }
        final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(5);
        _columnsNotifications.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
        _columnsNotifications.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, 1));
        // notifications has the same columns as push_messages plus is_shown, which is NOT NULL.
        _columnsNotifications.put("is_shown", new TableInfo.Column("is_shown", "INTEGER", true, 0, null, 1));
        _columnsNotifications.put("delivery_timestamp", new TableInfo.Column("delivery_timestamp", "INTEGER", false, 0, null, 1));
        _columnsNotifications.put("push_message_json", new TableInfo.Column("push_message_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
        final TableInfo _existingNotifications = TableInfo.read(_db, "notifications");
        if (! _infoNotifications.equals(_existingNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "notifications(com.priravik.priravik.data.room.dao.NotificationWrapper).\n"
                  + " Expected:\n" + _infoNotifications + "\n"
                  + " Found:\n" + _existingNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsHello = new HashMap<String, TableInfo.Column>(2);
        _columnsHello.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHello.put("hello_json", new TableInfo.Column("hello_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHello = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHello = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHello = new TableInfo("hello", _columnsHello, _foreignKeysHello, _indicesHello);
        final TableInfo _existingHello = TableInfo.read(_db, "hello");
        if (! _infoHello.equals(_existingHello)) {
          return new RoomOpenHelper.ValidationResult(false, "hello(com.priravik.priravik.data.room.dao.HelloWrapper).\n"
                  + " Expected:\n" + _infoHello + "\n"
                  + " Found:\n" + _existingHello);
        }
        // Reached only when all thirteen tables match. A true result with a null message lets the
        // open go ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "1cb5e5c6e093ee70cb9c776470e8db31", "320d9d41b7dd49121db7faba98567230");
    // The open helper uses the configured file name. Its callback is the RoomOpenHelper above, so
    // create, upgrade, open and validation all go through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration chooses the concrete helper. This method only
    // returns it, and nothing is opened yet.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, running create or migration through
    // the delegate first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All thirteen deletes share one transaction, so if any statement throws, none of the
      // deletes are kept.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `countries`");
      _db.execSQL("DELETE FROM `countries_info`");
      _db.execSQL("DELETE FROM `push_messages`");
      _db.execSQL("DELETE FROM `push_message_details`");
      _db.execSQL("DELETE FROM `menu_clicks`");
      _db.execSQL("DELETE FROM `favorites`");
      _db.execSQL("DELETE FROM `trips`");
      _db.execSQL("DELETE FROM `trip_details`");
      _db.execSQL("DELETE FROM `payment_methods`");
      _db.execSQL("DELETE FROM `tariffs`");
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `hello`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction closes even when a delete throws.
      // Without setTransactionSuccessful, the deletes roll back.
      super.endTransaction();
      // A full WAL checkpoint moves the deletes into the main file before VACUUM. The cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested inside
      // an outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares. The pairs
    // match the getters below, for example PushMessageDao to MenuPaymentTariffDaoImpl and
    // HelloStorage to HelloDaoImpl.
    final HashMap<Class<?>, List<Class<?>>> _hashMap = new HashMap<Class<?>, List<Class<?>>>();
    _hashMap.put(HelloStorage.class, HelloDaoImpl.getRequiredConverters());
    _hashMap.put(SettingsHolder.class, SettingsDaoImpl.getRequiredConverters());
    _hashMap.put(CountryInfoDao.class, CountryDaoImpl.getRequiredConverters());
    _hashMap.put(PushMessageDao2.class, PushMessageDaoImpl.getRequiredConverters());
    _hashMap.put(PushMessageDao.class, MenuPaymentTariffDaoImpl.getRequiredConverters());
    _hashMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _hashMap.put(TripDao.class, TripDaoImpl.getRequiredConverters());
    _hashMap.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
    return _hashMap;
  }

  @Override
  public PushMessageDao getPushMessageDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // null test under the lock stops two racing threads from each building an instance. Every
    // getter below repeats this pattern.
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      // Every getter locks on the database object itself, so building one DAO briefly blocks first
      // calls to the others.
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new MenuPaymentTariffDaoImpl(this);
        }
        return favoriteDao;
      }
    }
  }

  @Override
  public CountryInfoDao getCountryInfoDao() {
    if (tripDetailsDao != null) {
      return tripDetailsDao;
    } else {
      synchronized(this) {
        if(tripDetailsDao == null) {
          tripDetailsDao = new CountryDaoImpl(this);
        }
        return tripDetailsDao;
      }
    }
  }

  @Override
  public FavoriteDao getTariffDao() {
    // The FavoriteDao returned here is the FavoriteDaoImpl cached in helloDao.
    if (helloDao != null) {
      return helloDao;
    } else {
      synchronized(this) {
        if(helloDao == null) {
          helloDao = new FavoriteDaoImpl(this);
        }
        return helloDao;
      }
    }
  }

  @Override
  public HelloStorage getPaymentMethodDao() {
    // The HelloStorage returned here is a HelloDaoImpl cached in countryDao.
    if (countryDao != null) {
      return countryDao;
    } else {
      synchronized(this) {
        if(countryDao == null) {
          countryDao = new HelloDaoImpl(this);
        }
        return countryDao;
      }
    }
  }

  @Override
  public NotificationDao getNotificationDao() {
    if (pushMessageDao != null) {
      return pushMessageDao;
    } else {
      synchronized(this) {
        if(pushMessageDao == null) {
          pushMessageDao = new NotificationDaoImpl(this);
        }
        return pushMessageDao;
      }
    }
  }

  @Override
  public PushMessageDao2 getPushMessageDetailDao() {
    // The PushMessageDao2 returned here is a PushMessageDaoImpl cached in notificationDao.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new PushMessageDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  @Override
  public SettingsHolder getMenuClickDao() {
    // The SettingsHolder returned here is a SettingsDaoImpl cached in tripDao.
    if (tripDao != null) {
      return tripDao;
    } else {
      synchronized(this) {
        if(tripDao == null) {
          tripDao = new SettingsDaoImpl(this);
        }
        return tripDao;
      }
    }
  }

  @Override
  public TripDao getTripDao() {
    // TripDaoImpl is cached in menuClickDao and built at most once per database instance.
    if (menuClickDao != null) {
      return menuClickDao;
    } else {
      synchronized(this) {
        if(menuClickDao == null) {
          menuClickDao = new TripDaoImpl(this);
        }
        return menuClickDao;
      }
    }
  }
}
