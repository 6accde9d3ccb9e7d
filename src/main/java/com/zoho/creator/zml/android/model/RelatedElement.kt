/*
 * Related element known by its id; equality is instance identity.
 */
package com.zoho.creator.zml.android.model

class RelatedElement(val id: String, type: String)
