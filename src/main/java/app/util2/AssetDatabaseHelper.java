package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import app.util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AssetDatabaseHelper extends SQLiteOpenHelper {

	public interface TypedDataRowMapper<T,Data> extends DataRowMapper<T,Data> { @Override public T map(RowCursor cursor, Data data); }
	public interface TypedRowMapper<T> extends RowMapper<T> { @Override public T map(RowCursor cursor); }
	public interface DataRowMapper<T,Data> { public T map(RowCursor cursor, Data data); }
	
	public interface RowMapper<T> { public T map(RowCursor cursor); }
	
	public static final class RowCursor {
		
		private final Cursor cursor;
		private final int count, columnCount;
		
		private final boolean isColumnInRange(int column) {
			if (column<0 || column>=this.columnCount) {
				if (Logger.enabled)
					Logger.error(AssetDatabaseHelper.class,"column is out of range: "+column);
				return false;
			}
			return true;
		}
		
		public final double getDouble(int column, double defaultValue) {
			final String value = getString(column);
			if (!StringUtils.isEmpty(value))
				return StringUtils.parseDouble(value, defaultValue);
			return defaultValue;
		}
		public final int getInt(int column, int defaultValue) {
			final String value = getString(column);
			if (!StringUtils.isEmpty(value))
				return StringUtils.parseInt(value, defaultValue);
			return defaultValue;
		}
		
		final void close() {
			this.cursor.close();
		}
		public final boolean getBoolean(int column) {
			return getBoolean(column,false);
		}
		public final boolean getBoolean(int column, boolean defaultValue) {
			final String value = getString(column);
			if (!StringUtils.isEmpty(value))
				return StringUtils.parseBoolean(value, defaultValue);
			return defaultValue;
		}
		public final int getCount() {
			return this.count;
		}
		public final Double getDoubleOrNull(int column) {
			final String value = getString(column);
			return StringUtils.isEmpty(value) ? null : StringUtils.parseDouble(value, 0.0);
		}
		public final double getDouble(int column) {
			return getDouble(column,0d);
		}
		final boolean moveToNext() {
			return this.cursor.moveToNext();
		}
		public final int getInt(int column) {
			return getInt(column,0);
		}
		public final String getString(int column) {
			if (!isColumnInRange(column) || this.cursor.isNull(column))
				return null;
			return this.cursor.getString(column);
		}
		public final String getStringOrEmpty(int column) {
			return StringUtils.nullToEmpty(getString(column));
		}

		private RowCursor(Cursor cursor, int count, int columnCount) {
			this.cursor = cursor;
			this.count = count;
			this.columnCount = columnCount;
		}
		private final static RowCursor query(SQLiteDatabase db, String sql) {
			final Cursor cursor = db.rawQuery(sql, null);
			if (cursor==null)
				return null;
			final int columnCount = cursor.getColumnCount();
			if (columnCount<=0) {
				cursor.close();
				return null;
			}
			
			final int count = cursor.getCount();
			if (count<=0) {
				cursor.close();
				return null;
			}

			return new RowCursor(cursor, count, columnCount);
		}
		
	}
	
	private final Context context;
	
	private final boolean deleteIfOutdated, readOnly;
	private final String databasePath;
	private final int version;
	
	private boolean accessible;
	
	private SQLiteDatabase database,transactionDb;
	
	public AssetDatabaseHelper(Context context, String storageDBPath,	String[] dbAssetNames, int actualVersion, boolean readOnly) {
		this(context, storageDBPath, dbAssetNames, null, actualVersion, readOnly);
	}

	

	private AssetDatabaseHelper(Context context, String storageDBPath,	String[] dbAssetNames, int[] rawResources, int actualVersion, boolean readOnly) {
		super(context,storageDBPath+".db", null, actualVersion);

		this.transactionDb = null;
		this.accessible = true;
		this.context = context;
		this.deleteIfOutdated = true;

		this.databasePath = buildDatabasePath(this.context, storageDBPath);

		  if (Logger.enabled) Logger.debug(this, "Creating new Instance: " +
				  this.databasePath + ", Version:" +		  actualVersion );

		
		// asset files are used unless only raw resources are given
		if (dbAssetNames==null || dbAssetNames.length<=0) {
			if (rawResources==null || rawResources.length==0)
				dbAssetNames = new String[]{""};
			else
				dbAssetNames=null;
		} else
			rawResources=null;

		this.database = null;
		this.version = actualVersion;
		this.readOnly = readOnly;

		try {
			prepareDatabase(context, storageDBPath, dbAssetNames, rawResources);
		} catch (SQLiteException e) {
			Logger.logException(this, e,false);
			throw new Error("Unable to create database");
		}
		catch (Exception ex) {
			Logger.logException(this, ex, true);
		}

		try {
			openDatabase();
		} catch (SQLException sqle) {
			Logger.logException(this, sqle,true);
			throw sqle;
		}
	}

	private final static String buildDatabasePath(Context context, String storageDBPath) {
		return AppInfo.getDatabasePath(context,new StringBuilder(storageDBPath).append(".db").toString());
	}

	// escapes characters with a special meaning in SQL string literals and LIKE patterns
	public static final String escapeSql(String sql) {
		final String result=	
		sql.  replaceAll("\\\\", "\\\\\\\\")
			.replaceAll("\u0000", "\\\\0"   )
			.replaceAll("'"     , "\\\\'"   )
			.replaceAll("\"",    "\"\"")
			.replaceAll("\b",    "\\\\b" )
			.replaceAll("\n",    "\\\\n" )
			.replaceAll("\r",    "\\\\r" )
			.replaceAll("\t",    "\\\\t" )
			.replaceAll("%",     "\\\\%" )
			.replaceAll("_",     "\\\\_" );

		
		return result;
	}
	
	/**
	 * Checks if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private final static boolean databaseExists(String storageDBPath) {
		if (StringUtils.isEmpty(storageDBPath)) {
			if (Logger.enabled) Logger.error(AssetDatabaseHelper.class, "storageDBPath is empty!");
			return false;
		}
		
		SQLiteDatabase tempDB = null;
		try {
			tempDB = SQLiteDatabase.openDatabase(storageDBPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			if (Logger.enabled) Logger.info(AssetDatabaseHelper.class, "database '" + storageDBPath + "' doesn't exist yet.");
			// database does't exist yet.
		}

		if (tempDB != null) {
			tempDB.close();
		}

		return tempDB == null ? false : true;

	}

	private static final void closeQuietly(SQLiteDatabase db) {
		if (db!=null)
			try {
				db.close();
			} catch (SQLiteException ex) {
				Logger.logException(AssetDatabaseHelper.class, ex, true);
			}
	}
	
	/**
	 * 
	 * Copies the database unless an up-to-date copy already exists.
	 * 
	 * @param context
	 * @param assetFolder
	 * @param dbAssetNames
	 * @param rawResources
	 */
	private final void prepareDatabase(Context context, String assetFolder,	
			String[] dbAssetNames, int[] rawResources) {

		final boolean dbExists = databaseExists(this.databasePath);

		boolean dbActual = false;

		if (dbExists) {

			// the existing copy is actual if its version matches
			dbActual = isVersionCurrent();

		}

		if (dbExists && dbActual) {
			if (Logger.enabled) Logger.debug(this, "database '" + this.databasePath + "' is actual");
			// nothing to do.
		} else {
			
			if (Logger.enabled) Logger.debug(this, "database '" + this.databasePath + "' isn't actual. Creating new database");
			final SQLiteDatabase db = getReadableDatabase();
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
				closeQuietly(db);
				if (Logger.enabled) Logger.info(this,"close db because of Android P behavior");
			}
			try {
				copyDatabase(context, assetFolder, dbAssetNames, rawResources);
			} catch (IOException e) {
				Logger.logException(this, e, true);
				throw new Error("Error copying database");
			}

		}

	}

	private final boolean isVersionCurrent() {
		try {
			final SQLiteDatabase dbActual = SQLiteDatabase.openDatabase(
					this.databasePath, null, SQLiteDatabase.OPEN_READONLY);
			final int versionOfActiveDatabase = dbActual.getVersion();
			if (Logger.enabled) Logger.debug(this, "'"+this.databasePath+"', versionOfActiveDatabase: "+versionOfActiveDatabase);
			
			dbActual.close();
			if (versionOfActiveDatabase != this.version) {
				// Delete database
				handleVersionChange(dbActual, versionOfActiveDatabase,this.version,true);
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			Logger.logException(this, ex, false);
			return false;
		}
	}

	/**
	 * Copies your database from the assets folder or the raw resources to the
	 * database file in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 */
	private final void copyDatabase(Context context, String assetFolder,
			String[] dbAssetNames, int rawResources[])
			throws IOException {

		if (Logger.enabled) Logger.debug(this, "copyDataBase to " + this.databasePath);

		InputStream myInput = null;
		// Open the empty db as the output stream
		final OutputStream myOutput = new FileOutputStream(this.databasePath);
		final int numberOfSources = dbAssetNames != null ? dbAssetNames.length:rawResources!=null ? rawResources.length :0;
		for (int i = 0; i < numberOfSources; i++) {
			if (dbAssetNames != null)
				myInput = context.getAssets().open("databases/" + assetFolder + dbAssetNames[i]);
			else if (rawResources != null)
				myInput = FileUtils.openRawResource(context, rawResources[i]);
			if (myInput != null) {
				// transfer bytes from the inputfile to the outputfile

				final byte[] buffer = new byte[1024];
				int length;

				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the input stream
				myInput.close();

				if (Logger.enabled) {
					if (dbAssetNames != null)
						Logger.debug(this, "copy Asset-File " + dbAssetNames[i]);
					else if (rawResources != null)
						Logger.debug(this, "copy Raw-File " + rawResources[i]);
				}
			} else if (Logger.enabled)
				Logger.error(this, "Can't copy File for Database "+this.databasePath);

		}
		myOutput.flush();
		myOutput.close();
		if (Logger.enabled) {
			Logger.debug(this, "finish copying database " + this.databasePath);
		}

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		handleVersionChange(db, oldVersion, newVersion, false);

	}
	
	private final void handleVersionChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean fromVersionCheckHelper) {
		
		if (!fromVersionCheckHelper)
			return;
		
		if (Logger.enabled)
			Logger.debug(this, "Database "+this.databasePath+": OldVersion: " + oldVersion + ", NewVersion: "+ newVersion);
		
		if (oldVersion==newVersion)
			return;
		
		if (this.deleteIfOutdated) {
			if (Logger.enabled) Logger.debug(this,"delete Database " + this.databasePath);
			if (!this.context.deleteDatabase(this.databasePath)) {
				if (Logger.enabled) Logger.error(this,"Couldn't delete Database");
			}
		} else
			if (Logger.enabled) Logger.debug(this,"Database is not relevant for Upgrade: " + this.databasePath);

	}

	private final synchronized boolean tryAcquireAccess() {
		if (!this.accessible)
			return false;
		this.accessible = false;
		return true;
	}
	
	private final void openDatabase() {

		this.database = SQLiteDatabase.openDatabase(this.databasePath, null, this.readOnly ? SQLiteDatabase.OPEN_READONLY: SQLiteDatabase.OPEN_READWRITE);


	}
	
	public final <T,Data> T queryObject(DataRowMapper<T,Data> mapper, Data data, String selectSQL) {
		return queryObject(mapper, data, selectSQL, 100);	
	}
	
	public final <T,Data> T queryObject(DataRowMapper<T,Data> mapper, Data data, String selectSQL, long waitInterval) {

		if (StringUtils.isNotEmpty(selectSQL))
		{

		waitForAccess(waitInterval);
		

		if (Logger.enabled) Logger.debug(this, this.databasePath + ", selectSQL: \r\n"+selectSQL);

		Object result = null;

		final SQLiteDatabase db = getReadableDatabase();

		try {

			final RowCursor cursor = RowCursor.query(db, selectSQL);

			if (cursor != null) {
				final boolean hasResult = cursor.getCount() > 0;
				
				if (hasResult && cursor.moveToNext()) {
					result=mapper.map(cursor,data);
				}
				
				cursor.close();
			}

			db.close();

		} catch (Exception e) {
			Logger.logException(this, e, true);
			result = null;
		}

		setAccessible(true);

		return (T) result;
		}
		else
			return null;
	}
	
	public final <T> T queryObject(RowMapper<T> mapper, String selectSQL) {
		return queryObject(mapper, selectSQL, 100);
	}

	public final <T> T queryObject(RowMapper<T> mapper, String selectSQL, long waitInterval) {

		if (StringUtils.isNotEmpty(selectSQL))
		{

		waitForAccess(waitInterval);
		

		if (Logger.enabled) Logger.debug(this, this.databasePath + ", selectSQL: \r\n"+selectSQL);

		T result = null;

		final SQLiteDatabase db = getReadableDatabase();

		try {

			final RowCursor cursor = RowCursor.query(db, selectSQL);

			if (cursor != null) {
				final boolean hasResult = cursor.getCount() > 0;
				
				if (hasResult && cursor.moveToNext()) {
					result=mapper.map(cursor);
				}
				
				cursor.close();
			}

			db.close();

		} catch (Exception e) {
			Logger.logException(this, e, true);
			result = null;
		}

		setAccessible(true);

		return result;
		}
		else
			return null;
	}
	
	public final <S,T extends S,Data> ArrayList<S> queryList(DataRowMapper<T,Data> mapper, Data data, String selectSQL) {
		return queryList(mapper,data,selectSQL,100);
	}
	
	@SuppressWarnings("unchecked")
	public final <S,T extends S,Data> ArrayList<S> queryList(DataRowMapper<T,Data> mapper, Data data, String selectSQL, long waitInterval) {
		return queryList(mapper,data,selectSQL,waitInterval,-1,null);
	}
	
	public final <S,T extends S,Data> ArrayList<S> queryList(DataRowMapper<T,Data> mapper, Data data, String selectSQL, long waitInterval, int max, AtomicInteger total) {
		return queryInto(new ArrayList<S>(), mapper, data, selectSQL, waitInterval, max, total);
	}

	public final <S,T extends S,Result extends ArrayList<S>> Result queryInto(Result table, TypedRowMapper<T> mapper, String selectSQL) {
		queryInto(table,mapper,selectSQL,100L);
		return table;
	}

	public final <S,T extends S,Result extends ArrayList<S>> Result queryInto(Result table, TypedRowMapper<T> mapper, String selectSQL, int max, AtomicInteger total) {
		queryInto(table,mapper,selectSQL,100L,max,total);
		return table;
	}

	public final <S,T extends S,Result extends ArrayList<S>> Result queryInto(Result table, TypedRowMapper<T> mapper, String selectSQL, long waitInterval) {
		queryInto(table,mapper,selectSQL,waitInterval,-1,null);
		return table;
	}

	public final <S,T extends S,Result extends ArrayList<S>> Result queryInto(Result table, TypedRowMapper<T> mapper, String selectSQL, long waitInterval, int max, AtomicInteger total)
	{
		
		if (StringUtils.isNotEmpty(selectSQL))
		{
		
			if (total!=null)
				total.set(0);
			
			waitForAccess(waitInterval);
			
	
			if (Logger.enabled) Logger.debug(this, this.databasePath + ", selectSQL: \r\n"+selectSQL);

			final SQLiteDatabase db = getReadableDatabase();
			
			final int rowIndex = table.size();
			try {

				final RowCursor cursor = RowCursor.query(db, selectSQL);

				if (cursor != null) {
					int toAdd;
					
					final int rows = cursor.getCount();
					if (max<0) toAdd = rows;
					else toAdd = Math.min(max, rows);
					
					table.ensureCapacity(rowIndex+toAdd);
					
					int addIndex = 0;
					
					while(addIndex<toAdd && cursor.moveToNext()) {
					
						table.add(mapper.map(cursor));
						
						addIndex++;
					}
					
					if (total!=null)
						total.set(rows);
					
					cursor.close();
				}

				db.close();

			} catch (Exception e) {
				Logger.logException(this, e, true);
				int tail = table.size()-rowIndex;
				
				while (tail>0) {
					table.remove(rowIndex);
					tail--;
				}
			}

			setAccessible(true);


		} else {
			if (Logger.enabled) Logger.error(this, "SQL-Statement is empty!");
		}
		
		return table;
	}
	
	public final <S,T extends S,Data,Result extends ArrayList<S>> Result queryInto(Result table, TypedDataRowMapper<T,Data> mapper, Data data, String selectSQL, long waitInterval, int max, AtomicInteger total)
	{
		
		if (StringUtils.isNotEmpty(selectSQL))
		{
		
			if (total!=null)
				total.set(0);
			
			waitForAccess(waitInterval);
			
	
			if (Logger.enabled) Logger.debug(this, this.databasePath + ", selectSQL: \r\n"+selectSQL);

			final SQLiteDatabase db = getReadableDatabase();
			
			final int rowIndex = table.size();
			try {

				final RowCursor cursor = RowCursor.query(db, selectSQL);

				if (cursor != null) {
					int toAdd;
					
					final int rows = cursor.getCount();
					if (max<0) toAdd = rows;
					else toAdd = Math.min(max, rows);
					
					table.ensureCapacity(rowIndex+toAdd);
					
					int addIndex = 0;
					
					while(addIndex<toAdd && cursor.moveToNext()) {
					
						table.add(mapper.map(cursor,data));
						
						addIndex++;
					}
					
					if (total!=null)
						total.set(rows);
					
					cursor.close();
				}

				db.close();

			} catch (Exception e) {
				Logger.logException(this, e, true);
				int tail = table.size()-rowIndex;
				
				while (tail>0) {
					table.remove(rowIndex);
					tail--;
				}
			}

			setAccessible(true);


		} else {
			if (Logger.enabled) Logger.error(this, "SQL-Statement is empty!");
		}
		
		return table;
	}

	public final void endTransaction() {
		endTransaction(true);
	}
	
	public final void endTransaction(boolean success) {
		if (this.transactionDb != null ) {
			if (Logger.enabled) Logger.info(this,"End transaction");
			if (success)
				this.transactionDb.setTransactionSuccessful();
			this.transactionDb.endTransaction();
			this.transactionDb = null;
		}
	}

	public final <S,T extends S,Data,Result extends ArrayList<S>> Result queryInto(Result table, TypedDataRowMapper<T,Data> mapper, Data data, String selectSQL) {
		queryInto(table,mapper,data,selectSQL,100L);
		return table;
	}
	
	public final <S,T extends S,Data,Result extends ArrayList<S>> Result queryInto(Result table, TypedDataRowMapper<T,Data> mapper, Data data, String selectSQL, int max, AtomicInteger total)
	{
		queryInto(table,mapper,data,selectSQL,100L,max,total);
		return table;
	}
	
	public final <S,T extends S,Data,Result extends ArrayList<S>> Result queryInto(Result table, TypedDataRowMapper<T,Data> mapper, Data data, String selectSQL, long waitInterval) {
		queryInto(table,mapper,data,selectSQL,waitInterval,-1,null);
		return table;
	}

	public final <S,T extends S,Data,Result extends ArrayList<S>> Result queryInto(Result table, DataRowMapper<T,Data> rowMapper, Data data, String selectSQL, long waitInterval, int max, AtomicInteger total)
	{
		
		if (StringUtils.isNotEmpty(selectSQL))
		{
		
			if (total!=null)
				total.set(0);
			
			waitForAccess(waitInterval);
			
	
			if (Logger.enabled) Logger.debug(this, this.databasePath + ", selectSQL: \r\n"+selectSQL);
	
			final SQLiteDatabase db = getReadableDatabase();
				
			final int rowIndex = table.size();
			try {

				final RowCursor cursor = RowCursor.query(db, selectSQL);
				
				if (cursor!=null) {

						int toAdd;
						
						final int rows = cursor.getCount();
						if (max<0) toAdd = rows;
						else toAdd = rows<max ? rows : max;
							
						final int plannedMin = rowIndex+toAdd;
							
						table.ensureCapacity(plannedMin);
							
						int index = 0;

							
							// rows mapped to null are skipped but still counted
							while(index<toAdd && cursor.moveToNext()) {
							
								final T object = rowMapper.map(cursor,data);
								
								if (object!=null)
								{
									table.add(object);
								}
								
								index++;
							}

							
							if (total!=null)
								total.set(rows);
							
						cursor.close();
				}
			
				db.close();
						
			} catch (Exception e) {
					Logger.logException(this, e, true);
	
					int tail = table.size()-rowIndex;
					
					while (tail>0) {
						table.remove(rowIndex);
						tail--;
					}
			}
				
			setAccessible(true);
			
		} else {
			if (Logger.enabled) Logger.error(this, "SQL-Statement is empty!");
		}
		
		return table;
	}

	private final void waitForAccess(long waitInterval) {
		while (!tryAcquireAccess()) {
			if (Logger.enabled) Logger.debug(this,"Wait for Access to Database.");
			try {
				Thread.sleep(waitInterval);
			} catch (InterruptedException e) {
				Logger.logException(this, e, true);

			}
		}
	}

	public final synchronized void setAccessible(boolean accessible) {
		this.accessible = accessible;
	}

	@Override
	public final synchronized void close() {

		endTransaction();

		if (Logger.enabled)
			Logger.debug(this,"close()");

		if (this.database != null) {
			this.database.close();
		}

		super.close();

	}
	
}
