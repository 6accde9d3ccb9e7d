/*
 * Holds translation settings: a type string, a default language and per-language configurations
 * saying whether right-to-left layout is allowed. Both constructors derive languagesList from the
 * configurations. isRTLAllowedForLanguage decides by the type first and then by looking up the
 * language code. Objects travel through Android Parcels, and the read order must match the write
 * order: translationType, then defaultLanguage, then the typed list.
 */
package com.zoho.creator.framework.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class ZCTranslation : Parcelable {
    val translationType: String

    private val languages: MutableList<LanguageConfiguration>

    val defaultLanguage: String

    val languagesList: List<String>

    class LanguageConfiguration(val languageCode: String, val isRTLAllowed: Boolean) :
        Parcelable {
        // A null string becomes an empty code, and any nonzero byte reads as true, matching the 1
        // or 0 that writeToParcel writes.
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(languageCode)
            parcel.writeByte((if (isRTLAllowed) 1 else 0).toByte())
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LanguageConfiguration> {
            override fun createFromParcel(parcel: Parcel): LanguageConfiguration {
                return LanguageConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<LanguageConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(
        translationType: String,
        languages: MutableList<LanguageConfiguration>,
        defaultLanguage: String
    ) {
        this.translationType = translationType
        // Stores the caller's list itself. Later edits to that list change RTL lookups but not
        // languagesList, which is built once from it on the next line, after this assignment.
        this.languages = languages
        this.defaultLanguage = defaultLanguage
        languagesList = constructLanguageList()
    }

    constructor(parcel: Parcel) {
        translationType = parcel.readString() ?: ""
        languages = ArrayList()
        defaultLanguage = parcel.readString() ?: ""
        // Fills the empty list created above; it comes after defaultLanguage because writeToParcel
        // writes the list last.
        parcel.readTypedList(languages, LanguageConfiguration.CREATOR)
        languagesList = constructLanguageList()
    }

    private fun constructLanguageList(): List<String> {
        val languagesList = ArrayList<String>()
        for (languageConfiguration in languages) {
            languagesList.add(languageConfiguration.languageCode)
        }
        return languagesList
    }

    /**
     * A translationType that is not a number makes toInt throw NumberFormatException. Otherwise
     * the first configuration with an equal code decides. For example, with type "2" and only
     * ("ar", true), "ar" gives true and "fr" gives false.
     */
    fun isRTLAllowedForLanguage(languageCode: String): Boolean {
        // Translation type 1 allows RTL for every language
        if (translationType.toInt() == 1) {
            return true
        }
        for (languageConfiguration in languages) {
            if (languageCode == languageConfiguration.languageCode) {
                return languageConfiguration.isRTLAllowed
            }
        }
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(translationType)
        dest.writeString(defaultLanguage)
        dest.writeTypedList(languages)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZCTranslation> {
        override fun createFromParcel(parcel: Parcel): ZCTranslation {
            return ZCTranslation(parcel)
        }

        override fun newArray(size: Int): Array<ZCTranslation?> {
            return arrayOfNulls(size)
        }
    }
}
