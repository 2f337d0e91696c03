/*
 * Defines and maintains the SQLite schema behind the catalogue and user data: four id/name lookup
 * tables, the milistamir table, and the elegido and plazas tables. SQLiteOpenHelper calls onCreate
 * when the database file is first created. It calls onUpgrade when the stored version is below the
 * one given to the constructor. compruebaTablaPlazas lets callers add the plazas table to an
 * existing database without changing the version.
 */
package com.fennetix.milistamir.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    String sqlCreateEspecialidad = "CREATE TABLE IF NOT EXISTS especialidad (id INTEGER, nombre TEXT)";
    String sqlCreateCA = "CREATE TABLE IF NOT EXISTS ca (id INTEGER, nombre TEXT)";
    String sqlCreateProvincia = "CREATE TABLE IF NOT EXISTS provincia (id INTEGER, nombre TEXT)";
    String sqlCreateLocalidad = "CREATE TABLE IF NOT EXISTS localidad (id INTEGER, nombre TEXT)";
    /**
     * Consultas names its columns in the INSERT and supplies explicit ids, so the column order
     * here need not match that statement.
     */
    String sqlCreateMiListaMIR = "CREATE TABLE IF NOT EXISTS milistamir (id INTEGER PRIMARY KEY AUTOINCREMENT, c TEXT, e INTEGER, ca INTEGER, p INTEGER, l INTEGER, np INTEGER)";
    String sqlCreateElegido = "CREATE TABLE IF NOT EXISTS elegido (id INTEGER PRIMARY KEY AUTOINCREMENT, milistamir INTEGER, prioridad INTEGER)";
    String sqlCreatePlazas = "CREATE TABLE IF NOT EXISTS plazas (id INTEGER PRIMARY KEY AUTOINCREMENT, milistamir INTEGER, ocupadas INTEGER, total INTEGER)";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Because of IF NOT EXISTS, repeated calls leave an existing plazas table and its rows
     * untouched.
     */
    public void compruebaTablaPlazas(SQLiteDatabase db){
        db.execSQL(sqlCreatePlazas);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlCreateEspecialidad);
        db.execSQL(sqlCreateCA);
        db.execSQL(sqlCreateProvincia);
        db.execSQL(sqlCreateLocalidad);
        db.execSQL(sqlCreateMiListaMIR);
        db.execSQL(sqlCreateElegido);
        db.execSQL(sqlCreatePlazas);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        //Se eliminan las tablas de la versión anterior
        db.execSQL("DROP TABLE IF EXISTS especialidad");
        db.execSQL("DROP TABLE IF EXISTS ca");
        db.execSQL("DROP TABLE IF EXISTS provincia");
        db.execSQL("DROP TABLE IF EXISTS localidad");
        db.execSQL("DROP TABLE IF EXISTS milistamir");
        db.execSQL("DROP TABLE IF EXISTS elegido");
        db.execSQL("DROP TABLE IF EXISTS plazas");
        onCreate(db);
    }
}
