/*
 * Holds two values with value-based equality and hashing. Two pairs are equal only when both are
 * exactly ZCPair and their parts are equal in order. Printing a pair with a null part throws.
 */
package com.zoho.creator.framework.model.components.report

class ZCPair<A, B>(one: A, two: B) {
    val one: A
    val two: B

    init {
        this.one = one
        this.two = two
    }
    
    /**
     * Builds text like " [a : b] " and throws NullPointerException if either part is null.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" [")
        if (one != null) {
            sb.append(one.toString())
        } else {
            throw NullPointerException()
        }
        sb.append(" : ")
        if (two != null) {
            sb.append(two.toString())
        } else {
            throw NullPointerException()
        }
        sb.append("] ")
        return sb.toString()
    }
    
    /**
     * A null part counts as 0. For parts hashing to 1 and 2 this gives 53*(53+1)+2 = 2864, and two
     * nulls give 2809.
     */
    override fun hashCode(): Int {
        return 53 * (53 + (if (one != null) one.hashCode() else 0)) + if (two != null) two.hashCode() else 0
    }
    
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // Compares the exact runtime class, so a subclass instance is never equal to a plain
        // ZCPair.
        if (obj == null || obj.javaClass != ZCPair::class.java) {
            return false
        }
        val pair = obj as ZCPair<*, *>
        // Parts are compared with equals, so two null parts match.
        if (one == null && pair.one != null || one != pair.one) {
            return false
        }
        pair.two.let {
            if (two == null && it != null) {
                return false
            }
            return if (two != it) false else true
        }
    }
}
