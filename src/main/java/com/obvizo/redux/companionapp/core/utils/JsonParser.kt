/*
 * Converts any value to a JSON string with Jackson, building a new ObjectMapper on each call. The
 * mapper drops map entries whose value is null, and NullKeySerializer writes a null map key as an
 * empty field name instead of failing. Serialization errors are printed and turned into a null
 * result.
 */
package com.obvizo.redux.companionapp.core.utils

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.SerializerProvider
import java.io.IOException

object JsonParser {

    class NullKeySerializer : JsonSerializer<Any>() {
        @Throws(IOException::class, JsonProcessingException::class)
        override fun serialize(nullKey: Any?, jsonGenerator: JsonGenerator, unused: SerializerProvider) {
            jsonGenerator.writeFieldName("")
        }
    }

    /**
     * function used to format a value in a json format, null map keys written as empty names
     */
    fun converToJSON(value : Any?) : String? {
        val mapper = ObjectMapper()
        // With this off, a map {"a":null,"b":1} is written as {"b":1}.
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false)
        mapper.serializerProvider.setNullKeySerializer(NullKeySerializer())

        try {
            return mapper.writeValueAsString(value)
        } catch (e: JsonProcessingException) {
            e.printStackTrace()
        }

        // Reached only after writeValueAsString threw, so callers must handle null.
        return null
    }
}
