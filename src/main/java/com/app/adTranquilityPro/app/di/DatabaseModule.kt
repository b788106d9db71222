/*
 * Koin module that supplies storage: one Room database, created eagerly with its migrations
 * registered, two preferences singletons, and a preferences migration object whose two
 * dependencies Koin resolves.
 */
package com.app.adTranquilityPro.app.di

import android.content.Context
import androidx.room.Room
import com.app.adTranquilityPro.app.db.AppDatabase
import com.app.adTranquilityPro.app.db.AppFileSharedPreferences
import com.app.adTranquilityPro.app.db.AppSharedPreferences
import com.app.adTranquilityPro.app.db.MigrationFrom1To3
import com.app.adTranquilityPro.app.db.MigrationFrom3To4
import com.app.adTranquilityPro.app.db.MigrationFrom4To5
import com.app.adTranquilityPro.app.db.MigrationFrom5To6
import com.app.adTranquilityPro.app.db.MigrationFromFileAppPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val databaseModule = module {
    // createdAtStart builds the database as soon as Koin starts instead of on first injection.
    single(createdAtStart = true) {
        Room.databaseBuilder(
            get<Context>(),
            AppDatabase::class.java,
            "AdTranquilityProDatabase"
        )
            .addMigrations(MigrationFrom1To3())
            .addMigrations(MigrationFrom3To4())
            .addMigrations(MigrationFrom4To5())
            .addMigrations(MigrationFrom5To6())
            .build()
    }
    single { AppFileSharedPreferences(get(), androidContext()) }
    single { AppSharedPreferences(androidContext()) }
    // factory returns a fresh instance on every request, unlike the single-instance bindings
    // above.
    factory { MigrationFromFileAppPreferences(get(), get()) }
}
