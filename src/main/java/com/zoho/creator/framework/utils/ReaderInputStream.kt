/*
 * Exposes Apache Commons IO's ReaderInputStream, which encodes a Reader's characters as bytes,
 * under this package.
 */
package com.zoho.creator.framework.utils

typealias ReaderInputStream = org.apache.commons.io.input.ReaderInputStream
