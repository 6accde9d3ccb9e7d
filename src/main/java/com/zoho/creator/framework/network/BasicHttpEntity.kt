/*
 * Lets this package name Apache HttpClient's BasicHttpEntity through a local alias.
 */
package com.zoho.creator.framework.network

typealias BasicHttpEntity = org.apache.http.entity.BasicHttpEntity
