/*
 * Holds two strings that are rebuilt from integer tables each time a property is read, reached
 * through one shared instance. The pepper goes into the hashed input of the AndroidId, Serial and
 * Composite bindings. The settings key names the Settings.Secure entry those bindings read.
 */
package app.devicebinding

class StringConstants {
    val hashPepper: String
        get() {
            val builder = StringBuilder()
            val codes = intArrayOf(39, 53, 34, 41, 39, 34, 52, 39, 42, 56, 35, 35, 55, 52, 40, 34, 56, 53, 54, 43, 36,
                37, 43, 37, 56, 53, 54, 54, 36, 37, 53, 35, 37, 35, 54, 42, 52, 37, 40, 52, 51, 38, 40, 40, 37, 35, 42,
                54, 40, 42, 52, 35, 51, 37, 38, 56, 51, 53, 40, 52, 52, 38, 38, 51)
            // each character is stored with an offset of -14
            for (i in 0..63) {
                // Masking with 0xff keeps each result within one byte, so the 64 codes give
                // exactly 64 characters. Changing any code changes every fingerprint built with
                // the pepper.
                builder.append(((codes[i] + 14) and 0xff).toChar())
            }
            return builder.toString()
        }

    val settingsKey: String
        get() {
            val bytes = ByteArray(10)
            val codes = intArrayOf(110, 63, 159, 127, 79, 239, 159, 78, 239, 159)
            for (i in 0..9) {
                val shifted = codes[i] - 158
                // swap the nibbles of the low byte, then remove the offset
                bytes[i] = (((((shifted and 0xff) shr 4) or (shifted shl 4)) and 0xff) - 172).toByte()
            }
            return String(bytes, Charsets.UTF_8)
        }

    companion object {
        /**
         * Created once in the companion initializer, but both getters still recompute their
         * strings on every access.
         */
        val instance: StringConstants

        init {
            instance = StringConstants()
        }
    }

}
