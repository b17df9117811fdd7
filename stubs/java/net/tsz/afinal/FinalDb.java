// A stand-in for the afinal ORM's FinalDb (net.tsz.afinal.FinalDb), written for this project. It
// keeps only the calls the app makes, on real SQLite: a table per entity class (@Table name, else
// the class name), a column per non-static field named as the field (text for String, integer for
// int), the field "id" as primary key; the table is made when first used.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {

	private static final Map<String, FinalDb> dbs = new HashMap<String, FinalDb>();

	private SQLiteDatabase db;
	private Set<String> tables = new HashSet<String>();

	private FinalDb(DaoConfig config) {
		SQLiteOpenHelper helper = new SQLiteOpenHelper(config.getContext().getApplicationContext(),
				config.getDbName(), null, config.getDbVersion()) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		db = helper.getWritableDatabase();
	}

	/**
	 * One instance per database file, so every screen shares one connection.
	 */
	public static synchronized FinalDb create(DaoConfig config) {
		String path = config.getContext().getDatabasePath(config.getDbName()).getPath();
		FinalDb finalDb = dbs.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(config);
			dbs.put(path, finalDb);
		}
		return finalDb;
	}

	public <T> T findById(Object id, Class<T> clazz) {
		checkTable(clazz);
		Cursor c = db.rawQuery("select * from \"" + tableName(clazz) + "\" where \"id\" = ?",
				new String[] { String.valueOf(id) });
		try {
			return c.moveToNext() ? read(c, clazz) : null;
		} finally {
			c.close();
		}
	}

	public void save(Object entity) {
		insert(entity, "insert");
	}

	/**
	 * A row whose id is stored already stays as it is.
	 */
	public void saveWithIgnore(Object entity) {
		insert(entity, "insert or ignore");
	}

	/**
	 * Rows start to end - 1 of the ordered result; a null where takes every row.
	 */
	public <T> List<T> findAllByWhereLimit(Class<T> clazz, String where, String orderBy, int start, int end) {
		checkTable(clazz);
		String sql = "select * from \"" + tableName(clazz) + "\"";
		if (where != null) {
			sql += " where " + where;
		}
		if (orderBy != null) {
			sql += " order by " + orderBy;
		}
		sql += " limit " + start + "," + (end - start);
		List<T> result = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			while (c.moveToNext()) {
				result.add(read(c, clazz));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.execSQL("delete from \"" + tableName(clazz) + "\"");
	}

	private void insert(Object entity, String verb) {
		checkTable(entity.getClass());
		List<Field> fields = fields(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[fields.size()];
		try {
			for (int i = 0; i < fields.size(); i++) {
				cols.append(i > 0 ? "," : "").append('"').append(fields.get(i).getName()).append('"');
				marks.append(i > 0 ? ",?" : "?");
				args[i] = fields.get(i).get(entity);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.execSQL(verb + " into \"" + tableName(entity.getClass()) + "\" (" + cols + ") values (" + marks + ")", args);
	}

	private <T> T read(Cursor c, Class<T> clazz) {
		try {
			T entity = clazz.newInstance();
			for (Field f : fields(clazz)) {
				int index = c.getColumnIndex(f.getName());
				if (f.getType() == String.class) {
					f.set(entity, c.getString(index));
				} else {
					f.setInt(entity, c.getInt(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private synchronized void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (tables.contains(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("create table if not exists \"" + table + "\" (");
		List<Field> fields = fields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i > 0 ? "," : "").append('"').append(f.getName()).append('"');
			sql.append(f.getType() == String.class ? " text" : " integer");
			if ("id".equals(f.getName())) {
				sql.append(" primary key");
			}
		}
		sql.append(")");
		Log.i("info", sql.toString());
		db.execSQL(sql.toString());
		tables.add(table);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null ? table.name() : clazz.getSimpleName();
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> result = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				result.add(f);
			}
		}
		return result;
	}

	public static class DaoConfig {
		private Context context;
		private String dbName;
		private int dbVersion;

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public String getDbName() {
			return dbName;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public int getDbVersion() {
			return dbVersion;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}
}
