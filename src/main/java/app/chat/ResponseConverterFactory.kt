/*
 * Supplies a plain-text converter for String answers only.
 */
package app.chat

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Reads an answer declared as String as its plain text.
 */
class ResponseConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Null makes Retrofit ask the next converter factory for any other type.
        if (type != String::class.java) return null
        // use closes the body once it has been read.
        return Converter<ResponseBody, String> { body -> body.use { it.string() } }
    }
}
