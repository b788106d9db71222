/*
 * Room entity for one filter word, stored as a row of the filter_words table.
 */
package com.app.adTranquilityPro.settingsmain.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id left at 0, Room generates the key on insert.
 */
@Entity(tableName = FilterWordEntity.TABLE_NAME)
data class FilterWordEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val name: String
) {
    companion object {
        const val TABLE_NAME = "filter_words"
    }
}
