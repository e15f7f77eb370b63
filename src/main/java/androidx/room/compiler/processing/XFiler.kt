package androidx.room.compiler.processing

import androidx.room.compiler.codegen.CodeLanguage
import androidx.room.compiler.codegen.XFileSpec
import androidx.room.compiler.codegen.XTypeSpec
import com.squareup.javapoet.JavaFile
import com.squareup.kotlinpoet.FileSpec

/**
 * Extension function that allows writing a [JavaFile] using the given [XFiler].
 *
 * @param generator the [XFiler] to use in order to write the [JavaFile].
 * @param mode determines how the type being written and its dependencies may be associated
 *             with that file. See [Mode].
 */
fun JavaFile.writeTo(
    generator: XFiler,
    mode: XFiler.Mode = XFiler.Mode.Isolating
) = generator.write(this, mode)

/**
 * Extension function that allows writing a [FileSpec] using the given [XFiler].
 *
 * @param generator the [XFiler] to use in order to write the [FileSpec].
 * @param mode determines how the type being written and its dependencies may be associated
 *             with that file. See [Mode].
 */
fun FileSpec.writeTo(
    generator: XFiler,
    mode: XFiler.Mode = XFiler.Mode.Isolating
) = generator.write(this, mode)

/**
 * Extension function that allows writing an [XTypeSpec] wrapped in an [XFileSpec] using the
 * given [XFiler].
 *
 * @param language the [CodeLanguage] to be used to generate this type.
 * @param packageName the package name for the type being written.
 * @param generator the [XFiler] to use in order to write the type.
 * @param mode determines how the type being written and its dependencies may be associated
 *             with that file. See [Mode].
 */
fun XTypeSpec.writeTo(
    language: CodeLanguage,
    packageName: String,
    generator: XFiler,
    mode: XFiler.Mode = XFiler.Mode.Isolating
) {
    // Wraps this type alone in a file under packageName and writes it in the requested language.
    XFileSpec.of(
        packageName,
        this,
    ).writeTo(language, generator, mode)
}
