/*
 * Implements AppDataDao on top of a RoomDatabase, with the INSERT OR REPLACE statement and the
 * SELECT query written out in full. insert sends an AppData through an insertion adapter that
 * binds its 26 fields to statement positions. get reads a single row back into the AppData
 * constructor. Plain strings and ints are stored as is, booleans as 1 or 0, and the list and
 * Advertisement fields as strings through the static Converters methods. A field written in bind
 * must be read back in get under the same column name, or a saved value will not survive the round
 * trip.
 */
package cz.syrerio.app.service.repository.local.appdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cz.syrerio.app.service.model.appdata.Advertisement;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.repository.local.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataDao_Impl implements AppDataDao {
  // The database both methods run on; insert uses it for the transaction, and get uses it to run
  // the query.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call, so the INSERT text and the
  // binding rules below are defined in one place.
  private final EntityInsertionAdapter<AppData> __insertionAdapterOfAppData;

  public AppDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppData = new EntityInsertionAdapter<AppData>(__db) {
      @Override
      public String createQuery() {
        // Column order in this list fixes the placeholder numbers used in bind: the nth column
        // takes the nth question mark. For example, css is the 24th name, so bind must use index
        // 24 for it. OR REPLACE means a row that breaks a uniqueness constraint is removed and the
        // new one written in its place.
        return "INSERT OR REPLACE INTO `app_data` (`id`,`name`,`menuType`,`headerColor`,`headerTextColor`,`menuColor`,`menuTextColor`,`contentColor`,`contentTextColor`,`bgImage`,`menuHeaderImage`,`logo`,`onlyLogo`,`loadingImage`,`vouchersUse`,`searchUse`,`photoReporterUse`,`photoReporterEmail`,`collapsingHeader`,`showAboutApp`,`showAdClose`,`loginUrls`,`customIntroPage`,`css`,`advertisement`,`sections`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppData value) {
        // Indexes start at 1, matching SQLite placeholders. Adding or reordering a column means
        // changing the list above, every index below it and the reads in get together.
        stmt.bindLong(1, value.getId());
        // Each nullable string is checked first and bound as SQL NULL, so get reads it back as
        // null rather than as text.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getMenuType());
        if (value.getHeaderColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHeaderColor());
        }
        if (value.getHeaderTextColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHeaderTextColor());
        }
        if (value.getMenuColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMenuColor());
        }
        if (value.getMenuTextColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMenuTextColor());
        }
        if (value.getContentColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContentColor());
        }
        if (value.getContentTextColor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContentTextColor());
        }
        if (value.getBgImage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBgImage());
        }
        if (value.getMenuHeaderImage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMenuHeaderImage());
        }
        if (value.getLogo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLogo());
        }
        final int _tmp;
        // Booleans have no SQLite type here and are stored as integers: true becomes 1 and false
        // becomes 0. get reverses this with a nonzero test.
        _tmp = value.getOnlyLogo() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.getLoadingImage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLoadingImage());
        }
        final int _tmp_1;
        _tmp_1 = value.getVouchersUse() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getSearchUse() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getPhotoReporterUse() ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        if (value.getPhotoReporterEmail() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPhotoReporterEmail());
        }
        final int _tmp_4;
        _tmp_4 = value.getCollapsingHeader() ? 1 : 0;
        stmt.bindLong(19, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getShowAboutApp() ? 1 : 0;
        stmt.bindLong(20, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getShowAdClose() ? 1 : 0;
        stmt.bindLong(21, _tmp_6);
        // The list is turned into one string for storage, and stringsFromString in get must parse
        // that same format. A null result from the converter is bound as NULL, like the plain
        // string fields.
        final String _tmp_7 = Converters.stringFromStrings(value.getLoginUrls());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
        if (value.getCustomIntroPage() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCustomIntroPage());
        }
        if (value.getCss() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCss());
        }
        final String _tmp_8 = Converters.stringFromAdvertisement(value.getAdvertisement());
        if (_tmp_8 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_8);
        }
        final String _tmp_9 = Converters.stringFromSections(value.getSections());
        if (_tmp_9 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_9);
        }
      }
    };
  }

  // Wraps the single write in a transaction so the row is either fully written or not written at
  // all.
  @Override
  public void insert(final AppData data) {
    // Checks the calling context before the transaction begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppData.insert(data);
      // Marks success only after the insert returns. If insert throws, this is skipped, and
      // endTransaction in the finally block rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppData get(final int id) {
    final String _sql = "SELECT * FROM app_data WHERE id = ?";
    // Takes a pooled query object with room for one argument; it must be handed back through
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The cursor must be closed on every path, which is why the reads below sit inside try.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name, before any row is read. A column missing from
      // the table makes the lookup fail here, before any value is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMenuType = CursorUtil.getColumnIndexOrThrow(_cursor, "menuType");
      final int _cursorIndexOfHeaderColor = CursorUtil.getColumnIndexOrThrow(_cursor, "headerColor");
      final int _cursorIndexOfHeaderTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "headerTextColor");
      final int _cursorIndexOfMenuColor = CursorUtil.getColumnIndexOrThrow(_cursor, "menuColor");
      final int _cursorIndexOfMenuTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "menuTextColor");
      final int _cursorIndexOfContentColor = CursorUtil.getColumnIndexOrThrow(_cursor, "contentColor");
      final int _cursorIndexOfContentTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextColor");
      final int _cursorIndexOfBgImage = CursorUtil.getColumnIndexOrThrow(_cursor, "bgImage");
      final int _cursorIndexOfMenuHeaderImage = CursorUtil.getColumnIndexOrThrow(_cursor, "menuHeaderImage");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfOnlyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyLogo");
      final int _cursorIndexOfLoadingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadingImage");
      final int _cursorIndexOfVouchersUse = CursorUtil.getColumnIndexOrThrow(_cursor, "vouchersUse");
      final int _cursorIndexOfSearchUse = CursorUtil.getColumnIndexOrThrow(_cursor, "searchUse");
      final int _cursorIndexOfPhotoReporterUse = CursorUtil.getColumnIndexOrThrow(_cursor, "photoReporterUse");
      final int _cursorIndexOfPhotoReporterEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "photoReporterEmail");
      final int _cursorIndexOfCollapsingHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "collapsingHeader");
      final int _cursorIndexOfShowAboutApp = CursorUtil.getColumnIndexOrThrow(_cursor, "showAboutApp");
      final int _cursorIndexOfShowAdClose = CursorUtil.getColumnIndexOrThrow(_cursor, "showAdClose");
      final int _cursorIndexOfLoginUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "loginUrls");
      final int _cursorIndexOfCustomIntroPage = CursorUtil.getColumnIndexOrThrow(_cursor, "customIntroPage");
      final int _cursorIndexOfCss = CursorUtil.getColumnIndexOrThrow(_cursor, "css");
      final int _cursorIndexOfAdvertisement = CursorUtil.getColumnIndexOrThrow(_cursor, "advertisement");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final AppData _result;
      // Only the first matching row is read; any further rows are ignored. With no match the
      // method returns null instead of an empty object.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpMenuType;
        _tmpMenuType = _cursor.getInt(_cursorIndexOfMenuType);
        final String _tmpHeaderColor;
        _tmpHeaderColor = _cursor.getString(_cursorIndexOfHeaderColor);
        final String _tmpHeaderTextColor;
        _tmpHeaderTextColor = _cursor.getString(_cursorIndexOfHeaderTextColor);
        final String _tmpMenuColor;
        _tmpMenuColor = _cursor.getString(_cursorIndexOfMenuColor);
        final String _tmpMenuTextColor;
        _tmpMenuTextColor = _cursor.getString(_cursorIndexOfMenuTextColor);
        final String _tmpContentColor;
        _tmpContentColor = _cursor.getString(_cursorIndexOfContentColor);
        final String _tmpContentTextColor;
        _tmpContentTextColor = _cursor.getString(_cursorIndexOfContentTextColor);
        final String _tmpBgImage;
        _tmpBgImage = _cursor.getString(_cursorIndexOfBgImage);
        final String _tmpMenuHeaderImage;
        _tmpMenuHeaderImage = _cursor.getString(_cursorIndexOfMenuHeaderImage);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        final boolean _tmpOnlyLogo;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOnlyLogo);
        // Any nonzero value reads as true, so a stored 2 would still give true; only 0 gives
        // false.
        _tmpOnlyLogo = _tmp != 0;
        final String _tmpLoadingImage;
        _tmpLoadingImage = _cursor.getString(_cursorIndexOfLoadingImage);
        final boolean _tmpVouchersUse;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVouchersUse);
        _tmpVouchersUse = _tmp_1 != 0;
        final boolean _tmpSearchUse;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSearchUse);
        _tmpSearchUse = _tmp_2 != 0;
        final boolean _tmpPhotoReporterUse;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPhotoReporterUse);
        _tmpPhotoReporterUse = _tmp_3 != 0;
        final String _tmpPhotoReporterEmail;
        _tmpPhotoReporterEmail = _cursor.getString(_cursorIndexOfPhotoReporterEmail);
        final boolean _tmpCollapsingHeader;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCollapsingHeader);
        _tmpCollapsingHeader = _tmp_4 != 0;
        final boolean _tmpShowAboutApp;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowAboutApp);
        _tmpShowAboutApp = _tmp_5 != 0;
        final boolean _tmpShowAdClose;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowAdClose);
        _tmpShowAdClose = _tmp_6 != 0;
        final ArrayList<String> _tmpLoginUrls;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLoginUrls);
        // The stored text goes back through the converter matching stringFromStrings; a NULL
        // column passes a null string to it.
        _tmpLoginUrls = Converters.stringsFromString(_tmp_7);
        final String _tmpCustomIntroPage;
        _tmpCustomIntroPage = _cursor.getString(_cursorIndexOfCustomIntroPage);
        final String _tmpCss;
        _tmpCss = _cursor.getString(_cursorIndexOfCss);
        final Advertisement _tmpAdvertisement;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAdvertisement);
        _tmpAdvertisement = Converters.advertisementFromString(_tmp_8);
        final ArrayList<Section> _tmpSections;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfSections);
        _tmpSections = Converters.sectionsFromString(_tmp_9);
        // The arguments are passed by position and must follow the constructor's parameter order,
        // which here matches the column order of the INSERT.
        _result = new AppData(_tmpId,_tmpName,_tmpMenuType,_tmpHeaderColor,_tmpHeaderTextColor,_tmpMenuColor,_tmpMenuTextColor,_tmpContentColor,_tmpContentTextColor,_tmpBgImage,_tmpMenuHeaderImage,_tmpLogo,_tmpOnlyLogo,_tmpLoadingImage,_tmpVouchersUse,_tmpSearchUse,_tmpPhotoReporterUse,_tmpPhotoReporterEmail,_tmpCollapsingHeader,_tmpShowAboutApp,_tmpShowAdClose,_tmpLoginUrls,_tmpCustomIntroPage,_tmpCss,_tmpAdvertisement,_tmpSections);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both happen even
      // when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list; the Converters methods above are called directly as static methods, not
  // through an injected converter instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
