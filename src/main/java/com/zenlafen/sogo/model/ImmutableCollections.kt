/*
 * Builds read-only lists, sets and maps that reject null elements, keys and values, and duplicate
 * set elements or map keys. Each vararg form checks its input one item at a time, throwing
 * NullPointerException or IllegalArgumentException at the first bad one, and only then wraps a
 * fresh collection in a java.util.Collections unmodifiable view. The fixed-arity overloads spread
 * their arguments into arrays for the vararg forms, so all checks live in three functions.
 */
package com.zenlafen.sogo.model

import java.util.AbstractMap
import java.util.Collections
import java.util.Objects

object ImmutableCollections {
    @JvmStatic
    fun immutableList(vararg array: Any?): List<Any> {
        // Filled slot by slot below; no slot stays null once the loop ends, since a null argument
        // throws first.
        val elements = arrayOfNulls<Any>(array.size)
        var index = 0
        val size = array.size
        while (index < size) {
            // A null element throws NullPointerException before anything is returned.
            elements[index] = Objects.requireNonNull<Any>(array[index])
            ++index
        }
        // Copying into a new ArrayList keeps later writes to the caller's array out of the result.
        return Collections.unmodifiableList<Any>(ArrayList(listOf(*elements)))
    }

    @JvmStatic
    fun immutableSet(vararg elements: Any?): Set<Any> {
        // Holds the accepted elements so far, so each duplicate check is linear and the whole loop
        // quadratic in the element count.
        val checked = arrayOfNulls<Any>(elements.size)
        var index = 0
        var size = elements.size
        while (index < size) {
            val element = Objects.requireNonNull<Any>(elements[index])
            // Unfilled slots stay null, so the element is compared by equals only with earlier
            // ones; [a, b, a] fails at the third.
            if (checked.contains(element)) {
                throw IllegalArgumentException("duplicate element: $element")
            }
            // Recorded only after the check, so the set built below has exactly as many elements
            // as arguments: (a, b, c) gives size 3.
            checked[index] = element
            ++index
        }
        // HashSet iteration order need not match the argument order.
        return Collections.unmodifiableSet(HashSet(listOf(*checked))) as Set<Any>
    }

    @JvmStatic
    fun immutableMap(vararg entries: Map.Entry<*, *>): Map<Any, Any> {
        // Sized to the entry count; the map stays local, so the unmodifiable view returned below
        // is its only outside reference.
        val result = HashMap<Any?, Any?>(entries.size)
        var index = 0
        val size = entries.size
        while (index < size) {
            val entry = entries[index]
            // A null key or value throws NullPointerException here, and the partly filled map is
            // dropped with the exception.
            val key = Objects.requireNonNull<Any?>(entry.key)
            val value = Objects.requireNonNull<Any?>(entry.value)
            // Values are never null, so a non-null return from put means the key was already
            // present.
            if (result.put(key, value) != null) {
                // Example: entries (k, 1) then (k, 2); the second put returns 1, so this throws
                // and nothing is returned.
                throw IllegalArgumentException("duplicate key: $key")
            }
            ++index
        }
        return Collections.unmodifiableMap<Any?, Any?>(result) as Map<Any, Any>
    }

    /**
     * Fixed-arity overloads forward to the vararg forms, so the same null and duplicate checks
     * apply.
     */
    @JvmStatic
    fun immutableSet(e1: Any?, e2: Any?): Set<Any?> {
        // Two equal arguments, such as (x, x), fail the duplicate check in the vararg form.
        return immutableSet(*arrayOf(e1, e2))
    }

    @JvmStatic
    fun immutableList(e1: Any?, e2: Any?, e3: Any?): List<Any?>  {
        return immutableList(*arrayOf(e1, e2, e3))
    }

    @JvmStatic
    fun immutableList(e1: Any?, e2: Any?, e3: Any?, e4: Any?): List<Any?> {
        return immutableList(*arrayOf(e1, e2, e3, e4))
    }

    @JvmStatic
    fun immutableList(
        e1: Any?,
        e2: Any?,
        e3: Any?,
        e4: Any?,
        e5: Any?,
        e6: Any?,
        e7: Any?,
        e8: Any?
    ): List<Any?>  {
        return immutableList(*arrayOf(e1, e2, e3, e4, e5, e6, e7, e8))
    }

    @JvmStatic
    fun immutableList(
        e1: Any?,
        e2: Any?,
        e3: Any?,
        e4: Any?,
        e5: Any?,
        e6: Any?,
        e7: Any?
    ): List<Any?> {
        return immutableList(*arrayOf(e1, e2, e3, e4, e5, e6, e7))
    }

    @JvmStatic
    fun immutableList(e1: Any?, e2: Any?, e3: Any?, e4: Any?, e5: Any?): List<Any?> {
        return immutableList(*arrayOf(e1, e2, e3, e4, e5))
    }

    @JvmStatic
    fun immutableMap(key1: Any?, value1: Any?): Map<Any, Any> {
        // SimpleEntry accepts nulls, so a null key or value is rejected only inside the vararg
        // immutableMap.
        return immutableMap(AbstractMap.SimpleEntry(key1, value1))
    }

    @JvmStatic
    fun immutableMap(
        key1: Any?,
        value1: Any?,
        key2: Any?,
        value2: Any?,
        key3: Any?,
        value3: Any?
    ): Map<Any, Any>  {
        return immutableMap(
            AbstractMap.SimpleEntry(key1, value1),
            AbstractMap.SimpleEntry(key2, value2),
            AbstractMap.SimpleEntry(key3, value3)
        )
    }

    @JvmStatic
    fun immutableSet(e1: Any?, e2: Any?, e3: Any?, e4: Any?): Set<Any?> {
        return immutableSet(*arrayOf(e1, e2, e3, e4))
    }
}
